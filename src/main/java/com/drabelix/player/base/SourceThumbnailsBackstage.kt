package com.drabelix.player.base

import java.net.URI

/**
 * Backstage spritesheet thumbnails
 */
public open class SourceThumbnailsBackstage protected constructor(
    builder: Builder
): SourceThumbnails() {

    public companion object {

        public const val TYPE: String = "backstage"

    }

    /**
     * The url of a thumbnail image
     */
    public val image: URI? = builder.image

    /**
     * Orientation of the thumbnails in the image, [SourceThumbnailOrientation.GRID] if not set.
     */
    public val orientation: SourceThumbnailOrientation = builder.orientation ?: SourceThumbnailOrientation.GRID

    /**
     * The number of grid cols, 1 if not set.
     */
    public val gridCols: Int = builder.gridCols ?: 1

    /**
     * The size of a single thumbnail in the spritesheet.
     */
    public val frame: SourceThumbnailSize? = builder.frame

    /**
     * The interval between thumbnails.
     */
    public val interval: Double? = builder.interval

    /**
     * The interval time codes used for this thumbnail
     */
    public val timeCodes: List<Double> = builder.timeCodes.toList()

    override fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    public open class Builder: SourceThumbnails.Builder() {

        public var image: URI? = null

        /**
         * Null is turned into GRID when the instance is built.
         */
        public var orientation: SourceThumbnailOrientation? = null

        /**
         * Null becomes 1 column when the instance is built.
         */
        public var gridCols: Int? = null

        public var frame: SourceThumbnailSize? = null

        public var interval: Double? = null

        public var timeCodes: MutableList<Double> = mutableListOf()

        public open fun applyFrom(source: SourceThumbnailsBackstage) {
            image = source.image
            // Copies the already resolved value, so a builder from buildUpon holds GRID rather
            // than null when the orientation was never set.
            orientation = source.orientation
            // Likewise holds 1 rather than null when gridCols was never set.
            gridCols = source.gridCols
            frame = source.frame
            interval = source.interval
            // A fresh mutable copy, so editing the builder leaves the source's list unchanged.
            timeCodes = source.timeCodes.toMutableList()
        }

        /**
         * No field is checked; image, frame and interval may all be null.
         */
        override fun build(): SourceThumbnailsBackstage = SourceThumbnailsBackstage(this)

    }

    public override val type: String get() = TYPE
}
