package com.drabelix.player.base.impl

import com.drabelix.player.base.DurationChangeEvent
import com.drabelix.player.base.EndedEvent
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.SeekedEvent
import com.drabelix.player.base.TimeProvider
import com.drabelix.player.base.TimeRange
import com.drabelix.player.base.TimeUpdateEvent
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * State machine to manage property values for timing information.
 */
class TimingProperties(
    private val events: EventListener,
    private val timeProvider: TimeProvider,
) {

    /**
     * Determine whether the player has reached the end of the window.
     */
    var ended: Boolean = false
        private set

    /**
     * The current time of the player.
     */
    var currentTime: Double = 0.0
        private set

    /**
     * The duration of the player's video.
     *
     * Note that this property is 0 for live streams.
     */
    var duration: Double = 0.0
        private set

    /**
     * <code>true</code> if there is a <code>liveEdge</code> in the <code>seekableRange</code>.
     */
    var live: Boolean = false
        private set

    /**
     * Offset of the window start time relative to the presentation start.
     * It is only non-null for live streams.
     */
    var realTimeOffset: Double? = null
        private set

    /**
     * The range of times that can be sought.
     * This is [0, windowDuration] for VOD; for live streams it is derived from
     * the presentation start and the live edge.
     */
    var seekableRange: TimeRange = TimeRange.NOTHING
        private set

    /**
     * The time offset between the seekbar position and real time.
     */
    var liveLatency = 0L
        private set

    /**
     * The current position within the timeline window.
     */
    private var positionInWindow: Long = 0

    /**
     * Time at which [positionInWindow] was last measured.
     */
    private var positionSyncedAt: Long = 0

    /**
     * Synchronization time of current time property.
     */
    private var currentTimeSyncedAt: Long = 0

    /**
     * The real-time at which the stream window starts.
     * This time is relative to the epoch (1970).
     */
    private var windowStartTime: Long = 0

    /**
     * actual window duration, 0 until loaded metadata (or until the duration becomes available)
     */
    private var windowDuration: Long = 0

    /**
     * actual presentation start time, offset from window
     */
    private var presentationStart: Long = 0

    /**
     * whether the start of the seekable range stays fixed over time
     */
    private var windowStartConstant: Boolean = true

    /**
     * position of the live edge within the window
     */
    private var liveEdge: Long = 0

    /**
     * Constant latency of the live edge w.r.t. the server time when it was first seen.
     * 0 if not initialized.
     */
    private var liveEdgeLatency: Long = 0

    /**
     * Offset between the server time and the local time.
     */
    private var serverTimeOffset: Long = 0

    /**
     * Local time at which the window was last synchronized.
     */
    private var windowSyncedAt: Long = 0

    /**
     * Playback rate, updated from [onPlaying].
     */
    private var playbackRate: Double = 0.0

    /**
     * True while timerRunnable is pending with the time provider, so it is never queued twice.
     */
    private var scheduled: Boolean = false

    /**
     * Local time of the last TimeUpdateEvent, used to keep those events at least MINIMUM_DELAY ms
     * apart.
     */
    private var lastTimeUpdate: Long = 0

    private val timerRunnable = Runnable { onTimer() }

    /**
     * Null after onEmptied. Every check compares with true, so null behaves like false.
     */
    private var advertisementMode: Boolean? = false

    /**
     * Resets to an empty, non-live state. With position and window both 0, currentTime becomes 0
     * and seekableRange becomes [0, 0].
     */
    fun onEmptied() {
        val now = timeProvider.currentTimeMillis()
        windowStartTime = now
        presentationStart = 0
        live = false
        realTimeOffset = null
        duration = 0.0
        windowDuration = 0
        liveEdge = 0
        liveEdgeLatency = 0
        serverTimeOffset = 0
        liveLatency = 0

        windowSyncedAt = now
        positionInWindow = 0
        positionSyncedAt = now
        playbackRate = 0.0
        ended = false
        advertisementMode = null
        windowStartConstant = true
        synchronizeCurrentTime(now)
        dispatchTimeUpdate(now)
    }

    /**
     * DurationChangeEvent fires on every call, even when the duration is unchanged.
     */
    fun onVod(duration: Long, position: Long) {
        val now = timeProvider.currentTimeMillis()
        windowStartTime = 0
        presentationStart = 0
        live = false
        realTimeOffset = null
        this.duration = duration.toDouble()
        this.windowDuration = duration
        liveEdge = 0
        serverTimeOffset = 0
        liveLatency = 0
        liveEdgeLatency = 0

        windowSyncedAt = now
        positionInWindow = position
        positionSyncedAt = now
        advertisementMode = false
        windowStartConstant = true
        events.onEvent(DurationChangeEvent())
        synchronizeCurrentTime(now)
        dispatchTimeUpdate(now)
    }

    enum class WindowType {
        UNKNOWN,
        VOD,
        EVENT,
        LIVE,
    }

    /**
     * All values are in milliseconds. Window fields are rebuilt only when presentationStart or
     * duration differs from the last call. Otherwise only position, server offset and latency are
     * refreshed.
     */
    fun onDynamicWindow(
        windowStartTime: Long,
        presentationStart: Long,
        duration: Long,
        liveEdge: Long,
        position: Long,
        serverTime: Long,
        windowType: WindowType = WindowType.UNKNOWN,
    ) {
        val now = timeProvider.currentTimeMillis()
        val presentationChanged = this.presentationStart != presentationStart
        val durationChanged = windowDuration != duration
        if (presentationChanged || durationChanged) {
            val hasStartTime = windowStartTime > 0
            // With no start time, the window is taken to end at serverTime. For example,
            // serverTime 1_000_000 and duration 60_000 give a start of 940_000.
            val windowStartTime = if (hasStartTime) windowStartTime else serverTime - duration
            this.windowStartTime = windowStartTime
            this.presentationStart = if (presentationStart < 0) serverTime - duration else presentationStart
            live = true
            // Example: windowStartTime 940_000 and presentationStart 900_000 give a realTimeOffset
            // of 40_000.
            realTimeOffset = (windowStartTime - this.presentationStart).toDouble()
            // Live windows report a duration of 0.
            this.duration = 0.0
            this.windowDuration = duration
            windowSyncedAt = now

            if (hasStartTime) {
                if (liveEdgeLatency == 0L) {
                    // First window: remember the latency of the live edge w.r.t. the server time.
                    this.liveEdge = liveEdge
                    // Example: serverTime 1_000_000, start 940_000 and liveEdge 50_000 give a
                    // latency of 10_000. A later window starting at 950_000 at serverTime
                    // 1_012_000 then gets an edge of 52_000. A computed latency of exactly 0 is
                    // treated as unset and is recomputed.
                    this.liveEdgeLatency = (serverTime - windowStartTime) - liveEdge
                } else {
                    // Later windows: derive the live edge from the remembered latency.
                    this.liveEdge = (serverTime - windowStartTime) - liveEdgeLatency
                }
            } else {
                this.liveEdge = liveEdge
            }
            // The seekable range start only moves for non-EVENT windows that are LIVE or whose presentation start changed.
            windowStartConstant = !(windowType != WindowType.EVENT && (windowType == WindowType.LIVE || presentationChanged))
        }

        positionInWindow = position
        positionSyncedAt = now
        advertisementMode = false
        serverTimeOffset = serverTime - now
        // This reads the windowStartTime argument, not the field. Example: serverTime 1_000_000,
        // start 940_000 and position 55_000 give 5_000. Without a start it is duration minus
        // position.
        liveLatency = (if (windowStartTime > 0) serverTime - windowStartTime else duration) - position
        synchronizeCurrentTime(now)
        dispatchTimeUpdate(now)
    }

    /**
     * seekableRange collapses to currentTime while an advertisement plays, so the seek clamp holds
     * every seek at the current time.
     */
    fun onAdvertisement(duration: Long, position: Long) {
        val now = timeProvider.currentTimeMillis()
        this.windowStartTime = 0
        this.presentationStart = 0
        this.live = false
        this.realTimeOffset = null
        this.duration = duration.toDouble()
        this.windowDuration = duration
        this.liveEdge = 0
        this.liveEdgeLatency = 0
        this.serverTimeOffset = 0

        this.windowSyncedAt = now
        this.positionInWindow = position
        this.positionSyncedAt = now
        this.advertisementMode = true
        events.onEvent(DurationChangeEvent())
        synchronizeCurrentTime(now)
        dispatchTimeUpdate(now)
    }

    fun onPlaying(playbackRate: Double, positionInWindow: Long) {
        val now = timeProvider.currentTimeMillis()
        // Keeps the previous flag so that EndedEvent fires only on a false-to-true transition.
        val ended = ended

        this.playbackRate = playbackRate
        this.positionInWindow = positionInWindow
        this.positionSyncedAt = now
        // Only a non-live window with a known duration can end here, and never during an
        // advertisement.
        this.ended =
            positionInWindow >= this.windowDuration && !live && this.windowDuration > 0 && advertisementMode != true

        // The time update goes out before EndedEvent, so listeners see the final position.
        synchronizeCurrentTime(now)
        dispatchTimeUpdate(now)
        if (!ended && this.ended) {
            events.onEvent(EndedEvent())
        }
    }

    /**
     * A paused player is modelled as rate 0, which stops position extrapolation.
     */
    fun onPlaying(playing: Boolean, playbackRate: Double, positionInWindow: Long) {
        onPlaying(if (playing) playbackRate else 0.0, positionInWindow)
    }

    fun onEnded() {
        val now = timeProvider.currentTimeMillis()

        this.playbackRate = 0.0
        this.positionInWindow = this.windowDuration
        this.positionSyncedAt = now
        val ended = this.ended
        this.ended = true

        synchronizeCurrentTime(now)
        dispatchTimeUpdate(now)
        if (!ended) {
            events.onEvent(EndedEvent())
        }
    }

    /**
     * scheduled is cleared first so that dispatchTimeUpdate can queue the next tick. The result is
     * a tick every MAXIMUM_DELAY ms while the timer condition holds.
     */
    fun onTimer() {
        val now = timeProvider.currentTimeMillis()
        scheduled = false
        synchronizeCurrentTime(now)
        dispatchTimeUpdate(now)
    }

    /**
     * Update the current time based on the current time, playback rate and play head.
     */
    private fun synchronizeCurrentTime(now: Long) {
        this.currentTimeSyncedAt = now
        // Extrapolates from the last sync. At rate 2.0, 100 ms elapsed adds 200 ms. Rate 1.0 skips
        // the floating-point multiply.
        val elapsedPositionOffset = when (playbackRate) {
            0.0 -> 0L
            1.0 -> now - positionSyncedAt
            else -> ((now - positionSyncedAt) * playbackRate).roundToLong()
        }
        val position = positionInWindow + elapsedPositionOffset
        if (live) {
            // In stream time.
            val windowTimeOffset = currentTimeSyncedAt - windowSyncedAt
            // Example: presentationStart 0, liveEdge 50_000, 2_000 ms since sync. This gives
            // [2_000, 52_000], or [0, 52_000] when the start is constant.
            val sRStart =
                presentationStart + (if (windowStartConstant) 0 else windowTimeOffset)
            // Edge still advances in progress.
            val sREnd = presentationStart + liveEdge + windowTimeOffset
            seekableRange = TimeRange(sRStart.toDouble(), sREnd.toDouble())
            currentTime = (presentationStart + position).toDouble()
        } else if (advertisementMode == true) {
            currentTime = position.toDouble()
            seekableRange = TimeRange(currentTime, currentTime)
        } else {
            seekableRange = TimeRange(0.0, windowDuration.toDouble())
            currentTime = position.toDouble()
        }
    }

    /**
     * Inverse of getTimeAtPosition. The fractional milliseconds are truncated toward zero.
     */
    fun getPositionInWindow(targetTime: Double): Long = targetTime.toLong() - presentationStart

    fun getCoercedPositionInWindow(targetTime: Double) =
        getPositionInWindow(targetTime.coerceIn(seekableRange.start, seekableRange.end))

    fun isAtLiveEdge(targetTime: Double): Boolean {
        if (!live) {
            return false
        } else {
            return abs(targetTime - seekableRange.end) <= NEAR_LIVE_THRESHOLD
        }
    }

    fun getTimeAtPosition(positionInWindow: Long) = (presentationStart + positionInWindow).toDouble()

    /**
     * A wall-clock Date exists only for live windows with a positive real-time start. Otherwise
     * the result is null.
     */
    fun getUTCTimestamp(targetTime: Double) = if (live && windowStartTime > 0) Date(getPositionInWindow(targetTime) + windowStartTime) else null

    /**
     * Emit a <code>timeupdate</code> event and update timer.
     */
    private fun dispatchTimeUpdate(now: Long) {
        // Throttles events but not timer handling below.
        if ((now - lastTimeUpdate) >= MINIMUM_DELAY) {
            lastTimeUpdate = now
            events.onEvent(TimeUpdateEvent())
        }
        val wasScheduled = scheduled
        when {
            // Live streams keep ticking even when paused, because the edge keeps advancing.
            ended || !live && playbackRate == 0.0 -> {
                if (wasScheduled) {
                    scheduled = false
                    timeProvider.cancel(timerRunnable)
                }
            }
            else -> {
                if (!wasScheduled) {
                    scheduled = true
                    // The delay fires once. onTimer re-arms it.
                    timeProvider.delay(MAXIMUM_DELAY, timerRunnable)
                }
            }
        }
    }

    companion object {

        const val MINIMUM_DELAY = 15L
        const val MAXIMUM_DELAY = 250L
        const val NEAR_LIVE_THRESHOLD = 500.0
    }
}

/**
 * Clamp [targetTime] into [seekableRange].
 */
fun applySeekableRange(targetTime: Double, seekableRange: TimeRange): Double {
    // coerceIn throws IllegalArgumentException when start is greater than end.
    return targetTime.coerceIn(seekableRange.start, seekableRange.end)
}

/**
 * Clamp the [SeekedEvent.currentTime] in [activeSeek] into [seekableRange].
 */
fun applySeekableRange(
    activeSeek: SeekedEvent.Builder,
    seekableRange: TimeRange,
) {
    val targetTime = activeSeek.currentTime
    val clampedTime = applySeekableRange(targetTime, seekableRange)
    // The builder is only touched when clamping moved the time, so clampedToWindow is never reset
    // here.
    if (clampedTime != targetTime) {
        activeSeek.currentTime = clampedTime
        activeSeek.clampedToWindow = true
        activeSeek.seekableRange = seekableRange
    }
}
