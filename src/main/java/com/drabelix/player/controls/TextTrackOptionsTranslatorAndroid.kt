/*
 * Produces the texts of the text track picker from Android string resources and the device locale,
 * turning language codes into capitalized language names.
 */
package com.drabelix.player.controls

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.drabelix.player.base.TrackKind
import java.util.Locale

/**
 * Strings used on Android specifically for the display of text track options.
 *
 * The values for these strings are contained in the string resources `player24i_text_*`.
 */
class TextTrackOptionsTranslatorAndroid(private val context: Context) : TextTrackOptionsTranslator {

    override fun generateTitle() = context.getString(R.string.player24i_text_title)
    /**
     * A null or empty selection gives the plain default label; otherwise the selected label is
     * passed as a format argument to the extra variant.
     */
    override fun generateDefaultLabel(selectedLabel: String?) = (selectedLabel ?: "").let { option ->
        if (option.isEmpty()) {
            context.getString(R.string.player24i_text_default)
        } else {
            context.getString(R.string.player24i_text_default_extra, option)
        }
    }
    override fun generateDisabledLabel() = context.getString(R.string.player24i_text_disabled)
    override fun generateUnknownLabel() = context.getString(R.string.player24i_text_unknown)

    override fun generateLanguageLabel(languageCode: String): String {
        val theLocale = Locale.forLanguageTag(languageCode)
        val localeList = ConfigurationCompat.getLocales(context.resources.configuration)
        // No configured locale means no display language to name it in, so the raw code is shown.
        if (localeList.isEmpty) {
            return languageCode
        }
        // For example, "fr" on an English device gives "French"; a null first locale falls back to
        // the default display locale, and an empty name is returned unchanged.
        return (localeList[0]
            ?.let { theLocale.getDisplayLanguage(it) }
            ?: theLocale.displayLanguage).let {
            it.takeIf(String::isNotEmpty)?.let { str ->
                str[0].titlecaseChar().plus(str.substring(1))
            } ?: it
        }
    }

    /**
     * Only captions get a short marker; every other kind yields an empty string.
     */
    override fun generateKindLabel(role: TrackKind) = when (role) {
        TrackKind.CAPTIONS -> "CC"
        else -> ""
    }

    override fun mergeLabels(language: String, extras: String) = "$language ($extras)"
}
