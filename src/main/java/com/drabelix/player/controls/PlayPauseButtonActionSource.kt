/*
 * Supplies the actions for a play/pause player button on top of
 * `PlayerButtonActionSourceDispatched`. It names the player event and action classes it watches
 * and the actions it offers.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AbortEvent
import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.PauseEvent
import com.drabelix.player.base.PlayingEvent

// Listens on player
open class PlayPauseButtonActionSource : PlayerButtonActionSourceDispatched() {

    /**
     * The watched classes are the listed player events plus `PlayAction`.
     */
    override val watchedEvents = listOf(
        CanPlayEvent::class.java,
        PlayAction::class.java,
        PlayingEvent::class.java,
        PauseEvent::class.java,
        AbortEvent::class.java,
        EmptiedEvent::class.java
    )

    // Play, pause and stop actions offered by this button
    override val actions: List<Action>
        get() = listOf(
            PlayAction,
            PauseAction,
            StopAction,
            PlayAction
        )
}
