/*
 * Describes TTML subtitles. register adds Codec.TEXT_TTML to a manifest builder, and matches
 * accepts only application/ttml+xml, rejecting null.
 */
package com.drabelix.player.base

object SubtitleTtml {
    val name = "ttml"

    val mimeType = MimeType("application", "ttml+xml")

    fun register(target: SupportedManifest.Builder) {
        target.text.add(Codec.TEXT_TTML)
    }

    fun matches(mimeType: MimeType?) =
        mimeType != null && mimeType.type == "application" && mimeType.subtype == "ttml+xml"
}
