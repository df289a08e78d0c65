/*
 * Supplies the text-track hooks for TrackOptionsCompleteBaseGenerator, building keys and labels
 * from language, kind, label and id through the translator. Unlike the audio variant, it permits a
 * disabled option, and that option holds the given track when one is passed.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.TextTrack

open class CompleteTextTrackOptionsGenerator(private val translator: TextTrackOptionsTranslator) :
    TrackOptionsCompleteBaseGenerator<TextTrack, TextTrackOption>(), TextOptionsGenerator {
    override val title: String
        get() {
            return translator.generateTitle()
        }

    override fun allowDisabledOption(): Boolean {
        return true
    }

    override fun addDisabledOption(): Boolean {
        return false
    }

    override fun hasDefaultOption(): Boolean {
        return false
    }

    override fun generateSimpleKey(track: TextTrack): String {
        return "${track.language}"
    }

    override fun generateSimpleLabel(track: TextTrack): String {
        val language = track.language
        return if (language.isNullOrEmpty()) {
            translator.generateUnknownLabel()
        } else {
            translator.generateLanguageLabel(language)
        }
    }

    override fun generateDefaultOption(track: LabelledTrack<TextTrack>?): TextTrackOption {
        return TextTrackOption(emptyList(), translator.generateDefaultLabel(track?.label))
    }

    override fun generateDisabledOption(track: TextTrack?): TextTrackOption {
        // listOfNotNull leaves the option's track list empty when called with null.
        return TextTrackOption(listOfNotNull(track), translator.generateDisabledLabel())
    }

    override fun generateExtraKey(track: TextTrack): String {
        // Joins language and kind with a hyphen, so tracks that share a language but differ in
        // kind get different keys.
        return "${track.language}-${track.kind}"
    }

    override fun generateExtraLabel(track: TextTrack): String {
        val trackLanguage = track.language
        // Without a language, the track's own label or its parenthesised id is used instead of
        // translated text.
        if (trackLanguage.isNullOrEmpty()) {
            return track.label ?: "(${track.id})"
        }
        val language = if (trackLanguage.isNullOrEmpty()) {
            translator.generateUnknownLabel()
        } else {
            translator.generateLanguageLabel(trackLanguage)
        }
        // An empty kind label leaves just the language label; otherwise the translator merges the
        // two.
        val kind = translator.generateKindLabel(track.kind)
        return if (kind.isNotEmpty()) {
            translator.mergeLabels(language, kind)
        } else {
            language
        }
    }

    override fun generateTrackOption(track: LabelledTrack<TextTrack>): TextTrackOption {
        return TextTrackOption(listOf(track.track), track.label)
    }

    override fun generateUniqueLabel(track: TextTrack): String {
        // An empty but non-null language still goes to the translator here; only a null language
        // falls back to the bare id.
        return track.language?.let {
            val base = translator.generateLanguageLabel(it)
            translator.mergeLabels(base, track.id)
        } ?: track.id
    }
}
