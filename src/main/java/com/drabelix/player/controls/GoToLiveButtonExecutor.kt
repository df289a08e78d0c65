/*
 * Decides whether go-to-live actions are enabled and carries them out against the attached player.
 * Setting player subscribes this executor to the player's events. Each playback event that can
 * change the live position asks the dispatcher to re-query actions, but only after initialize has
 * been called. Enablement reads the player's state or else the fallback state, while execute needs
 * a real player and jumps to the end of the seekable range.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AbortEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.PauseEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.PlayingEvent
import com.drabelix.player.base.ReadyState
import com.drabelix.player.base.TimeUpdateEvent
import com.drabelix.player.base.WaitingEvent

/**
 * Executor of [GoToLiveAction]s.
 */
class GoToLiveButtonExecutor : ActionExecutor, PlayerControls {

    /**
     * Moves this executor's registration from the old dispatcher to the new one; assigning the
     * same dispatcher again does nothing.
     */
    var actionDispatcher: ActionDispatcher? = null
        set(value) {
            if (field == value) return
            field?.unregisterExecutor(this)
            field = value
            value?.registerExecutor(this)
        }

    /**
     * Used as a fallback when [player] or its state is null
     */
    var fallbackPlayerState: PlayerState? = null

    override var player: PlayerBase? = null
        set(value) {
            if (field == value) return
            field?.removeEventListener("", eventListener)
            field = value
            value?.addEventListener("", eventListener)
            invalidateState()
        }

    private val eventListener = EventListener {
        onEvent(it)
    }

    private var isInitialized = false

    /**
     * Current seekable range diff limit, when crossed button becomes disabled
     *
     * Value is used if [GoToLiveAction.force] is false
     * By default is set to 10000
     */
    var timeshiftLimit: Double = 10000.0

    private val playerState: PlayerState?
        get() = player?.state ?: fallbackPlayerState

    fun initialize() {
        isInitialized = true

        invalidateState()
    }

    private fun invalidateState() {
        // Before initialize runs, player changes and events never notify the dispatcher.
        if (!isInitialized) return
        actionDispatcher?.onActionsChanged()
    }

    private fun onEvent(event: Event) {
        when (event) {
            is TimeUpdateEvent -> invalidateState()
            is PlayingEvent -> invalidateState()
            is WaitingEvent -> invalidateState()
            is PauseEvent -> invalidateState()
            is AbortEvent -> invalidateState()
            is EmptiedEvent -> invalidateState()
        }
    }

    override fun isSupported(action: Action): Boolean = action is GoToLiveAction

    override fun isEnabled(action: Action): Boolean {
        if (action !is GoToLiveAction) return false

        val playerState = this.playerState ?: return false

        if (!playerState.live) return false

        val duvr = playerState.seekableRange
        if (duvr.empty) {
            if (playerState.paused) return true

            // Without a seekable range only a forced action is enabled while playing
            return action.force
        }

        // A paused live stream can always go back to live, so this check comes before the distance
        // test.
        if (playerState.paused) return true
        // A position within timeshiftLimit of the range end counts as already live and disables a
        // non-forced action. For example, currentTime 95000 and end 100000 give -5000 > -10000, so
        // the result is false, while currentTime 80000 gives -20000 and the action stays enabled.
        if (playerState.currentTime - duvr.end > -timeshiftLimit && !action.force) return false

        return true
    }

    override fun execute(action: Action) {
        if (action !is GoToLiveAction) return
        // Unlike isEnabled, execution ignores fallbackPlayerState and does nothing without a
        // player.
        val player = this.player ?: return

        if (!player.live) return

        val duvr = player.seekableRange
        if (duvr.empty) {
            // With no seekable range there is nothing to seek to, so only resuming is possible;
            // play is also called when no media data has loaded yet.
            if (player.paused || player.readyState == ReadyState.HAVE_NOTHING) player.play()
            return
        }

        // Seeks first, then resumes only if paused, so a stream that is already playing simply
        // jumps to the range end.
        player.seek(duvr.end)
        if (player.paused) player.play()
    }
}
