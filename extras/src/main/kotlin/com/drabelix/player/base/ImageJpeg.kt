/*
 * Identifies JPEG images: matches only a non-null image/jpeg MIME type, ignoring its extras.
 */
package com.drabelix.player.base

object ImageJpeg {
    val name: String = "jpeg"
    val mimeType = MimeType("image", "jpeg")

    fun matches(mimeType: MimeType?): Boolean {
        return mimeType != null && mimeType.type == "image" && mimeType.subtype == "jpeg"
    }
}
