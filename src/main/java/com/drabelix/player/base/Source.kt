/*
 * Describes a media source as an immutable, Serializable value that is created from a mutable
 * Builder. buildUpon goes the other way: it fills a fresh Builder through applyFrom, so changes
 * follow the path source, buildUpon, edit, build. Both classes are open, and subclasses can
 * override applyFrom, build and buildUpon to carry their own fields. equals compares most fields,
 * while isEquivalentTo is a looser check.
 */
package com.drabelix.player.base

import java.io.Serializable
import java.net.URI
import org.json.JSONObject

@Suppress("DeprecatedCallableAddReplaceWith")
open class Source protected constructor(builder: Builder): Serializable {
    open class Builder {
        var url: URI? = null
        var mimeType: MimeType? = null
        /**
         * Defaults are empty lists rather than null, so a Source built without them still exposes
         * non-null lists.
         */
        var textTracks: List<SourceTextTrack> = ArrayList()
        var authorization: SourceAuthorization? = null
        var posters: List<SourcePoster> = ArrayList()
        var metadata: SourceMetadata? = null
        var drm: List<SourceDrm> = ArrayList()
        var ads: SourceAds? = null
        var ssai: SourceSsai? = null
        var thumbnails: SourceThumbnails? = null
        var offlineContentId: String? = null
        var lowLatency: Boolean = false
        var timeline: List<SourceTimelineEvent> = ArrayList()
        var extras: JSONObject? = null

        @Suppress("DEPRECATION")
        @Deprecated(message = "Replaced with posters", replaceWith = ReplaceWith("posters"))
        var poster: List<SourcePoster>
            get() = posters
            set(value) { posters = value }

        /**
         * The four list fields are copied into new mutable lists, so editing them in the builder
         * cannot change the source's lists. Every other field, including extras, is assigned by
         * reference.
         */
        @Suppress("DEPRECATION")
        open fun applyFrom(source: Source) {
            url = source.url
            mimeType = source.mimeType
            textTracks = source.textTracks.toMutableList()
            authorization = source.authorization
            posters = source.posters.toMutableList()
            drm = source.drm.toMutableList()
            ads = source.ads
            ssai = source.ssai
            metadata = source.metadata
            thumbnails = source.thumbnails
            offlineContentId = source.offlineContentId
            lowLatency = source.lowLatency
            timeline = source.timeline.toMutableList()
            extras = source.extras
        }

        open fun build(): Source {
            return Source(this)
        }
    }

    val url: URI? = builder.url
    val mimeType: MimeType? = builder.mimeType
    /**
     * Stored without a copy, so this Source shares the list object held by the builder at build
     * time. The same holds for posters and drm.
     */
    val textTracks: List<SourceTextTrack> = builder.textTracks
    val authorization: SourceAuthorization? = builder.authorization
    val posters: List<SourcePoster> = builder.posters
    val metadata: SourceMetadata? = builder.metadata
    val drm: List<SourceDrm> = builder.drm
    val ads: SourceAds? = builder.ads
    val ssai: SourceSsai? = builder.ssai
    val thumbnails: SourceThumbnails? = builder.thumbnails
    val offlineContentId: String? = builder.offlineContentId
    val lowLatency: Boolean = builder.lowLatency
    /**
     * Unlike the other lists, timeline is copied with toList, so later changes to the builder's
     * list do not reach this Source.
     */
    val timeline: List<SourceTimelineEvent> = builder.timeline.toList()
    /**
     * The JSONObject is held through SerializableJson, and the extras getter reads it back from
     * there.
     */
    private val extrasJson = SerializableJson(builder.extras)
    val extras: JSONObject?
        get() = extrasJson.json

    @Suppress("DEPRECATION")
    @Deprecated(message = "Replaced with posters", replaceWith = ReplaceWith("posters"))
    val poster: List<SourcePoster>
        get() = posters

    /**
     * Uses only url. Sources that are equal always share a url, so their hashes match. Sources
     * that differ in other fields but share a url collide.
     */
    override fun hashCode(): Int {
        return url?.hashCode() ?: 0
    }

    /**
     * offlineContentId and extras are left out of the comparison. The is-check also accepts
     * subclasses, so a subclass instance can equal a plain Source whose fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Source) {
            return (this.url == other.url
                && this.mimeType == other.mimeType
                && this.textTracks == other.textTracks
                && this.authorization == other.authorization
                && this.posters == other.posters
                && this.drm == other.drm
                && this.ads == other.ads
                && this.ssai == other.ssai
                && this.metadata == other.metadata
                && this.thumbnails == other.thumbnails
                && this.lowLatency == other.lowLatency
                && this.timeline == other.timeline
            )
        }
        return false
    }

    /**
     * A looser check than equals that ignores posters, metadata, thumbnails, lowLatency and
     * timeline. For example, two sources that differ only in their posters are equivalent but not
     * equal.
     */
    open fun isEquivalentTo(other: Source): Boolean {
        return (this.url == other.url
            && this.mimeType == other.mimeType
            && this.textTracks == other.textTracks
            && this.authorization == other.authorization
            && this.drm == other.drm
            && this.ads == other.ads
            && this.ssai == other.ssai
        )
    }

    override fun toString(): String {
        return "$url (mimeType=$mimeType)"
    }

    /**
     * Returns the base Builder, so a subclass has to override this to keep its own type and
     * fields.
     */
    open fun buildUpon(): Builder {
        return Builder().apply { applyFrom(this@Source) }
    }
}
