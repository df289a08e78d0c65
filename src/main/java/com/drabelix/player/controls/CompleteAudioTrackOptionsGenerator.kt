/*
 * Supplies the audio-specific hooks that TrackOptionsCompleteBaseGenerator calls, deriving keys
 * and labels from each track's language, label and id, with the wording coming from the
 * translator. Audio allows no disabled option and no default-flagged option. That is why all three
 * flag methods return false and generateDisabledOption throws.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AudioTrack

open class CompleteAudioTrackOptionsGenerator(private val translator: AudioTrackOptionsTranslator) :
    TrackOptionsCompleteBaseGenerator<AudioTrack, AudioTrackOption>(), AudioOptionsGenerator {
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
        return false
    }

    override fun generateSimpleKey(track: AudioTrack): String {
        // A null language becomes the key "null", which differs from the empty-string key, though
        // both get the unknown label below.
        return "${track.language}"
    }

    override fun generateSimpleLabel(track: AudioTrack): String {
        val language = track.language
        return if (language.isNullOrEmpty()) {
            translator.generateUnknownLabel()
        } else {
            translator.generateLanguageLabel(language)
        }
    }

    override fun generateDefaultOption(track: LabelledTrack<AudioTrack>?): AudioTrackOption {
        return AudioTrackOption(emptyList(), translator.generateDefaultLabel(track?.label))
    }

    override fun generateDisabledOption(track: AudioTrack?): AudioTrackOption {
        throw UnsupportedOperationException()
    }

    override fun generateExtraKey(track: AudioTrack): String {
        return "${track.label}"
    }

    override fun generateExtraLabel(track: AudioTrack): String {
        // A track without a label shows its id in parentheses, e.g. id a2 gives (a2).
        return track.label ?: "(${track.id})"
    }

    override fun generateTrackOption(track: LabelledTrack<AudioTrack>): AudioTrackOption {
        return AudioTrackOption(listOf(track.track), track.label)
    }

    override fun generateUniqueLabel(track: AudioTrack): String {
        // With a language, the label is the translated language merged with the id; with none, it
        // is the id alone.
        return track.language?.let {
            val base = translator.generateLanguageLabel(it)
            translator.mergeLabels(base, track.id)
        } ?: track.id
    }
}
