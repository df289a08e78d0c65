/*
 * Builds the audio labels for the track dialog from Android string resources and the locale of the
 * current configuration.
 */
package com.drabelix.player.controls

import android.content.Context

import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat

import java.util.Locale

internal class AudioTrackOptionsTranslatorAndroid(private val context: Context) : AudioTrackOptionsTranslator {
    override fun generateTitle(): String {
        return context.getString(R.string.player24i_audio_title)
    }

    /**
     * A null or empty selected label gives the plain default string; otherwise the variant string
     * takes the label as its format argument.
     */
    override fun generateDefaultLabel(selectedLabel: String?): String {
        return if (selectedLabel.isNullOrEmpty()) {
            context.getString(R.string.player24i_audio_default)
        } else {
            context.getString(R.string.player24i_audio_default_extra, selectedLabel)
        }
    }

    override fun generateUnknownLabel(): String {
        return context.getString(R.string.player24i_audio_unknown)
    }

    /**
     * The name comes from the first configured locale, or the default locale if that entry is
     * null; with no configured locales the code itself is returned. The first letter is
     * title-cased, so "english" becomes "English", and an empty name is returned unchanged.
     */
    override fun generateLanguageLabel(languageCode: String): String {
        val someLocale: Locale = Locale.forLanguageTag(languageCode)
        val locales: LocaleListCompat = ConfigurationCompat.getLocales(context.resources.configuration)
        if (locales.isEmpty)
            return languageCode
        val resourceLocale: Locale? = locales[0]
        val result: String = if (resourceLocale == null) someLocale.displayLanguage else someLocale.getDisplayLanguage(resourceLocale)
        return if (result.isEmpty())
            result
        else
            result[0].titlecaseChar() + result.substring(1)
    }

    /**
     * Two and six channels have their own strings; any other count above one uses the plural
     * resource with the count as both quantity and argument, so 8 yields the plural form for 8.
     */
    override fun generateChannelsLabel(channelsCount: Int): String {
        return when (channelsCount) {
            0, 1 -> "" // no channel label for mono or unknown
            2 -> context.resources.getString(R.string.player24i_audio_channels_2)
            6 -> context.resources.getString(R.string.player24i_audio_channels_6)
            else -> context.resources.getQuantityString(R.plurals.player24i_audio_channels_x, channelsCount, channelsCount)
        }
    }

    /**
     * For example, "English" and "stereo" give "English (stereo)".
     */
    override fun mergeLabels(language: String, extras: String): String {
        return "$language ($extras)"
    }
}
