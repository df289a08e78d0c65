package com.drabelix.player.base

import java.io.Serializable

/**
 * Values that represent all segments of seek restrictions.
 *
 * Create a modified copy using the [Builder]. Get access to the [Builder] with [buildUpon].
 */
open class SeekingRestrictions protected constructor(builder: Builder) : Serializable {
    /**
     * DEFAULT is built from the Builder defaults. SeekedEvent.seekingRestrictionKey refers to the
     * KEY_ constants.
     */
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
        // A new Builder starts at the defaults, and applyFrom then overwrites all six fields.
        // Building from it reproduces equal values.
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    open class Builder {
        var contentSeek: SeekingRestriction = SeekingRestriction.UNRESTRICTED

        var skippableSeek: SeekingRestriction = SeekingRestriction.UNRESTRICTED

        /**
         * Unskippable advertisements default to NO_FORWARD. Content and skippable advertisements
         * default to UNRESTRICTED.
         */
        var unskippableSeek: SeekingRestriction = SeekingRestriction.NO_FORWARD

        var advertisementFilter = TimelineEventPlayed.UNPLAYED

        var advertisementSelection = AdvertisementSelection.LAST

        var startupAdvertisements = StartupAdvertisement.PREROLL

        /**
         * This is open so subclass builders can copy extra fields. An override that skips this
         * call leaves the six base fields at their defaults.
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
            // The constructor reads the builder fields once, so changing the builder afterwards
            // leaves built instances unchanged.
            return SeekingRestrictions(this)
        }
    }

    //region nonpublic

    override fun hashCode(): Int {
        // The hash depends only on advertisementSelection, which equals also compares. Equal
        // instances hash alike, while instances differing in other fields share hashes.
        return advertisementSelection.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Any SeekingRestrictions subclass with the same six values compares equal, because only
        // these fields are checked.
        if (other !is SeekingRestrictions) return false
        return (contentSeek == other.contentSeek && skippableSeek == other.skippableSeek && unskippableSeek == other.unskippableSeek && advertisementFilter == other.advertisementFilter && advertisementSelection == other.advertisementSelection && startupAdvertisements == other.startupAdvertisements)
    }

    //endregion
}
