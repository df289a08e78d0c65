/*
 * Extends a Widevine DRM source with release PID, account and token fields. Its Builder presets
 * provider to "comcast" and copies these three fields on top of the base ones. The Builder's
 * applyFrom for the base type checks the runtime class. A plain Widevine source therefore fills
 * only the base fields, while a Comcast source also brings its own.
 */
package com.drabelix.player.base

import java.net.URI

/**
 * A provider for TP/Comcast DRM's with specific DRM-related fields.
 *
 * @property releasePid the release PID
 * @property account    TP account id
 * @property token      TP token
 *
 * @see SourceDrmWidevine
 */
open class SourceDrmWidevineComcast(builder: Builder) : SourceDrmWidevine(builder) {
    val releasePid = builder.releasePid
    val account = builder.account
    val token = builder.token

    /**
     * Hashes only releasePid, which equals also compares, so equal instances always hash alike; a
     * null releasePid hashes to 0.
     */
    override fun hashCode(): Int {
        return releasePid?.hashCode() ?: 0
    }
    override fun equals(other: Any?): Boolean {
        return other is SourceDrmWidevineComcast && releasePid == other.releasePid && account == other.account && token == other.token && super.equals(other)
    }
    override fun toString(): String {
        return "SourceDrmWidevineComcast($releasePid)"
    }
    override fun buildUpon(): Builder {
        return Builder().apply {
            applyFrom(this@SourceDrmWidevineComcast)
        }
    }

    open class Builder : SourceDrmWidevine.Builder() {
        var releasePid: String? = null
        var account: String? = null
        var token: String? = null

        init {
            provider = PROVIDER_NAME
        }

        open fun applyFrom(source: SourceDrmWidevineComcast) {
            super.applyFrom(source)
            this.releasePid = source.releasePid
            this.account = source.account
            this.token = source.token
        }

        /**
         * After the is check, the smart cast picks the Comcast overload rather than this method,
         * so the call does not recurse. Callers holding a base-typed reference still get the extra
         * fields copied.
         */
        override fun applyFrom(source: SourceDrmWidevine) {
            if (source is SourceDrmWidevineComcast)
                applyFrom(source)
            else
                super.applyFrom(source)
        }

        override fun build(): SourceDrmWidevineComcast {
            return SourceDrmWidevineComcast(this)
        }
    }

    companion object {
        const val PROVIDER_NAME = "comcast"

        /**
         * Detects Comcast license servers
         */
        fun autodetect(licenseUrl: URI?): Boolean {
            // Compares the exact host only, so subdomains or a null URL return false.
            return licenseUrl != null && (licenseUrl.host == "widevine.entitlement.theplatform.com" || licenseUrl.host == "widevine.entitlement.theplatform.eu")
        }
    }
}
