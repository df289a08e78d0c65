package com.drabelix.player.base

/**
 * Value object for MIME type (see: https://en.wikipedia.org/wiki/Media_type).
 *
 * @property type a general type of data (such as "video")
 * @property subtype the specific kind of data (such as "mp4")
 * @property extras any additional optional parameters as a dictionary (such as "codecs")
 */
class MimeType(val type: String, val subtype: String, val extras: Map<String, String>) {
    /**
     * @param type a general type of data (such as "video")
     * @param subtype the specific kind of data (such as "mp4")
     */
    constructor(type: String, subtype: String) : this(type, subtype, mapOf())

    /**
     * Extras with a null or empty value are left out.
     */
    @Suppress("RedundantVisibilityModifier")
    public constructor(type: String, subtype: String, vararg extras: Pair<String, String?>) : this(
        type, subtype, extras.mapNotNull { (key, value) -> if (value.isNullOrEmpty()) null else key to value }.toMap()
    )

    /**
     * General MIME type without extras.
     */
    val general: MimeType = if (extras.isEmpty()) this else MimeType(type, subtype)

    override fun hashCode(): Int = type.hashCode() xor subtype.hashCode()

    override fun equals(other: Any?) = when (other) {
        is MimeType -> equals(other)
        is String -> equals(other)
        else -> false
    }

    fun equals(other: MimeType) = type == other.type && subtype == other.subtype && extras == other.extras

    fun equals(other: String): Boolean = (parse(other)?.let { equals(it) } ?: (toString() == other))

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(type).append("/").append(subtype)
        extras.forEach { (key, value) ->
            builder.append("; ").append(key).append("=\"").append(value).append("\"")
        }
        return builder.toString()
    }

    companion object {
        const val TYPE_VIDEO = "video"
        const val TYPE_AUDIO = "audio"
        const val TYPE_TEXT = "text"
        const val TYPE_APPLICATION = "application"

        /**
         * Parses formatted MIME type definition (such as from HTTP `content-type` header;
         * see `https://en.wikipedia.org/wiki/Media_type`).
         * @return [MimeType] if success; `null` otherwise
         */
        fun parse(input: String?): MimeType? {
            if (input.isNullOrEmpty()) return null
            var type: String? = null
            var subtype: String? = null
            val extras = hashMapOf<String, String>()
            input.split(';').forEachIndexed { index, pair ->
                if (index == 0) {
                    pair.split('/').apply {
                        if (size != 2) return null
                        type = get(0)
                        subtype = get(1)
                    }
                } else {
                    pair.split('=').apply {
                        if (size != 2) return null
                        val key = get(0).trim().removeSurrounding("\"")
                        val value = get(1).trim().removeSurrounding("\"")
                        extras[key] = value
                    }
                }
            }

            if (type.isNullOrEmpty()) return null
            if (subtype.isNullOrEmpty()) return null

            return MimeType(type!!, subtype!!, extras)
        }
    }
}
