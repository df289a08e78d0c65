/*
 * Runs skip-ad actions against the player and asks the action dispatcher to re-query actions
 * whenever ad state changes. Setting player moves the event listener from the old player to the
 * new one, and setting actionDispatcher moves this executor's registration the same way. No
 * dispatcher notification is sent until initialize() has been called.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AdBreakEndedEvent
import com.drabelix.player.base.AdSkippableEvent
import com.drabelix.player.base.AdStartedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls
import com.drabelix.player.base.PlayerState

class AdSkipButtonExecutor : ActionExecutor, PlayerControls {
  override var player: PlayerBase? = null
    set(value) {
      if (field == value) {
        return
      }

      // Detach from the old player first so it stops delivering events to this executor.
      field?.removeEventListener("", eventListener)

      field = value

      value?.addEventListener("", eventListener)

      invalidateState()
    }

  var actionDispatcher: ActionDispatcher? = null
    set(value) {
      if (field == value) {
        return
      }

      field?.unregisterExecutor(this)

      field = value

      value?.registerExecutor(this)
    }

  /**
   * Used only when there is no player or the player's state is null.
   */
  var fallbackPlayerState: PlayerState? = null

  private var isInitialized = false

  private val eventListener = EventListener { onEvent(it) }

  private val playerState: PlayerState?
    get() {
      val playerState = player?.state
      if (playerState != null) {
        return playerState
      }

      return fallbackPlayerState
    }

  fun initialize() {
    isInitialized = true

    invalidateState()
  }

  private fun invalidateState() {
    if (!isInitialized) {
      return
    }

    // The dispatcher re-reads actions, so skip button availability follows ad start, skippable and
    // break-end events.
    actionDispatcher?.onActionsChanged()
  }

  private fun onEvent(event: Event) {
    when (event) {
      is AdStartedEvent -> {
        invalidateState()
      }
      is AdSkippableEvent -> {
        invalidateState()
      }
      is AdBreakEndedEvent -> {
        invalidateState()
      }
      else -> {
      }
    }
  }

  override fun isSupported(action: Action): Boolean {
    return action is SkipAdAction
  }

  override fun isEnabled(action: Action): Boolean {
    if (action !is SkipAdAction) {
      return false
    }

    val playerState = this.playerState ?: return false

    // Reading canSkipAd on each call avoids caching a stale enabled state.
    return playerState.canSkipAd
  }

  override fun execute(action: Action) {
    if (action !is SkipAdAction) {
      return
    }

    // Does nothing when no player is set; canSkipAd is not checked here.
    player?.skipAd()
  }
}
