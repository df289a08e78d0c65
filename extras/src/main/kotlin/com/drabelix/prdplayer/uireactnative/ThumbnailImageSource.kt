/*
 * Thumbnail image given by URL or bytes, plus a crop region with unbounded default size.
 */
package com.drabelix.prdplayer.uireactnative

data class ThumbnailImageSource(
    val url: String? = null,
    val bytes: ByteArray? = null,
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = Int.MAX_VALUE,
    val height: Int = Int.MAX_VALUE,
)
