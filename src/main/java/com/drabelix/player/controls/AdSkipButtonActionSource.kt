package com.drabelix.player.controls

import com.drabelix.player.base.AdSkippableEvent
import com.drabelix.player.base.AdStartedEvent
import com.drabelix.player.base.AdBreakEndedEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeUpdateEvent

/**
 * A implementation of [PlayerButtonActionSource] which returns [SkipAdAction]s.
 */
open class AdSkipButtonActionSource : PlayerButtonActionSource {
  override val watchedEvents: List<Class<*>> = listOf(
          EmptiedEvent::class.java,
          TimeUpdateEvent::class.java,
          AdStartedEvent::class.java,
          AdSkippableEvent::class.java,
          AdBreakEndedEvent::class.java)

  override val contextSources: List<Class<*>> = listOf(
          ActionDispatcher::class.java)

  override fun selectAction(playerState: PlayerState, contextValues: List<Any>): Pair<Action, Boolean>? {
    val currentAd = playerState.currentAd
    if (currentAd == null) {
      // No advertisement is playing.
      return null
    }

    if (currentAd.embeddedUi) {
      // User interface for this advertisement is embedded. Do not display a skip button.
      return null
    }

    // Checked before skipOffset, so once skipping is allowed the button is enabled with zero
    // remaining time.
    if (playerState.canSkipAd) {
      // Ad is skippable, return enabled.
      return Pair(SkipAdAction(0.0), true)
    }

    val skipOffset = currentAd.skipOffset
    if (skipOffset != null) {
      // Ad is not yet skippable, return the remaining time and not enabled.
      return Pair(SkipAdAction((skipOffset - playerState.currentTime).coerceAtLeast(0.0)), false)
    }

    // No skip button is applicable.
    return null
  }

  /**
   * Listeners are neither stored nor notified.
   */
  override fun addInvalidateListener(listener: ActionChangedListener) {
    // Not applicable for this implementation
  }

  override fun removeInvalidateListener(listener: ActionChangedListener) {
    // Not applicable for this implementation
  }
}
