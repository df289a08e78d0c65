/*
 * Holds a poster image's URI and size as immutable values, created directly or through the mutable
 * Builder. buildUpon copies an instance into a fresh Builder so callers can change some fields and
 * build a new poster.
 */
package com.drabelix.player.base

import java.io.Serializable
import java.net.URI

/**
 * Poster image presentable quite early
 * @property url    Poster image url
 * @property width  Image width, or 0 if unknown
 * @property height Image height, or 0 if unknown
 */
open class SourcePoster(val url: URI, val width: Int, val height: Int) : Serializable {

    /**
     * Throws IllegalStateException when the builder's url is null. Width and height pass through
     * unchecked.
     */
    constructor(builder: Builder) : this(url = builder.url ?: throw IllegalStateException("Missing SourceImage.url"), width = builder.width, height = builder.height)


    /**
     * Hashes only url. Posters that differ only in size therefore share a hash, while equals still
     * tells them apart.
     */
    override fun hashCode(): Int {
        return url.hashCode()
    }
    override fun equals(other: Any?): Boolean {
        return other is SourcePoster && url == other.url && width == other.width && height == other.height
    }
    override fun toString(): String {
        return "$url (${width}x$height)"
    }
    open fun buildUpon(): Builder {
        return Builder().apply {
            applyFrom(this@SourcePoster)
        }
    }

    open class Builder {
        var url: URI? = null
        var width = 0
        var height = 0

        open fun applyFrom(source: SourcePoster) {
            this.url = source.url
            this.width = source.width
            this.height = source.height
        }

        open fun build(): SourcePoster {
            return SourcePoster(this)
        }
    }
}
