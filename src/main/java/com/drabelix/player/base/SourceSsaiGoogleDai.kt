/*
 * Describes a Google DAI server-side ad setup with fixed values copied from a mutable Builder when
 * the object is built. buildUpon goes the other way: it returns a fresh Builder filled by
 * applyFrom, so edits to either one never reach the other. The ad tag parameter map is copied in
 * both directions, so the two never share a map.
 */
package com.drabelix.player.base

/***
 * Server-side inserted Google DAI ad breaks.
 */
public open class SourceSsaiGoogleDai(
    builder: Builder
    ): SourceSsai() {

    public companion object {

        public const val TYPE: String = "googledai"

    }

    public val apiKey: String? = builder.apiKey

    public val authToken: String? = builder.authToken

    public val live: Boolean = builder.live

    public val assetKey: String? = builder.assetKey

    public val contentSourceId: String? = builder.contentSourceId

    public val videoId: String? = builder.videoId

    /**
     * toMap copies the map, so changes to the builder's map after build do not show here.
     */
    public val adTagParameters: Map<String, String> = builder.adTagParameters.toMap()

    /**
     * Only videoId is hashed. Because equals also requires an equal videoId, equal instances
     * always hash alike, and every instance with a null videoId hashes to 0.
     */
    override fun hashCode(): Int = videoId?.hashCode() ?: 0

    /**
     * Only the five identifier fields are compared. live and adTagParameters are left out, so
     * instances that differ only in those count as equal.
     */
    override fun equals(other: Any?): Boolean =
        other is SourceSsaiGoogleDai
        && apiKey == other.apiKey
        && authToken == other.authToken
        && assetKey == other.assetKey
        && contentSourceId == other.contentSourceId
        && videoId == other.videoId


    override fun toString(): String = "SourceSsaiGoogleDai(assetKey=$assetKey, contentSourceId=$contentSourceId, videoId=$videoId)"

    /**
     * Returns a new builder with all properties copied from this instance as snapshots.
     *
     * Builder operations change only the builders state and do not change the
     * [SourceSsaiGoogleDai] instance.
     */
    override fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    public open class Builder: SourceSsai.Builder() {

        public var apiKey: String? = null

        public var authToken: String? = null

        public var live = false

        public var assetKey: String? = null

        public var contentSourceId: String? = null

        public var videoId: String? = null

        public var adTagParameters: MutableMap<String, String> = mutableMapOf()


        public open fun applyFrom(source: SourceSsaiGoogleDai) {
            apiKey = source.apiKey
            authToken = source.authToken
            live = source.live
            assetKey = source.assetKey
            contentSourceId = source.contentSourceId
            videoId = source.videoId
            // toMutableMap gives the builder its own map, so adding parameters here leaves the
            // source instance's map unchanged.
            adTagParameters = source.adTagParameters.toMutableMap()
        }

        override fun build(): SourceSsaiGoogleDai = SourceSsaiGoogleDai(this)

    }


}
