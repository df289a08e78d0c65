/*
 * Holds one thumbnail: a start and end time, an image given by URL or raw bytes, and sizes and
 * offsets. Every field is nullable. Instances come only from Builder.build, and buildUpon seeds a
 * Builder with an instance's fields so a changed copy can be built.
 */
package com.drabelix.player.base

import java.net.URI

open class Thumbnail protected constructor(builder: Builder) {
    val start = builder.start
    val end = builder.end
    val url = builder.url
    val mimeType = builder.mimeType
    val imageData = builder.imageData
    val imageWidth = builder.imageWidth
    val imageHeight = builder.imageHeight
    val width = builder.width
    val height = builder.height
    val x = builder.x
    val y = builder.y

    open fun buildUpon() = Builder().also { it.applyFrom(this) }

    /**
     * Hashes only url, which equals also compares, so equal thumbnails always hash alike. A null
     * url hashes to 0.
     */
    override fun hashCode() = url?.hashCode() ?: 0

    /**
     * imageData, imageWidth and imageHeight are not compared, so two thumbnails that differ only
     * there count as equal.
     */
    override fun equals(other: Any?) =
        other is Thumbnail
            && start == other.start && end == other.end
            && url == other.url && mimeType == other.mimeType
            && width == other.width && height == other.height
            && x == other.x && y == other.y

    override fun toString() = "${javaClass.simpleName}($start, $end, $url, $x, $y)"

    open class Builder {
        var start: Double? = null
        var end: Double? = null
        var url: URI? = null
        var mimeType: MimeType? = null
        var imageData: ByteArray? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        var width: Int? = null
        var height: Int? = null
        var x: Int? = null
        var y: Int? = null

        open fun applyFrom(source: Thumbnail) {
            start = source.start
            end = source.end
            url = source.url
            mimeType = source.mimeType
            // The byte array is shared rather than copied, so writing into it through the builder
            // also changes the source thumbnail.
            imageData = source.imageData
            imageWidth = source.imageWidth
            imageHeight = source.imageHeight
            width = source.width
            height = source.height
            x = source.x
            y = source.y
        }

        open fun build() = Thumbnail(this)
    }
}
