/*
 * Supplies the video-quality hooks for TrackOptionsCompleteBaseGenerator, describing each track by
 * height and frame rate and adding a default option labelled by the translator. Disabled options
 * are not supported, so generateDisabledOption throws.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.VideoTrack

open class CompleteVideoQualityOptionsGenerator(private val translator: VideoQualityOptionsTranslator) :
    TrackOptionsCompleteBaseGenerator<VideoTrack, VideoQualityOption>(), VideoQualityOptionsGenerator {
    override val title: String
        get() {
            return translator.generateTitle()
        }

    override fun allowDisabledOption(): Boolean {
        return false
    }

    override fun addDisabledOption(): Boolean {
        return false
    }

    override fun hasDefaultOption(): Boolean {
        return true
    }

    override fun generateSimpleKey(track: VideoTrack): String {
        // Every track gets the same empty simple key and label, and only the extra key and label
        // carry height and frame rate.
        return ""
    }

    override fun generateSimpleLabel(track: VideoTrack): String {
        return ""
    }

    override fun generateDefaultOption(track: LabelledTrack<VideoTrack>?): VideoQualityOption {
        return VideoQualityOption(emptyList(), translator.generateDefaultLabel(track?.label))
    }

    override fun generateDisabledOption(track: VideoTrack?): VideoQualityOption {
        throw UnsupportedOperationException()
    }

    override fun generateExtraKey(track: VideoTrack): String {
        // Height, the letter p, then the frame rate, e.g. height 720 and rate 30 give 720p30 when
        // the rate prints without a fraction.
        return track.height.toString() + "p" + track.frameRate
    }

    override fun generateExtraLabel(track: VideoTrack): String {
        return translator.generateResolutionLabel(
            track.height,
            if (track.frameRate > 0) track.frameRate else null
        )
    }

    override fun generateTrackOption(track: LabelledTrack<VideoTrack>): VideoQualityOption {
        return VideoQualityOption(listOf(track.track), track.label)
    }

    override fun generateUniqueLabel(track: VideoTrack): String {
        // Height plus id, e.g. 720 (v1).
        return "${track.height} (${track.id})"
    }
}
