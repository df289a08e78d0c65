/*
 * Decides which play, pause, stop and toggle actions are enabled from the player's state, or from
 * fallbackPlayerState when the player has none, and runs them by calling play, pause or stop on
 * the player. Assigning player moves the event listener to the new player, and assigning
 * actionDispatcher registers this executor with it. Player changes and the listed player events
 * all go through invalidateState, which tells the dispatcher to re-query actions. Nothing is
 * reported until initialize() has been called.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AbortEvent
import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.PauseEvent
import com.drabelix.player.base.PlayEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.PlayingEvent
import com.drabelix.player.base.ReadyState

/**
 * An action executor that can execute play pause actions and provides player controls.
 *
 * An action executor is provided to an [ActionDispatcher].
 */
class PlayPauseButtonExecutor :
    ActionExecutor,
    PlayerControls {

    /**
     * The player that this executor is controlling.
     */
    override var player: PlayerBase? = null
        set(value) {
            // Assigning the same player again would detach and reattach the listener and send a
            // needless change notification.
            if (field == value) {
                return
            }

            // Detaching from the old player first means only the current player's events reach
            // onEvent.
            field?.removeEventListener("", eventListener)
            field = value
            field?.addEventListener("", eventListener)

            // Which actions are enabled depends on the player's state, so the dispatcher must
            // re-query.
            invalidateState()
        }

    /**
     * A fallback [PlayerState] used when no player state is available.
     */
    var fallbackPlayerState: PlayerState? = null

    /**
     * The dispatcher to call when action states change.
     */
    var actionDispatcher: ActionDispatcher? = null
        set(value) {
            if (field == value) {
                return
            }

            // Unregistering from the previous dispatcher keeps this executor registered with at
            // most one dispatcher through this property.
            field?.unregisterExecutor(this)
            field = value
            field?.registerExecutor(this)
        }

    /**
     * Stays false until initialize(), so setting player or dispatcher during setup sends no
     * notifications.
     */
    private var isInitialized = false

    /**
     * Call this once setup is done; it reports the current state to the dispatcher straight away.
     */
    fun initialize() {
        isInitialized = true

        invalidateState()
    }

    private fun invalidateState() {
        if (!isInitialized) {
            return
        }

        actionDispatcher?.onActionsChanged()
    }

    /**
     * Only events that can change readiness or the paused flag trigger a refresh; all other events
     * are ignored.
     */
    private fun onEvent(event: Event) {
        when (event) {
            is CanPlayEvent -> invalidateState()
            is PlayEvent -> invalidateState()
            is PlayingEvent -> invalidateState()
            is PauseEvent -> invalidateState()
            is AbortEvent -> invalidateState()
            is EmptiedEvent -> invalidateState()
            else -> return
        }
    }

    /**
     * Both the add and the remove calls use this same instance, so removal matches the earlier
     * registration.
     */
    private val eventListener = EventListener { onEvent(it) }

    private val playerState: PlayerState?
        get() {
            val player = player

            // The player's own state wins; the fallback is used when there is no player or its
            // state is null.
            return player?.state ?: fallbackPlayerState
        }

    private fun isAttached(): Boolean = playerState != null

    private fun isIdle(): Boolean {
        val readyState = playerState?.readyState
        // A missing ready state counts as idle, the same as HAVE_NOTHING.
        return readyState == null || readyState == ReadyState.HAVE_NOTHING
    }

    private fun isPaused(): Boolean {
        return playerState?.paused ?: false
    }

    private fun isStopped(): Boolean {
        return player == null || playerState?.readyState == ReadyState.HAVE_NOTHING
    }

    /**
     * Pause is disabled only for a live stream that has loaded something and has an empty seekable
     * range. For example, live with an empty range gives true, while a non-live stream gives
     * false.
     */
    private fun getDisablePause(): Boolean {
        val ps = playerState ?: return false
        if (ps.readyState == ReadyState.HAVE_NOTHING) {
            return false
        } else if (!ps.live) {
            return false
        } else if (ps.seekableRange.empty) {
            return true
        }
        return false
    }

    override fun isSupported(action: Action): Boolean {
        return action is PlayAction || action is PauseAction || action is StopAction || action is TogglePlayPauseAction
    }

    override fun isEnabled(action: Action): Boolean {
        return if (action is PlayAction) {
            // Example: attached, not paused, readyState HAVE_NOTHING. Play is enabled because the
            // player is idle. Pause is also enabled, since getDisablePause returns false for
            // HAVE_NOTHING. Stop is disabled.
            isAttached() && (isPaused() || isIdle())
        }
        else if (action is PauseAction) {
            isAttached() && !isPaused() && !getDisablePause()
        }
        else if (action is StopAction) {
            isAttached() && !isIdle()
        }
        else if (action is TogglePlayPauseAction) {
            isAttached()
        }
        else {
            false
        }
    }

    /**
     * With a null player each call does nothing, even when a fallback state makes the action look
     * enabled.
     */
    override fun execute(action: Action) {
        if (action is PlayAction) {
            player?.play()
        }
        else if (action is PauseAction) {
            player?.pause()
        }
        else if (action is StopAction) {
            player?.stop()
        }
        else if (action is TogglePlayPauseAction) {
            // The order matters. Idle and paused players both play. A live stream that cannot
            // pause is stopped instead. Any other playing stream is paused.
            if (isIdle()) {
                player?.play()
            }
            else if (isPaused()) {
                player?.play()
            }
            else if (getDisablePause()) {
                player?.stop()
            }
            else {
                player?.pause()
            }
        }
    }
}
