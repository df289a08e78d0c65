/*
 * Wraps a single VAST/VPAID tag URI as an ad source. The protected constructor means outside code
 * creates instances through Builder.build(). buildUpon copies the url back into a new Builder.
 */
package com.drabelix.player.base

import java.net.URI

/**
 * Ad source for Google IMA SDK compatible VAST/VPAID tags
 * @property url   VAST/VPAID tag URL
 */
open class SourceImaAds protected constructor(builder: Builder) : SourceAds() {
    /**
     * Throws when the builder's url was never set, so a built instance always has a non-null url.
     */
    val url = builder.url ?: throw IllegalStateException("Missing SourceImaAds.url")

    override fun hashCode(): Int {
        return url.hashCode()
    }
    override fun equals(other: Any?): Boolean {
        return other is SourceImaAds && url == other.url
    }
    override fun toString(): String {
        return url.toString()
    }
    override fun buildUpon(): Builder {
        return Builder().apply {
            applyFrom(this@SourceImaAds)
        }
    }

    open class Builder : SourceAds.Builder() {
        var url: URI? = null

        open fun applyFrom(source: SourceImaAds) {
            this.url = source.url
        }

        override fun build(): SourceImaAds {
            return SourceImaAds(this)
        }
    }
}
