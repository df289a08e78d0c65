/*
 * Track subtype adding width, height, frame rate, bitrate and codec. Its Builder presets kind to
 * MAIN and overloads applyFrom so a VideoTrack source fills the video fields too, and equals adds
 * these five fields to the base checks.
 */
package com.drabelix.player.base

public open class VideoTrack protected constructor(builder: Builder) : Track(builder) {
    public val width: Int = builder.width
    public val height: Int = builder.height
    public val frameRate: Int = builder.frameRate
    public val bitrate: Int = builder.bitrate
    public val codec: String? = builder.codec

    public open class Builder : Track.Builder() {
        public var width: Int = 0
        public var height: Int = 0
        public var frameRate: Int = 0
        public var bitrate: Int = 0
        public var codec: String? = null

        init {
            kind = TrackKind.MAIN
        }

        /**
         * A smart cast sends a VideoTrack to the overload below, while any other Track copies base
         * fields only, leaving the video fields at 0 and null.
         */
        public open override fun applyFrom(source: Track): Unit = when (source) {
            is VideoTrack -> applyFrom(source)
            else -> super.applyFrom(source)
        }

        public open fun applyFrom(source: VideoTrack): Unit {
            // Reaches Track.Builder's copy directly, bypassing the dispatching override, and
            // replaces the MAIN preset with the source kind.
            super.applyFrom(source)
            width = source.width
            height = source.height
            frameRate = source.frameRate
            bitrate = source.bitrate
            codec = source.codec
        }

        public open override fun build(): VideoTrack = VideoTrack(this)
    }

    public open override fun buildUpon(): Builder = Builder().also { it.applyFrom(this) }

    public open override fun hashCode(): Int = this.id.hashCode()

    public open override fun equals(other: Any?): Boolean {
        return (other is VideoTrack) &&
                (this.width == other.width &&
                        this.height == other.height &&
                        this.frameRate == other.frameRate &&
                        this.bitrate == other.bitrate &&
                        this.codec == other.codec &&
                        super.equals(other))
    }
}
