/*
 * Immutable ad-break record holding an offset, an index and an ad count, created through its
 * Builder. buildUpon copies an instance back into a new Builder through applyFrom for editing.
 */
package com.drabelix.player.base

open class AdBreak protected constructor(builder: Builder) {

    val adBreakOffset = builder.adBreakOffset
    val adBreakIndex = builder.adBreakIndex
    val totalAds = builder.totalAds

    open fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    /**
     * The hash uses adBreakIndex alone, while equals compares all three fields, so equal breaks
     * always share a hash.
     */
    override fun hashCode() = adBreakIndex

    override fun equals(other: Any?): Boolean {
        if (other is AdBreak) {
            return adBreakOffset == other.adBreakOffset
                && adBreakIndex == other.adBreakIndex
                && totalAds == other.totalAds
        }
        return false
    }

    open class Builder {

        var adBreakOffset = 0.0
        var adBreakIndex = 0
        var totalAds = 0

        open fun applyFrom(source: AdBreak) {
            adBreakOffset = source.adBreakOffset
            adBreakIndex = source.adBreakIndex
            totalAds = source.totalAds
        }

        open fun build() = AdBreak(this)
    }
}
