package com.drabelix.player.base

/**
 * Class instances of which represent comprehensive information regarding seeking in the content.
 */
class SeekedEvent protected constructor(builder: Builder) : Event() {

    /**
     * The media time point from which the seek was performed.
     */
    val from = builder.from

    /**
     * The media time point to which the seek was performed.
     */
    val time = builder.time

    /**
     * The type of seek that was requested.
     */
    val type = builder.type

    /**
     * The actual media time point after the seek.
     */
    val currentTime = builder.currentTime

    /**
     * Whether the seek was of unskippable advertisement.
     */
    val unskippableAdvertisement = builder.unskippableAdvertisement

    /**
     * Whether the seek was forced at the advertisement.
     */
    val forcedAdvertisement = builder.forcedAdvertisement

    /**
     * The time offset from the beginning of the advertisement break.
     */
    val adBreakOffset = builder.adBreakOffset

    /**
     * Whether this seek was restricted at all.
     */
    val seekingRestricted = builder.seekingRestricted

    /**
     * The seeking restriction that applied to this seek.
     */
    val seekingRestriction = builder.seekingRestriction

    /**
     * A reference to the key in the seeking restrictions configuration that applied to this seek;
     * see `SeekingRestrictions` KEY_* for known keys.
     */
    val seekingRestrictionKey = builder.seekingRestrictionKey

    /**
     * This seek was clamped to some window.
     */
    val clampedToWindow = builder.clampedToWindow

    /**
     * This seekable window the seek was clamped to (if any).
     */
    val seekableRange = builder.seekableRange

    /**
     * This seek was snapped to some segment.
     */
    val snappedToSegment = builder.snappedToSegment

    /**
     * These are mutable staging values. One builder can emit a SeekingEvent first and, after more
     * fields are filled, the matching SeekedEvent.
     */
    class Builder {
        var from: Double = 0.0

        var time: Double = 0.0

        var type: SeekType = SeekType.CURRENT_TIME

        var currentTime: Double = 0.0

        var unskippableAdvertisement: Boolean = false

        var forcedAdvertisement: Boolean = false

        var adBreakOffset: Double? = null

        var seekingRestricted: Boolean = false

        var seekingRestriction: SeekingRestriction? = null

        var seekingRestrictionKey: String? = null

        var clampedToWindow: Boolean = false

        var seekableRange: TimeRange? = null

        var snappedToSegment: Boolean = false

        /**
         * Only from, time and type carry over. The advertisement, restriction, clamping and
         * snapping fields are not part of a SeekingEvent.
         */
        fun toSeekingEvent(): SeekingEvent {
            return SeekingEvent(
                from = from,
                time = time,
                type = type
            )
        }

        fun toSeekedEvent(): SeekedEvent {
            // The event copies each field once at construction, so later changes to this builder
            // do not alter it.
            return SeekedEvent(this)
        }

        /**
         * This copies only the three fields a SeekingEvent holds. Every other builder field keeps
         * its previous value.
         */
        fun applyFrom(source: SeekingEvent) {
            from = source.from
            time = source.time
            type = source.type
        }

        /**
         * Every field is copied, so toSeekedEvent right after this yields an event with equal
         * property values.
         */
        fun applyFrom(source: SeekedEvent) {
            from = source.from
            time = source.time
            type = source.type
            currentTime = source.currentTime
            unskippableAdvertisement = source.unskippableAdvertisement
            forcedAdvertisement = source.forcedAdvertisement
            adBreakOffset = source.adBreakOffset
            seekingRestricted = source.seekingRestricted
            seekingRestriction = source.seekingRestriction
            seekingRestrictionKey = source.seekingRestrictionKey
            clampedToWindow = source.clampedToWindow
            seekableRange = source.seekableRange
            snappedToSegment = source.snappedToSegment
        }
    }
}
