/*
 * Describes streamone thumbnails cut from one image, given by URI or bytes, with a fixed thumbnail
 * size and a list of positions. buildUpon copies an instance into a Builder, and build makes a new
 * instance from it.
 */
package com.drabelix.player.base

import java.net.URI

open class SourceThumbnailsStreamOne protected constructor(builder: Builder) : SourceThumbnails() {
    override val type: String
        get() = TYPE

    val imageSource: URI? = builder.imageSource
    val imageType: MimeType? = builder.imageType
    val imageData: ByteArray? = builder.imageData
    val thumbnailWidth: Int = builder.thumbnailWidth
    val thumbnailHeight: Int = builder.thumbnailHeight
    /**
     * toList copies the builder's mutable list, so later builder edits don't reach this instance.
     */
    val thumbnailPositions: List<SourceThumbnailPosition> = builder.thumbnailPositions.toList()

    /**
     * Returns the subclass Builder, so callers can set the streamone fields without a cast.
     */
    override fun buildUpon(): Builder {
        return Builder().also { it.applyFrom(this) }
    }

    open class Builder: SourceThumbnails.Builder() {
        var imageSource: URI? = null
        var imageType: MimeType? = null
        var imageData: ByteArray? = null
        var thumbnailWidth: Int = 0
        var thumbnailHeight: Int = 0
        var thumbnailPositions: MutableList<SourceThumbnailPosition> = ArrayList()

        /**
         * No base applyFrom is called, so only the fields declared in this class are copied.
         */
        open fun applyFrom(source: SourceThumbnailsStreamOne) {
            imageSource = source.imageSource
            imageType = source.imageType
            imageData = source.imageData
            thumbnailWidth = source.thumbnailWidth
            thumbnailHeight = source.thumbnailHeight
            // A fresh mutable copy, so adding or removing positions on the builder leaves the
            // source unchanged.
            thumbnailPositions = source.thumbnailPositions.toMutableList()
        }

        override fun build(): SourceThumbnailsStreamOne {
            return SourceThumbnailsStreamOne(this)
        }
    }

    companion object {
        const val TYPE = "streamone"
    }
}
