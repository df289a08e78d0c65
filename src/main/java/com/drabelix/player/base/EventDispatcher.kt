/*
 * Passes events on to listeners, each registered under an event name, and an empty name receives
 * every event. Because the dispatcher is itself a listener, dispatchers can be chained, and the
 * copy-on-write list lets listeners change during dispatch.
 */
package com.drabelix.player.base

import java.util.concurrent.CopyOnWriteArrayList

open class EventDispatcher : EventListener {
    private val listeners = CopyOnWriteArrayList<Entry>()

    fun addEventListener(eventName: String, listener: EventListener) {
        listeners.add(Entry(eventName, listener))
    }

    fun removeEventListener(eventName: String, listener: EventListener) {
        // Entry is a data class, so this removes the first entry matching both name and listener.
        listeners.remove(Entry(eventName, listener))
    }

    fun dispatch(event: Event) {
        listeners.forEach {
            if (it.eventName == "" || it.eventName == event.eventName) {
                it.listener.onEvent(event)
            }
        }
    }

    override fun onEvent(event: Event) {
        dispatch(event)
    }

    private data class Entry(val eventName: String, val listener: EventListener)
}
