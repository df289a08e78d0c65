package com.drabelix.player.controls

import com.drabelix.player.base.AdBreakEndedEvent
import com.drabelix.player.base.AdStartedEvent
import com.drabelix.player.base.AdvertisementSelection
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.SourceTimelineEventType
import com.drabelix.player.base.TimeUpdateEvent
import com.drabelix.player.base.TimelineEvent
import com.drabelix.player.base.TimelineEventPlayed

import java.util.Locale
import kotlin.math.ceil

open class AdCountdownTextExtractor : PlayerTextExtractorSimple() {
  companion object {
    /**
     * Default value for [adStartsInThreshold].
     */
    const val DEFAULT_START_THRESHOLD: Double = 5000.0

    /**
     * Default value for [adStartsInLabel].
     */
    const val DEFAULT_START_LABEL: String = "Advertisement in %d"

    /**
     * Default value for [adStartsForNonEnforced].
     */
    const val DEFAULT_START_NONENFORCED: Boolean = false

    /**
     * Default value for [adEndsInLabel].
     */
    const val DEFAULT_END_LABEL: String = "Advertisement ends in %d"

    /**
     * Default value for [adEndsForSkippable].
     */
    const val DEFAULT_END_SKIPPABLE: Boolean = false

    /**
     * Default value for [adEndsForUnskippable].
     */
    const val DEFAULT_END_UNSKIPPABLE: Boolean = false
  }

  /**
   * The maximum time in milliseconds until an ad break needs to start before the [adStartsInLabel] text
   * is displayed.
   */
  var adStartsInThreshold: Double = DEFAULT_START_THRESHOLD

  /**
   * The label to show when the ad starts shortly. The label will be formatted using the time until
   * the ad starts in seconds.
   */
  var adStartsInLabel: String? = DEFAULT_START_LABEL

  /**
   * Whether to show the ad starts texts for non-enforced ad breaks.
   */
  var adStartsForNonEnforced: Boolean = DEFAULT_START_NONENFORCED

  /**
   * The label to show when the ad is playing and will end shortly.
   * Set to null to hide.
   * The label will be formatted using the time until the ad ends in seconds
   */
  var adEndsInLabel: String? = DEFAULT_END_LABEL

  /**
   * Whether to show the ad ends text for skippable ads.
   */
  var adEndsForSkippable: Boolean = DEFAULT_END_SKIPPABLE

  /**
   * Whether to show the ad ends text for non-skippable ads.
   */
  var adEndsForUnskippable: Boolean = DEFAULT_END_UNSKIPPABLE

  override val watchedEvents: List<Class<*>> = listOf(
          EmptiedEvent::class.java,
          TimeUpdateEvent::class.java,
          AdStartedEvent::class.java,
          AdBreakEndedEvent::class.java)

  override fun extractText(playerState: PlayerState): String? {
    if (playerState.currentAd == null) {
      // Takes the first advertisement entry in timeline order that starts strictly after the
      // current time. A break starting exactly now is not counted.
      val nextAd = playerState.timeline.firstOrNull {
        it.type == SourceTimelineEventType.ADVERTISEMENT && it.start > playerState.currentTime
      }

      if (nextAd == null) {
        return null
      }

      if (!shouldShowAdvertisementStarts(playerState, nextAd)) {
        return null
      }

      val timeUntilAdBreak = nextAd.start - playerState.currentTime
      // Shows text only inside the threshold window. For example, a break 4200 ms away with the
      // default 5000 threshold gives "Advertisement in 5"; one 6000 ms away gives null.
      if (timeUntilAdBreak <= 0.0 || timeUntilAdBreak > adStartsInThreshold) {
        return null
      }

      return formatTime(adStartsInLabel, timeUntilAdBreak)
    } else {
      if (!shouldShowAdvertisementEnds(playerState)) {
        return null
      }

      // If several advertisement entries cover the current time, the last one in the timeline is
      // used.
      val currentAdBreak = playerState.timeline.findLast {
        it.type == SourceTimelineEventType.ADVERTISEMENT &&
                it.start <= playerState.currentTime && it.end > playerState.currentTime
      }

      if (currentAdBreak == null) {
        return null
      }

      val timeUntilAdBreakEnds = currentAdBreak.end - playerState.currentTime
      if (timeUntilAdBreakEnds <= 0.0) {
        return null
      }

      return formatTime(adEndsInLabel, timeUntilAdBreakEnds)
    }
  }

  protected open fun shouldShowAdvertisementStarts(playerState: PlayerState, timelineEvent: TimelineEvent): Boolean {
    if (playerState.currentAd != null) {
      // Don't show if an ad is already playing
      return false
    }

    if (adStartsForNonEnforced) {
      // We're always allowed to show the control
      return true
    }

    val seekingRestrictions = playerState.seekingRestrictions
    // With no advertisement selection enforced, the start text is hidden unless
    // adStartsForNonEnforced is set.
    if (seekingRestrictions.advertisementSelection == AdvertisementSelection.NONE) {
      return false
    }

    // Check whether this ad break matches the advertisement filter
    return TimelineEventPlayed.applyFilter(seekingRestrictions.advertisementFilter, timelineEvent.played)
  }

  protected open fun shouldShowAdvertisementEnds(playerState: PlayerState): Boolean {
    val currentAd = playerState.currentAd

    if (currentAd == null) {
      return false
    }

    if (currentAd.embeddedUi) {
      return false
    }

    // Counts as skippable if a skip offset is declared, even before it is reached, or if the
    // player already allows skipping.
    val isSkippable = currentAd.skipOffset != null || playerState.canSkipAd

    // Both flags default to false, so the end text stays hidden until one of them is enabled.
    if (isSkippable && !adEndsForSkippable) {
      return false
    }

    if (!isSkippable && !adEndsForUnskippable) {
      return false
    }

    return true
  }

  private fun formatTime(format: String?, milliseconds: Double): String? {
    // A null or empty label hides the text.
    if (format.isNullOrEmpty()) {
      return null
    }

    // Rounds up, so 1 ms remaining still shows 1 second and 0 only appears for exactly zero.
    val seconds = ceil(milliseconds / 1000.0).toInt()
    return String.format(Locale.getDefault(), format, seconds)
  }
}
