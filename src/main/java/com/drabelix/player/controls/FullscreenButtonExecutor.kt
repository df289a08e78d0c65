/*
 * Handles the toggle, enter and exit fullscreen actions by forwarding requests to registered
 * listeners instead of changing the player itself. Enabled state depends on whether listeners
 * exist and on the fullscreen flag of the player's state, or of a fallback state when no player is
 * set. Player events, listener changes and player swaps all ask the action dispatcher to re-query
 * actions, but only after initialize has been called.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.EventListener
import com.drabelix.player.base.LoadStartEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.ResizeEvent

class FullscreenButtonExecutor : ActionExecutor, PlayerControls {

    /**
     * Swapping dispatchers unregisters this executor from the old one before registering it with
     * the new one, so it stays registered with at most one.
     */
    var actionDispatcher: ActionDispatcher? = null
        set(value) {
            if (field != value) {
                field?.unregisterExecutor(this)
                field = value
                value?.registerExecutor(this)
            }
        }

    override var player: PlayerBase? = null
        set(value) {
            // The event listener moves from the old player to the new one, so only the current
            // player's resize and load-start events trigger a refresh.
            if (field != value) {
                field?.removeEventListener("", eventListener)
                field = value
                value?.addEventListener("", eventListener)
                invalidateState()
            }
        }

    var fallbackPlayerState: PlayerState? = null

    private var isInitialized = false

    private val eventListener: EventListener = EventListener {
        when (it) {
            is ResizeEvent, is LoadStartEvent -> invalidateState()
            else -> {}
        }
    }

    private val listeners = mutableListOf<FullscreenListener>()

    private val playerState: PlayerState?
        get() = player?.state ?: fallbackPlayerState

    // Without any known player state the player is treated as fullscreen
    private val isFullscreen: Boolean
        get() = playerState?.fullscreen ?: true

    private val hasListeners: Boolean
        get() = listeners.isNotEmpty()

    fun addListener(listener: FullscreenListener) {
        listeners.add(listener)
        invalidateState()
    }

    fun removeListener(listener: FullscreenListener) {
        listeners.remove(listener)
        invalidateState()
    }

    private fun invalidateState() {
        if (!isInitialized) {
            return
        }
        actionDispatcher?.onActionsChanged()
    }

    fun initialize() {
        isInitialized = true
        invalidateState()
    }

    // interface: ActionExecutor

    override fun isSupported(action: Action): Boolean {
        return action is ToggleFullscreenAction || action is EnterFullscreenAction || action is ExitFullscreenAction
    }

    /**
     * Example: with one listener and no player or fallback state, isFullscreen is true, so exit is
     * enabled and enter is not; with no listeners all three actions are disabled.
     */
    override fun isEnabled(action: Action): Boolean {
        return when {
            action is ToggleFullscreenAction -> hasListeners
            action is EnterFullscreenAction -> hasListeners && !isFullscreen
            action is ExitFullscreenAction -> hasListeners && isFullscreen
            else -> false
        }
    }

    /**
     * isEnabled is not checked here; toggle requests the opposite of the current fullscreen flag.
     */
    override fun execute(action: Action) {
        when {
            action is ToggleFullscreenAction -> dispatchRequest(!isFullscreen)
            action is EnterFullscreenAction -> dispatchRequest(true)
            action is ExitFullscreenAction -> dispatchRequest(false)
        }
    }

    private fun dispatchRequest(enter: Boolean) {
        // A listener added twice receives each request twice, since the list keeps duplicates.
        listeners.forEach { it.onFullscreenRequested(enter) }
    }
}
