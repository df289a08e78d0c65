package com.drabelix.player.controls

import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.DurationChangeEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeProvider
import com.drabelix.player.base.TimeUpdateEvent

/**
 * [PlayerTextExtractorSeeking] that provides the remaining time as text, e.g. `"-00:00"`.
 *  - for non-live content it is the time until the end of the duration
 *  - for live content it is the time until the end of the current program when known,
 *    otherwise the distance from the live edge, or [liveText] when close enough to the live edge
 */
class RemainingTimeTextExtractor : PlayerTextExtractorSeeking() {

    /**
     * Can control how duration is formatted by specifying [DurationFormatter]
     */
    var durationFormatter = DurationFormatter.withHours()

    /**
     * Whether to display [liveText] instead of remaining time when at the live edge
     */
    var showIsLive = true

    /**
     * Text to display instead of remaining time when [showIsLive] param is true
     */
    var liveText: String = "LIVE"

    /**
     * Events which cause the text associated with this extractor to be updated
     */
    override val watchedEvents: List<Class<*>> = listOf(
        CanPlayEvent::class.java,
        DurationChangeEvent::class.java,
        LoadedMetadataEvent::class.java,
        TimeUpdateEvent::class.java
    )

    /** allowable buffer of timeshift endpoint
     * when live streams use dvr feature and you can go backwards
     * you can stay in the live. during that time if the time difference between current time
     * and seekable range end is less than this limit, we can
     * say that we are still in the live streaming
     */
    var timeshiftLimit: Double = 10e3

    /**
     * Extracts remaining time as text
     */
    override fun extractText(
        playerState: PlayerState,
        seekingContext: SharedSeekingContext?,
        timeProvider: TimeProvider
    ): String {
        // The same priority is used as for seeking: shared seek target, then player seek time,
        // then current time. This makes the text follow the previewed position while seeking.
        val currentTime = seekingContext
            ?.takeIf { it.seeking }
            ?.target
            ?: playerState.seekingTime
                .takeIf { playerState.seeking }
            ?: playerState.currentTime
        val duration = playerState.duration
        // For VOD, a duration of 600000 and a position of 150000 produce "-" followed by the
        // formatted 450000.
        if (!playerState.live) {
            // VOD
            return "-${durationFormatter.formatDuration((duration - currentTime).toLong())}"
        }
        val currentTimestamp = timeProvider.currentTimeMillis()
        // A live state must report a seekable range here, because a null range throws.
        val seekableRangeEnd = playerState.seekableRange!!.end
        val currentProgramEndTimestamp: Long? = playerState.source?.metadata?.programEnd?.time
        val offsetFromUtc = playerState.utcTimestampOffset

        return if (currentProgramEndTimestamp != null) {
            // end timestamp of the current program is known, display the time remaining until it
            val remainingTime = if (offsetFromUtc != null) {
                // with offsetFromUtc the current position can be expressed in Utc directly
                val currentTimestampInUtc = currentTime + offsetFromUtc
                // Both values are millisecond timestamps. A program end of 1000000 with a position
                // of 200000 and an offset of 700000 leaves 100000.
                currentProgramEndTimestamp - currentTimestampInUtc.toLong()
            } else {
                // without offsetFromUtc the displacement of current time from seekable range end
                // is applied to the diff between end timestamp of current program and current timestamp
                val timestamp = seekableRangeEnd - currentTime
                val durationToCPE: Long = currentProgramEndTimestamp - currentTimestamp
                val durationBetweenCurrentPositionAndPlayerStateModel = timestamp.toLong()
                durationToCPE + durationBetweenCurrentPositionAndPlayerStateModel
            }
            "-${durationFormatter.formatDuration(remainingTime)}"
        } else {
            // end of the current program is unknown, so the offset of the current position
            // from the live edge is used (negative when behind the live edge)
            val remainingTime = when (offsetFromUtc) {
                // This distance is zero or negative while the position lies inside the seekable
                // range.
                null -> {
                    // without offset from utc we can only operate in the space of difference of current time from seekable range end
                    val distanceToSeekableRangeEnd = currentTime - seekableRangeEnd
                    distanceToSeekableRangeEnd.toLong()
                }
                else -> {
                    // if offset from utc was provided player can calculate current utc timestamp
                    val currentTimestampInUtc = currentTime + offsetFromUtc
                    // and compare it with the current timestamp
                    currentTimestampInUtc.toLong() - currentTimestamp
                }
            }
            // A negative value means the position is behind the live edge. With a limit of 10000,
            // -4000 shows liveText and -25000 shows "-" followed by the formatted 25000.
            if (showIsLive && remainingTime > -timeshiftLimit) {
                liveText
            } else {
                "-${durationFormatter.formatDuration(-remainingTime)}"
            }
        }
    }
}
