/*
 * Produces the position as a formatted duration for on-demand playback, and as a wall-clock time
 * for live streams. The position prefers the shared seeking target, then the player's seeking
 * time, then the current time.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.DurationChangeEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeProvider
import com.drabelix.player.base.TimeUpdateEvent

class ElapsedTimeTextExtractor : PlayerTextExtractorSeeking() {
    var durationFormatter: DurationFormatter = DurationFormatter.withHours()
    var dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.mediumTime()

    override fun extractText(
        playerState: PlayerState,
        seekingContext: SharedSeekingContext?,
        timeProvider: TimeProvider
    ): String? {
        val seekingContextTime = seekingContext?.target?.takeIf { seekingContext.seeking }
        val seekingTime = seekingContextTime ?: playerState.seekingTime.takeIf { playerState.seeking } ?: playerState.currentTime

        val programStart = playerState.source?.metadata?.programStart

        val elapsedTime = seekingTime
        val utcNow = timeProvider.currentTimeMillis()
        val seekableRange = playerState.seekableRange
        val offset = playerState.utcTimestampOffset
        return when {
            !playerState.live -> durationFormatter.formatDuration(
                elapsedTime.toLong()
            )
            // A known program start wins over the position, so the live text stays fixed at that
            // start even while seeking.
            programStart != null -> dateTimeFormatter.formatDateTime(programStart.time)
            // With an offset, the text shows offset plus position. Without one, now is shifted
            // back by the distance behind the seekable end, e.g. end 500 and position 300 give now
            // minus 200.
            offset != null -> dateTimeFormatter.formatDateTime((offset + elapsedTime).toLong())
            else -> dateTimeFormatter.formatDateTime(utcNow + (elapsedTime - seekableRange.end).toLong())
        }
    }

    override val watchedEvents = listOf(
        CanPlayEvent::class.java,
        DurationChangeEvent::class.java,
        LoadedMetadataEvent::class.java,
        TimeUpdateEvent::class.java
    )
}
