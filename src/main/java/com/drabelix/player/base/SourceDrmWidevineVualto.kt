/*
 * Extends a Widevine DRM source with a token and kid. Its Builder presets provider to "vualto" and
 * copies both fields after the base ones. The applyFrom for the base type dispatches on the
 * runtime class, so only a Vualto source brings its token and kid along.
 */
package com.drabelix.player.base

import java.net.URI

/**
 * DrmSource Vualto Widevine DRM specific fields
 */
open class SourceDrmWidevineVualto(builder: Builder) : SourceDrmWidevine(builder) {
    val token = builder.token
    val kid = builder.kid

    /**
     * Uses token alone, a field equals also checks, which keeps hashing consistent with equality;
     * a null token gives 0.
     */
    override fun hashCode(): Int {
        return token?.hashCode() ?: 0
    }

    override fun buildUpon(): Builder {
        return Builder().apply {
            applyFrom(this@SourceDrmWidevineVualto)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is SourceDrmWidevineVualto && token == other.token && kid == other.kid && super.equals(other)
    }

    override fun toString(): String {
        return "SourceDrmWidevineVualto()"
    }

    open class Builder: SourceDrmWidevine.Builder() {
        var kid : String? = null
        var token : String? = null

        init {
            provider = PROVIDER_NAME
        }

        open fun applyFrom(source: SourceDrmWidevineVualto) {
            super.applyFrom(source)
            this.token = source.token
            this.kid = source.kid
        }

        override fun applyFrom(source: SourceDrmWidevine) {
            if (source is SourceDrmWidevineVualto)
                applyFrom(source)
            else
                super.applyFrom(source)
        }

        override fun build(): SourceDrmWidevineVualto {
            return SourceDrmWidevineVualto(this)
        }

    }

    companion object {
        const val PROVIDER_NAME = "vualto"

        fun autodetect(licenseUrl: URI?): Boolean {
            // True only for this exact host; a null URL gives false.
            return licenseUrl != null && licenseUrl.host == "widevine-proxy.drm.technology"
        }
    }
}
