/*
 * Immutable ad description built through its mutable nested Builder. The Builder's vars are set,
 * then build passes the Builder to the protected constructor, which copies each field once.
 * buildUpon runs the reverse path: it loads every field of an existing Ad into a fresh Builder
 * through applyFrom, so a changed copy can be built.
 */
package com.drabelix.player.base

import java.net.URI

open class Ad protected constructor(builder: Builder) {

    val adBreakIndex = builder.adBreakIndex
    val adPosition = builder.adPosition
    val title = builder.title
    val description = builder.description
    val duration = builder.duration
    val skipOffset = builder.skipOffset
    val clickLink = builder.clickLink
    val inStreamAdvertisement = builder.inStreamAdvertisement
    val canRestart = builder.canRestart
    val embeddedUi = builder.embeddedUi

    /**
     * Returns a base Builder, so calling build on it yields a plain Ad unless a subclass overrides
     * this method.
     */
    open fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    /**
     * Only adPosition feeds the hash, which stays consistent with equals because equal ads share
     * adPosition.
     */
    override fun hashCode() = adPosition

    /**
     * Compares every field except canRestart, so two ads that differ only in canRestart are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Ad) {
            return adBreakIndex == other.adBreakIndex
                && adPosition == other.adPosition
                && title == other.title
                && description == other.description
                && duration == other.duration
                && skipOffset == other.skipOffset
                && clickLink == other.clickLink
                && inStreamAdvertisement == other.inStreamAdvertisement
                && embeddedUi == other.embeddedUi
        }
        return false
    }

    open class Builder {

        var adBreakIndex = 0
        var adPosition = 0
        var title: String? = null
        var description: String? = null
        var duration = 0.0
        var skipOffset: Double? = null
        var clickLink: URI? = null
        var inStreamAdvertisement = false
        var canRestart = false
        var embeddedUi = false

        open fun applyFrom(source: Ad) {
            adBreakIndex = source.adBreakIndex
            adPosition = source.adPosition
            title = source.title
            description = source.description
            duration = source.duration
            skipOffset = source.skipOffset
            clickLink = source.clickLink
            inStreamAdvertisement = source.inStreamAdvertisement
            canRestart = source.canRestart
            embeddedUi = source.embeddedUi
        }

        open fun build() = Ad(this)
    }
}
