/*
 * Describes PlayReady DRM settings: license server, whether to force it, authorization,
 * persistence, content key ids, provider and extras. Instances are built through the Builder, and
 * buildUpon copies one back into a new Builder via applyFrom for editing. equals compares every
 * field except extras. hashCode uses licenseServer alone, which keeps it consistent with equals.
 */
package com.drabelix.player.base

import java.net.URI
import org.json.JSONObject

open class SourceDrmPlayready protected constructor(builder: Builder): SourceDrm() {
    open class Builder : SourceDrm.Builder() {
        var licenseServer: URI? = null
        var forceLicenseServer: Boolean = false
        var authorization: SourceAuthorization? = null
        var persistent: Boolean = false
        var contentKeyIdList: List<String> = ArrayList()
        var provider: String? = null

        var extras: JSONObject? = null

        open fun applyFrom(source: SourceDrmPlayready) {
            this.licenseServer = source.licenseServer
            this.forceLicenseServer = source.forceLicenseServer
            this.authorization = source.authorization
            this.persistent = source.persistent
            // The key id list is copied into a new mutable list, so editing it in the builder
            // leaves the source's list unchanged.
            this.contentKeyIdList = source.contentKeyIdList.toMutableList()
            this.provider = source.provider
            this.extras = source.extras
        }

        override fun build(): SourceDrmPlayready {
            return SourceDrmPlayready(this)
        }
    }

    override val packageName: String
        get() = "com.microsoft.playready"

    val licenseServer: URI? = builder.licenseServer
    val forceLicenseServer: Boolean = builder.forceLicenseServer
    val authorization: SourceAuthorization? = builder.authorization
    val persistent: Boolean = builder.persistent
    /**
     * Stored without a copy, so this instance shares the list object that the builder held when
     * build was called.
     */
    val contentKeyIdList: List<String> = builder.contentKeyIdList
    val provider: String? = builder.provider

    val extras: JSONObject? = builder.extras

    /**
     * Sources that are equal always share licenseServer, so their hashes agree. Sources that
     * differ only in the other fields collide.
     */
    override fun hashCode(): Int {
        return licenseServer?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SourceDrmPlayready($licenseServer)"
    }

    /**
     * forceLicenseServer and persistent take part in equality, so two configs that differ only in
     * these flags are not equal. extras is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SourceDrmPlayready) {
            return (this.licenseServer == other.licenseServer
                && this.forceLicenseServer == other.forceLicenseServer
                && this.authorization == other.authorization
                && this.persistent == other.persistent
                && this.contentKeyIdList == other.contentKeyIdList
                && this.provider == other.provider
            )
        }
        return false
    }

    /**
     * Returns a Builder filled from this instance, so calling build on it without edits gives an
     * object equal to this one.
     */
    override fun buildUpon(): Builder {
        return Builder().apply { applyFrom(this@SourceDrmPlayready) }
    }

}
