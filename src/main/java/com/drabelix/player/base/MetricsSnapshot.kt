/*
 * Takes a fixed copy of a Metrics instance by reading each of its ten properties once at
 * construction. Later changes to the original do not reach this snapshot, so it can be kept or
 * compared as a point-in-time value.
 */
package com.drabelix.player.base

class MetricsSnapshot(original: Metrics) : Metrics {
    override val bandwidthEstimate: Long = original.bandwidthEstimate
    override val liveLatency: Long = original.liveLatency
    override val droppedFrames: Int = original.droppedFrames
    override val totalDownloadedBytes: Long = original.totalDownloadedBytes
    override val bufferAhead: Double = original.bufferAhead
    override val startupTime: Long = original.startupTime
    override val totalPausedTime: Long = original.totalPausedTime
    override val totalPlayingTime: Long = original.totalPlayingTime
    override val totalSeekingTime: Long = original.totalSeekingTime
    override val totalWaitingTime: Long = original.totalWaitingTime
}
