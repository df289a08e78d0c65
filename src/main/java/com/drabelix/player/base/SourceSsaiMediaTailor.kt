package com.drabelix.player.base

import java.net.URI

/***
 * Server-side inserted MediaTailor ad breaks.
 */
public open class SourceSsaiMediaTailor(
    builder: Builder
    ): SourceSsai() {

    public companion object {

        public const val TYPE: String = "awsmediatailor"

    }

    /**
     * Building without sessionUrl fails here, so Builder.build() throws IllegalArgumentException.
     */
    public val sessionUrl: URI = builder.sessionUrl ?: throw IllegalArgumentException("Missing ssai.sessionUrl")

    /**
     * Copied, so later edits to the builder's map do not reach this instance.
     */
    public val adsParams: Map<String, String> = builder.adsParams.toMap()

    /**
     * Only sessionUrl is hashed; equals also compares it, so hashes stay consistent.
     */
    override fun hashCode(): Int = sessionUrl.hashCode()

    override fun equals(other: Any?): Boolean =
        other is SourceSsaiMediaTailor
        && sessionUrl == other.sessionUrl
        && adsParams == other.adsParams


    /**
     * adsParams are not shown in the text.
     */
    override fun toString(): String = "SourceSsaiMediaTailor(sessionUrl=$sessionUrl)"

    /**
     * Returns a new builder with all properties copied from this instance as snapshots.
     *
     * Builder operations change only the builders state and do not change the
     * [SourceSsaiMediaTailor] instance.
     */
    override fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    public open class Builder: SourceSsai.Builder() {

        public var sessionUrl: URI? = null

        public var adsParams: MutableMap<String, String> = mutableMapOf()


        public open fun applyFrom(source: SourceSsaiMediaTailor) {
            sessionUrl = source.sessionUrl
            // A fresh mutable copy, so the builder's edits stay out of the source.
            adsParams = source.adsParams.toMutableMap()
        }

        override fun build(): SourceSsaiMediaTailor = SourceSsaiMediaTailor(this)

    }

}
