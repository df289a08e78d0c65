/*
 * Describes a subtitle or caption track that is downloaded on its own, adding autoSelect, url,
 * mime type and authorization to the TextTrack fields. build fills in a missing id and then
 * creates the read-only instance. buildUpon copies an instance back into a new Builder through
 * applyFrom, which also copies the TextTrack fields via super.
 */
package com.drabelix.player.base

import java.net.URI

/***
 * Subtitles or closed captions requiring additional download
 */
public open class SourceTextTrack protected constructor(
    builder: Builder
): TextTrack(builder) {

    public val autoSelect: Boolean = builder.autoSelect

    public val url: URI? = builder.url

    public val mimeType: MimeType? = builder.mimeType

    public val authorization: SourceAuthorization? = builder.authorization

    /**
     * Only url is hashed. equals also requires an equal url, so equal tracks always hash alike.
     */
    override fun hashCode(): Int {
        return (
            url?.hashCode() ?: 0
        )
    }

    override fun equals(other: Any?): Boolean =
        other is SourceTextTrack
            && super.equals(other)
            && autoSelect == other.autoSelect
            && url == other.url
            && mimeType == other.mimeType
            && authorization == other.authorization

    override fun toString(): String = "$label (language=$language, url=$url)"

    override fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    public open class Builder: TextTrack.Builder() {

        public var autoSelect: Boolean = false

        public var url: URI? = null

        public var mimeType: MimeType? = null

        public var authorization: SourceAuthorization? = null

        public open fun applyFrom(source: SourceTextTrack) {
            super.applyFrom(source)
            autoSelect = source.autoSelect
            url = source.url
            mimeType = source.mimeType
            authorization = source.authorization
        }

        override fun build(): SourceTextTrack {
            // A null or empty id falls back to the url text, or stays null when url is also null.
            // The builder itself is changed, so later builds keep this id.
            if (id.isNullOrEmpty()) {
                id = url?.toString()
            }

            return SourceTextTrack(this)
        }

    }

}
