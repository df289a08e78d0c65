package com.drabelix.player.base

import java.net.URI
import org.json.JSONObject

/**
 * DRM source for the Google Widevine DRM system
 * @property packageName        always the Widevine package name "com.widevine.alpha"
 * @property licenseServer      widevine license server URL
 * @property forceLicenseServer ignore content-specified license server URLs in favor of [licenseServer]
 * @property authorization      the DRM owner's custom solution for DRM authentication
 * @property persistent         persistent licenses may be required for offline playback (Android only)
 * @property contentKeyIdList   optional content key identifiers
 * @property provider           name identifying the widevine provider, or null if unknown/generic
 * @property extras             optional extras
 *
 * @see SourceDrmWidevineComcast
 * @see SourceDrmWidevineVualto
 */
open class SourceDrmWidevine protected constructor(builder: Builder) : SourceDrm() {
    val licenseServer = builder.licenseServer
    val forceLicenseServer = builder.forceLicenseServer
    /**
     * A fixed getter rather than a builder field, so nothing in Builder can change the reported
     * package name.
     */
    override val packageName: String
        get() = "com.widevine.alpha"
    val authorization = builder.authorization
    val persistent = builder.persistent
    val contentKeyIdList: List<String> = builder.contentKeyIdList
    val provider = builder.provider
    val extras = builder.extras

    /**
     * Hashes licenseServer only, which equal objects always share; a null licenseServer hashes to
     * 0.
     */
    override fun hashCode(): Int {
        return licenseServer?.hashCode() ?: 0
    }
    override fun equals(other: Any?): Boolean {
        // extras takes no part in equality, so sources that differ only in extras compare equal.
        return other is SourceDrmWidevine && licenseServer == other.licenseServer && forceLicenseServer == other.forceLicenseServer && authorization == other.authorization && persistent == other.persistent && contentKeyIdList == other.contentKeyIdList && provider == other.provider
    }
    override fun toString(): String {
        return "SourceDrmWidevine($licenseServer)"
    }
    override fun buildUpon(): Builder {
        return Builder().apply {
            applyFrom(this@SourceDrmWidevine)
        }
    }

    open class Builder : SourceDrm.Builder() {
        var licenseServer: URI? = null
        var forceLicenseServer = false
        var authorization: SourceAuthorization? = null
        var persistent = false
        var contentKeyIdList = mutableListOf<String>()
        var provider: String? = null
        var extras: JSONObject? = null

        open fun applyFrom(source: SourceDrmWidevine) {
            this.licenseServer = source.licenseServer
            this.forceLicenseServer = source.forceLicenseServer
            this.authorization = source.authorization
            this.persistent = source.persistent
            // A fresh list, so adding or removing key ids through this builder does not touch the
            // source's list.
            this.contentKeyIdList = source.contentKeyIdList.toMutableList()
            this.provider = source.provider
            // The same JSONObject reference is shared between the source and this builder, not a
            // copy.
            this.extras = source.extras
        }

        override fun build(): SourceDrmWidevine {
            return SourceDrmWidevine(this)
        }
    }
}
