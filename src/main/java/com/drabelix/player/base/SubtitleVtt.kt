/*
 * Describes VTT subtitles. register adds Codec.TEXT_VTT to a manifest builder, and matches accepts
 * only text/vtt, rejecting null.
 */
package com.drabelix.player.base

object SubtitleVtt {
    val name = "vtt"

    val mimeType = MimeType("text", "vtt")

    fun register(target: SupportedManifest.Builder) {
        target.text.add(Codec.TEXT_VTT)
    }

    fun matches(mimeType: MimeType?) =
        mimeType != null && mimeType.type == "text" && mimeType.subtype == "vtt"
}
