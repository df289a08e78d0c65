/*
 * Immutable set of track selection limits: minimum and maximum bitrate, width, height, frame rate
 * and channel count, plus preferred audio and text languages, a captions flag, an AbrStrategy and
 * a download-all flag. Values come from the nested Builder, whose applyFrom copies every field so
 * buildUpon can start from an existing instance, change a few fields and build again. DEFAULT is
 * the unchanged Builder output, and equality compares all fifteen fields.
 */
package com.drabelix.player.base

public open class TrackRestrictions protected constructor(builder: Builder) {
    public val minBitrate: Int = builder.minBitrate
    public val maxBitrate: Int = builder.maxBitrate
    public val minWidth: Int = builder.minWidth
    public val maxWidth: Int = builder.maxWidth
    public val minHeight: Int = builder.minHeight
    public val maxHeight: Int = builder.maxHeight
    public val minFrameRate: Int = builder.minFrameRate
    public val maxFrameRate: Int = builder.maxFrameRate
    public val minChannels: Int = builder.minChannels
    public val maxChannels: Int = builder.maxChannels
    public val audioLanguage: String? = builder.audioLanguage
    public val textLanguage: String? = builder.textLanguage
    public val enableCaptions: Boolean = builder.enableCaptions
    public val abrStrategy: AbrStrategy = builder.abrStrategy
    public val downloadAllTracks: Boolean = builder.downloadAllTracks

    public open class Builder {
        /**
         * Every range starts at 0 and ends at Int.MAX_VALUE, the widest span an Int allows, so
         * each range covers every non-negative Int until a bound is set.
         */
        public var minBitrate: Int = 0
        public var maxBitrate: Int = Int.MAX_VALUE
        public var minWidth: Int = 0
        public var maxWidth: Int = Int.MAX_VALUE
        public var minHeight: Int = 0
        public var maxHeight: Int = Int.MAX_VALUE
        public var minFrameRate: Int = 0
        public var maxFrameRate: Int = Int.MAX_VALUE
        public var minChannels: Int = 0
        public var maxChannels: Int = Int.MAX_VALUE
        public var audioLanguage: String? = null
        public var textLanguage: String? = null
        public var enableCaptions: Boolean = false
        /**
         * Other defaults are no language preference, captions off, BANDWIDTH strategy and
         * downloadAllTracks off.
         */
        public var abrStrategy: AbrStrategy = AbrStrategy.BANDWIDTH
        public var downloadAllTracks: Boolean = false

        public open fun applyFrom(source: TrackRestrictions): Unit {
            minBitrate = source.minBitrate
            maxBitrate = source.maxBitrate
            minWidth = source.minWidth
            maxWidth = source.maxWidth
            minHeight = source.minHeight
            maxHeight = source.maxHeight
            minFrameRate = source.minFrameRate
            maxFrameRate = source.maxFrameRate
            minChannels = source.minChannels
            maxChannels = source.maxChannels
            audioLanguage = source.audioLanguage
            textLanguage = source.textLanguage
            enableCaptions = source.enableCaptions
            abrStrategy = source.abrStrategy
            downloadAllTracks = source.downloadAllTracks
        }

        public open fun build(): TrackRestrictions = TrackRestrictions(this)
    }

    public open fun buildUpon(): Builder = Builder().also { it.applyFrom(this) }

    public open override fun hashCode(): Int {
        // Only three fields feed the hash, and equal instances still agree because equals checks
        // these too. textLanguage.hashCode() on null returns 0 through Kotlin's nullable
        // extension, and the Int sum wraps on overflow, e.g. the default maxHeight Int.MAX_VALUE
        // plus a hash of 1 gives Int.MIN_VALUE.
        return maxHeight + abrStrategy.hashCode() + textLanguage.hashCode()
    }

    public open override fun equals(other: Any?): Boolean {
        return (other is TrackRestrictions) &&
                (this.minBitrate == other.minBitrate &&
                        this.maxBitrate == other.maxBitrate &&
                        this.minWidth == other.minWidth &&
                        this.maxWidth == other.maxWidth &&
                        this.minHeight == other.minHeight &&
                        this.maxHeight == other.maxHeight &&
                        this.minFrameRate == other.minFrameRate &&
                        this.maxFrameRate == other.maxFrameRate &&
                        this.minChannels == other.minChannels &&
                        this.maxChannels == other.maxChannels &&
                        this.audioLanguage == other.audioLanguage &&
                        this.textLanguage == other.textLanguage &&
                        this.enableCaptions == other.enableCaptions &&
                        this.abrStrategy == other.abrStrategy &&
                        this.downloadAllTracks == other.downloadAllTracks)
    }

    public companion object {
        /**
         * Created once when the companion initializes; because equals compares values, any
         * instance built with untouched defaults matches it.
         */
        public val DEFAULT: TrackRestrictions = Builder().build()
    }
}
