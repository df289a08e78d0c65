/*
 * Builds the time label shown while scrubbing. It picks the time being sought or, failing that,
 * the current time, then formats it as a duration for non-live content or as a wall-clock time for
 * live content.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.DurationChangeEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeProvider
import com.drabelix.player.base.TimeUpdateEvent

@Suppress("unused") // Public API.
class ScrubbingTimeTextExtractor : PlayerTextExtractorSeeking() {

    var durationFormatter: DurationFormatter = DurationFormatter.withHours()

    var dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.mediumTime()

    override fun extractText(playerState: PlayerState, seekingContext: SharedSeekingContext?, timeProvider: TimeProvider): String {
        // A context's target wins only while that context is seeking. Otherwise the player's
        // seekingTime is used while the player is seeking, and currentTime is used in all other
        // cases.
        val seekingTime = seekingContext?.takeIf { it.seeking }?.target ?: playerState.seekingTime?.takeIf { playerState.seeking } ?: playerState.currentTime
        val now = timeProvider.currentTimeMillis()
        val seekableRange = playerState.seekableRange
        val utcTimestampOffset = playerState.utcTimestampOffset
        return when {
            !playerState.live -> durationFormatter.formatDuration(seekingTime.toLong())
            // Without a UTC offset, the position's distance behind the seekable range end is
            // applied to now. For example, a seekingTime of 90 with a range end of 100 gives now
            // minus 10.
            utcTimestampOffset != null -> dateTimeFormatter.formatDateTime((seekingTime + utcTimestampOffset).toLong())
            else -> dateTimeFormatter.formatDateTime((seekingTime - seekableRange.end).toLong() + now)
        }
    }

    override val watchedEvents = listOf(CanPlayEvent::class.java, DurationChangeEvent::class.java, LoadedMetadataEvent::class.java, TimeUpdateEvent::class.java)
}
