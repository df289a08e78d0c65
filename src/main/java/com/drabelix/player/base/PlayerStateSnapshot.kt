/*
 * Captures a PlayerState at one moment by reading every property of the original once, at
 * construction, and storing it in its own read-only field. Later changes to plain values on the
 * player, such as currentTime or paused, do not show in the snapshot. Lists, ranges, tracks and
 * metrics are stored as the references the original returned, so they stay fixed only if those
 * objects are not changed afterwards.
 */
package com.drabelix.player.base

/**
 * The original is a constructor parameter rather than a property, so the snapshot keeps no
 * reference to it once construction ends.
 */
open class PlayerStateSnapshot(original: PlayerState) : PlayerState {
    override val source = original.source
    override val fullscreen = original.fullscreen
    override val playbackRate = original.playbackRate
    override val volume = original.volume
    override val muted = original.muted
    override val paused = original.paused
    override val playing = original.playing
    override val live = original.live
    override val ended = original.ended
    override val seeking = original.seeking
    override val currentTime = original.currentTime
    override val seekingTime = original.seekingTime
    override val duration = original.duration
    override val seekableRange = original.seekableRange
    override val timeshiftRange = original.timeshiftRange
    override val bufferedRanges = original.bufferedRanges
    override val utcTimestampOffset = original.utcTimestampOffset
    override val ready = original.ready
    override val waiting = original.waiting
    override val buffering = original.buffering
    override val stalled = original.stalled
    override val readyState = original.readyState
    override val networkState = original.networkState

    // Renditions
    override val selectedVideoTrack = original.selectedVideoTrack
    override val selectedAudioTrack = original.selectedAudioTrack
    override val selectedTextTrack = original.selectedTextTrack
    override val videoTracks = original.videoTracks
    override val audioTracks = original.audioTracks
    override val textTracks = original.textTracks
    /**
     * These are read separately from the selected track properties above, so each pair holds
     * exactly what the original reported for each property, even where the two differ.
     */
    override val videoTrack = original.videoTrack
    override val audioTrack = original.audioTrack
    override val textTrack = original.textTrack
    override val trackRestrictions = original.trackRestrictions
    override val seekingRestrictions = original.seekingRestrictions
    override val videoWidth = original.videoWidth
    override val videoHeight = original.videoHeight
    override val timeline = original.timeline
    override val adBreaks = original.adBreaks
    override val currentAdBreak = original.currentAdBreak
    override val currentAd = original.currentAd
    override val canSkipAd = original.canSkipAd
    override val error = original.error
    override val metrics = original.metrics
    override val castingType = original.castingType
    override val castingName = original.castingName
}
