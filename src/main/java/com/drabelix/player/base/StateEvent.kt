/*
 * Event named "state" that pairs a player state with a list of events.
 */
package com.drabelix.player.base

class StateEvent(val state: PlayerState, val events: List<Event>): Event() {
    override val eventName: String
        get() = TYPE

    companion object {
        const val TYPE = "state"
    }
}
