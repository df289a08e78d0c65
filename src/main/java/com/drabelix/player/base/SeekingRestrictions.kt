/*
 * Holds which SeekingRestriction applies to content, skippable ads and unskippable ads, plus
 * advertisement options, built immutably through Builder and copied via buildUpon then applyFrom.
 * The top-level applySeekRestriction overloads pick one of the three restrictions from the ad
 * state and apply it to a target time, to a SeekedEvent.Builder being assembled, or to a seekable
 * TimeRange. NO_SEEKING pins to the current time, NO_FORWARD caps at it, and any other restriction
 * passes the input through.
 */
package com.drabelix.player.base

import java.io.Serializable
import kotlin.math.min

/**
 * Values that represent all segments of seek restrictions.
 *
 * Create a modified copy using the [Builder]. Get access to the [Builder] with [buildUpon].
 */
open class SeekingRestrictions protected constructor(builder: Builder) : Serializable {
    companion object {

        /** The default `SeekingRestrictions`. */
        val DEFAULT: SeekingRestrictions = SeekingRestrictions.Builder().build()

        /** Identifier for the main content seek restriction. */
        val KEY_CONTENT_SEEK = "contentSeek"

        /** Identifier for the skippable advertisement seek restriction. */
        val KEY_SKIPPABLE_SEEK = "skippableSeek"

        /** Identifier for the unskippable advertisement seek restriction. */
        val KEY_UNSKIPPABLE_SEEK = "unskippableSeek"

    }

    /**
     * The seek restriction of the content which is not advertisement.
     */
    val contentSeek = builder.contentSeek

    /**
     * The seek restriction for skippable advertisement.
     */
    val skippableSeek = builder.skippableSeek

    /**
     * The seek restriction for unskippable advertisement.
     */
    val unskippableSeek = builder.unskippableSeek

    /**
     * The advertisement filter configuration value produced by the [Builder].
     */
    val advertisementFilter = builder.advertisementFilter

    /**
     * The advertisement selection configuration value produced by the [Builder].
     */
    val advertisementSelection = builder.advertisementSelection

    /**
     * The startup advertisement configuration value produced by the [Builder].
     */
    val startupAdvertisements = builder.startupAdvertisements

    /**
     * Return a `Builder` with the current configuration values.
     * @return the builder to modify the values for a copy.
     */
    open fun buildUpon(): Builder {
        // A fresh Builder followed by applyFrom, so the copy starts with every field of this
        // instance and later edits never touch this instance.
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    open class Builder {
        var contentSeek: SeekingRestriction = SeekingRestriction.UNRESTRICTED

        var skippableSeek: SeekingRestriction = SeekingRestriction.UNRESTRICTED

        var unskippableSeek: SeekingRestriction = SeekingRestriction.NO_FORWARD

        var advertisementFilter = TimelineEventPlayed.UNPLAYED

        var advertisementSelection = AdvertisementSelection.LAST

        var startupAdvertisements = StartupAdvertisement.PREROLL

        /**
         * Copies all six fields; a field added to the class must be copied here too, or buildUpon
         * would reset it to its Builder default.
         */
        open fun applyFrom(source: SeekingRestrictions) {
            contentSeek = source.contentSeek
            skippableSeek = source.skippableSeek
            unskippableSeek = source.unskippableSeek
            advertisementFilter = source.advertisementFilter
            advertisementSelection = source.advertisementSelection
            startupAdvertisements = source.startupAdvertisements
        }

        /**
         * Return the new [SeekingRestrictions].
         * @return the new instance
         */
        open fun build(): SeekingRestrictions {
            return SeekingRestrictions(this)
        }
    }

    //region nonpublic

    override fun hashCode(): Int {
        // Hashing one field that equals also compares keeps equal instances on equal hashes;
        // instances differing only in other fields share a hash.
        return advertisementSelection.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SeekingRestrictions) return false
        return (contentSeek == other.contentSeek && skippableSeek == other.skippableSeek && unskippableSeek == other.unskippableSeek && advertisementFilter == other.advertisementFilter && advertisementSelection == other.advertisementSelection && startupAdvertisements == other.startupAdvertisements)
    }

    //endregion
}

/**
 * Named like the class so callers can write SeekingRestrictions { contentSeek = ... }; it starts
 * from Builder defaults, runs the block on the builder, then builds.
 */
fun SeekingRestrictions(block: SeekingRestrictions.Builder.() -> Unit): SeekingRestrictions {
    return SeekingRestrictions.Builder().run {
        block()
        build()
    }
}

/**
 * Inside, buildUpon() resolves to the no-argument member, so the block edits a copy of the
 * receiver's values and the receiver stays unchanged.
 */
fun SeekingRestrictions.buildUpon(block: SeekingRestrictions.Builder.() -> Unit): SeekingRestrictions {
    return buildUpon().run {
        block()
        build()
    }
}

/**
 * Example with current 30: target 50 gives 30 under NO_SEEKING and 30 under NO_FORWARD, while
 * target 10 stays 10 under NO_FORWARD since backward seeks pass.
 */
fun applySeekRestriction(currentTime: Double, targetTime: Double, restriction: SeekingRestriction): Double {
    return when (restriction) {
        SeekingRestriction.NO_SEEKING -> currentTime
        SeekingRestriction.NO_FORWARD -> min(currentTime, targetTime)
        else -> targetTime
    }
}

fun applySeekRestriction(activeSeek: SeekedEvent.Builder, restriction: SeekingRestriction, restrictionKey: String) {
    // The seek's from is treated as the current time and its proposed currentTime as the target.
    val newCurrentTime = applySeekRestriction(activeSeek.from, activeSeek.currentTime, restriction)
    // Fields are only marked when the result moves; e.g. a seek from 30 to 10 under NO_FORWARD
    // keeps 10 and leaves seekingRestricted false.
    if (newCurrentTime != activeSeek.currentTime) {
        activeSeek.currentTime = newCurrentTime
        activeSeek.seekingRestricted = true
        activeSeek.seekingRestriction = restriction
        activeSeek.seekingRestrictionKey = restrictionKey
    }
}

fun applySeekRestriction(currentTime: Double, seekableRange: TimeRange, restriction: SeekingRestriction): TimeRange {
    return when (restriction) {
        SeekingRestriction.NO_SEEKING -> TimeRange(currentTime, currentTime)
        // Both ends are capped at the current time: range 0..100 at time 40 becomes 0..40, and
        // range 50..100 at time 20 becomes 20..20.
        SeekingRestriction.NO_FORWARD -> TimeRange(
            min(seekableRange.start, currentTime),
            min(seekableRange.end, currentTime)
        )
        else -> seekableRange
    }
}

/**
 * Only currentAd decides content versus advertisement here; canSkipAd then chooses between the
 * skippable and unskippable restriction.
 */
fun applySeekRestriction(currentTime: Double, targetTime: Double, seekingRestrictions: SeekingRestrictions, currentAd: Ad?, canSkipAd: Boolean): Double {
    return if (currentAd == null) {
        applySeekRestriction(currentTime, targetTime, seekingRestrictions.contentSeek)
    } else {
        if (canSkipAd) {
            applySeekRestriction(currentTime, targetTime, seekingRestrictions.skippableSeek)
        } else {
            applySeekRestriction(currentTime, targetTime, seekingRestrictions.unskippableSeek)
        }
    }
}

fun applySeekRestriction(activeSeek: SeekedEvent.Builder, seekingRestrictions: SeekingRestrictions, currentAdBreak: AdBreak?, currentAd: Ad?, canSkipAd: Boolean) {
    // Content rules apply only when there is neither an ad break nor an ad; inside a break with no
    // current ad, canSkipAd still picks the ad restriction and its key.
    if (currentAdBreak == null && currentAd == null) {
        applySeekRestriction(activeSeek, seekingRestrictions.contentSeek, SeekingRestrictions.KEY_CONTENT_SEEK)
    } else {
        if (canSkipAd) {
            applySeekRestriction(activeSeek, seekingRestrictions.skippableSeek, SeekingRestrictions.KEY_SKIPPABLE_SEEK)
        } else {
            applySeekRestriction(activeSeek, seekingRestrictions.unskippableSeek, SeekingRestrictions.KEY_UNSKIPPABLE_SEEK)
        }
    }
}

fun applySeekRestriction(currentTime: Double, seekableRange: TimeRange, seekingRestrictions: SeekingRestrictions, currentAdBreak: AdBreak?, currentAd: Ad?, canSkipAd: Boolean): TimeRange {
    return if (currentAdBreak == null && currentAd == null) {
        applySeekRestriction(currentTime, seekableRange, seekingRestrictions.contentSeek)
    } else {
        if (canSkipAd) {
            applySeekRestriction(currentTime, seekableRange, seekingRestrictions.skippableSeek)
        } else if (currentAd != null && currentAd.canRestart) {
            applySeekRestriction(currentTime, seekableRange, seekingRestrictions.unskippableSeek)
        } else {
            applySeekRestriction(currentTime, seekableRange, SeekingRestriction.NO_SEEKING)
        }
    }
}
