/*
 * Describes FairPlay DRM settings (license server, provider, extras), built through its Builder,
 * with a fixed packageName. buildUpon copies an instance back into a new Builder through applyFrom
 * for editing. equals compares only licenseServer and provider, and hashCode uses licenseServer
 * alone.
 */
package com.drabelix.player.base

import java.net.URI
import org.json.JSONObject

open class SourceDrmFairplay protected constructor(builder: Builder) : SourceDrm() {
    open class Builder : SourceDrm.Builder() {
        var licenseServer: URI? = null
        var provider: String? = null

        var extras: JSONObject? = null

        open fun applyFrom(source: SourceDrmFairplay) {
            this.licenseServer = source.licenseServer
            this.provider = source.provider
            // extras is assigned by reference, so the builder and the source hold the same
            // JSONObject.
            this.extras = source.extras
        }

        override fun build(): SourceDrmFairplay {
            return SourceDrmFairplay(this)
        }
    }

    override val packageName: String
        get() = "com.apple.fps"

    val licenseServer: URI? = builder.licenseServer
    val provider: String? = builder.provider

    val extras: JSONObject? = builder.extras

    override fun hashCode(): Int {
        return licenseServer?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SourceDrmFairplay($licenseServer)"
    }

    /**
     * extras is not compared, so two configs that differ only in extras are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SourceDrmFairplay) {
            return (this.licenseServer == other.licenseServer
                && this.provider == other.provider
            )
        }
        return false
    }

    override fun buildUpon(): Builder {
        return Builder().apply { applyFrom(this@SourceDrmFairplay) }
    }
}
