/*
 * Identifies PNG images: matches only a non-null image/png MIME type, ignoring its extras.
 */
package com.drabelix.player.base

object ImagePng {
    val name: String = "png"
    val mimeType = MimeType("image", "png")

    fun matches(mimeType: MimeType?): Boolean {
        return mimeType != null && mimeType.type == "image" && mimeType.subtype == "png"
    }
}
