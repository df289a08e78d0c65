package com.drabelix.player.base

import org.json.JSONObject

/**
 * DRM source for any DRM system that is not built in to the library.
 * @property packageName    the official DRM system "package name", suitable for Android's MediaDrm.isCryptoSchemeSupported().
 * @property extras         optional extras
 */
open class SourceDrmUnrecognized(builder: Builder) : SourceDrm() {
    constructor(packageName: String) : this(Builder().apply { this.packageName = packageName })
    /**
     * A builder without packageName fails here with IllegalArgumentException, so every instance
     * holds a non-null name.
     */
    override val packageName: String = builder.packageName ?: throw IllegalArgumentException("Missing packageName")
    val extras = builder.extras

    /**
     * Equality and hash use packageName alone, so two sources that differ only in extras compare
     * equal.
     */
    override fun hashCode(): Int {
        return packageName.hashCode()
    }
    override fun equals(other: Any?): Boolean {
        return other is SourceDrmUnrecognized && packageName == other.packageName
    }
    override fun toString(): String {
        return "SourceDrmUnrecognized($packageName)"
    }
    override fun buildUpon(): Builder {
        return Builder().apply {
            applyFrom(this@SourceDrmUnrecognized)
        }
    }

    open class Builder : SourceDrm.Builder() {
        var packageName: String? = null
        var extras: JSONObject? = null

        fun applyFrom(source: SourceDrmUnrecognized) {
            this.packageName = source.packageName
            this.extras = source.extras
        }

        override fun build(): SourceDrmUnrecognized {
            return SourceDrmUnrecognized(this)
        }
    }
}
