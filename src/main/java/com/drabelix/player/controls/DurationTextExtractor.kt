/*
 * Produces the formatted duration for on-demand playback, and for live streams either a wall-clock
 * time or a live marker. For live streams, the position is the shared seeking target while that
 * context is seeking. Failing that, it is the player's seeking time while the player seeks, and
 * otherwise the current time.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.DurationChangeEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeProvider
import com.drabelix.player.base.TimeUpdateEvent

class DurationTextExtractor : PlayerTextExtractorSeeking() {
    var durationFormatter: DurationFormatter = DurationFormatter.withHours()
    var dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.mediumTime()
    var showIsLive: Boolean = true
    var liveText: String = "LIVE"
    /**
     * Distance behind the seekable end, in the same units as player times, within which liveText
     * is shown.
     */
    var timeshiftLimit = 10_000.0

    override fun extractText(
        playerState: PlayerState,
        seekingContext: SharedSeekingContext?,
        timeProvider: TimeProvider
    ): String? {
        val duration = playerState.duration
        if (!playerState.live) {
            return durationFormatter.formatDuration(duration.toLong())
        }

        val seekingContextTime = seekingContext?.target?.takeIf { seekingContext.seeking }
        val seekingTime = seekingContextTime
            ?: playerState.seekingTime.takeIf { playerState.seeking }
            ?: playerState.currentTime

        val programEnd = playerState.source?.metadata?.programEnd

        val seekableRange = playerState.seekableRange
        // Negative when behind the live edge, e.g. end 100000 and position 95000 give -5000, which
        // is above -10000 and shows liveText. A position of 80000 gives -20000 and falls through.
        val seekTimeDiff = seekingTime - seekableRange.end

        val utcNow = timeProvider.currentTimeMillis()
        val offset = playerState.utcTimestampOffset

        return when {
            programEnd != null -> dateTimeFormatter.formatDateTime(programEnd.time)
            showIsLive && seekTimeDiff > -timeshiftLimit -> liveText
            // Uses the seekable end rather than the seeking position, so the text tracks the live
            // edge.
            offset != null -> dateTimeFormatter.formatDateTime((offset + seekableRange.end).toLong())
            else -> dateTimeFormatter.formatDateTime(utcNow)
        }
    }

    override val watchedEvents = listOf(
        TimeUpdateEvent::class.java,
        CanPlayEvent::class.java,
        DurationChangeEvent::class.java,
        LoadedMetadataEvent::class.java
    )
}
