/*
 * Describes SRT subtitles. register adds Codec.TEXT_SRT to a manifest builder, and matches accepts
 * only text/srt, never null.
 */
package com.drabelix.player.base

object SubtitleSrt {
    val name = "srt"

    val mimeType = MimeType("text", "srt")

    fun register(target: SupportedManifest.Builder) {
        target.text.add(Codec.TEXT_SRT)
    }

    fun matches(mimeType: MimeType?) =
        mimeType != null && mimeType.type == "text" && mimeType.subtype == "srt"
}
