package com.drabelix.player.base

/**
 * Helper class providing some common set of codecs with
 * some handy utilities
 *
 * @property name Friendly name (for querying)
 * @property mimeType Media MimeType (platform specific)
 */
class Codec(
    val name: String,
    val mimeType: MimeType
) {
    /**
     * Equality and hash use the name only; two codecs with different MIME types but the same name
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Codec && this.name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return name
    }

    companion object {
        const val NAME_VIDEO_VP8 = "vp8"
        const val NAME_VIDEO_VP9 = "vp9"
        const val NAME_VIDEO_AV1 = "av1"
        const val NAME_VIDEO_H263 = "3gpp"
        const val NAME_VIDEO_H264 = "h264"
        const val NAME_VIDEO_H265 = "h265"
        const val NAME_VIDEO_MPEG2 = "mpeg2"
        const val NAME_VIDEO_MPEG4 = "mpeg4"

        const val NAME_AUDIO_MP3 = "mp3"
        const val NAME_AUDIO_AAC = "aac"
        const val NAME_AUDIO_VORBIS = "vorbis"
        const val NAME_AUDIO_OPUS = "opus"
        const val NAME_AUDIO_RAW = "raw"
        const val NAME_AUDIO_AC3 = "ac3"
        const val NAME_AUDIO_EAC3 = "eac3"

        const val NAME_TEXT_SRT = "srt"
        const val NAME_TEXT_TTML = "ttml"
        const val NAME_TEXT_VTT = "vtt"
        const val NAME_TEXT_CEA608 = "cea608"

        val VIDEO_VP8 = makeCodec(NAME_VIDEO_VP8, "video/x-vnd.on2.vp8")
        val VIDEO_VP9 = makeCodec(NAME_VIDEO_VP9, "video/x-vnd.on2.vp9")
        val VIDEO_AV1 = makeCodec(NAME_VIDEO_AV1, "video/av01")
        val VIDEO_H263 = makeCodec(NAME_VIDEO_H263, "video/3gpp")
        val VIDEO_H264 = makeCodec(NAME_VIDEO_H264, "video/avc")
        val VIDEO_H265 = makeCodec(NAME_VIDEO_H265, "video/hevc")
        val VIDEO_MPEG2 = makeCodec(NAME_VIDEO_MPEG2, "video/mpeg2")
        val VIDEO_MPEG4 = makeCodec(NAME_VIDEO_MPEG4, "video/mp4v-es")

        val AUDIO_MP3 = makeCodec(NAME_AUDIO_MP3, "audio/mpeg")
        val AUDIO_AAC = makeCodec(NAME_AUDIO_AAC, "audio/mp4a-latm")
        val AUDIO_VORBIS = makeCodec(NAME_AUDIO_VORBIS, "audio/vorbis")
        val AUDIO_OPUS = makeCodec(NAME_AUDIO_OPUS, "audio/opus")
        val AUDIO_RAW = makeCodec(NAME_AUDIO_RAW, "audio/raw")
        val AUDIO_AC3 = makeCodec(NAME_AUDIO_AC3, "audio/ac3")
        val AUDIO_EAC3 = makeCodec(NAME_AUDIO_EAC3, "audio/eac3")

        /**
         * TEXT_SRT is not listed in allTextCodecs, so fromName("srt") and the MIME lookups return
         * null for it.
         */
        val TEXT_SRT = Codec(NAME_TEXT_SRT, SubtitleSrt.mimeType)
        val TEXT_TTML = Codec(NAME_TEXT_TTML, SubtitleTtml.mimeType)
        val TEXT_VTT = makeCodec(NAME_TEXT_VTT, "text/vtt")
        val TEXT_CEA608 = makeCodec(NAME_TEXT_CEA608, "text/cea-608")

        /**
         * Companion properties initialise in order; these lists and the indices below must stay
         * after the codec values or they would hold nulls.
         */
        val allVideoCodecs = listOf(
            VIDEO_VP8,
            VIDEO_VP9,
            VIDEO_AV1,
            VIDEO_H264,
            VIDEO_H265,
            VIDEO_MPEG4,
            VIDEO_H263,
            VIDEO_MPEG2
        )

        val allAudioCodecs = listOf(
            AUDIO_MP3,
            AUDIO_AAC,
            AUDIO_VORBIS,
            AUDIO_OPUS,
            AUDIO_RAW,
            AUDIO_AC3,
            AUDIO_EAC3
        )

        val allTextCodecs = listOf(
            TEXT_VTT,
            TEXT_TTML,
            TEXT_CEA608
        )

        val allCodecs = allVideoCodecs + allAudioCodecs + allTextCodecs

        // Indices for mime/name lookups
        private val indexByMime = allCodecs.map { Pair(it.mimeType, it) }.toMap()
        private val indexByName = allCodecs.map { Pair(it.name, it) }.toMap()

        /**
         * Returns a predefined codec from the name or null
         *
         * @param name Codec name (see NAME_* in Codec.Companion)
         */
        fun fromName(name: String?): Codec? {
            return indexByName[name]
        }

        /**
         * Returns a predefined codec from a mime type or null
         *
         * This function first tries to get a predefined codec,
         * then matches the first entry of the codecs extra parameter or returns null.
         *
         * @param mimeType Media MimeType to match against
         */
        fun fromMimeType(mimeType: MimeType): Codec? {
            indexByMime[mimeType]?.let { return it }
            // A non-String value under "codecs" throws ClassCastException. Only the first entry is
            // used, so "avc1.64001f, mp4a.40.2" yields VIDEO_H264.
            val codecs = mimeType.extras["codecs"] as String? ?: return null
            return codecs.split(',').firstOrNull()?.trim()?.let { fromCodecsParameter(it) }
        }

        /**
         * Get a codec from a single value of the `codecs` MIME parameter
         *
         * @param codec A single codec value, null or empty gives null.
         */
        fun fromCodecsParameter(codec: String?): Codec? {
            return when {
                codec.isNullOrEmpty() -> null
                // Matching is case-sensitive prefix matching, so "AVC1.64001f" gives null.
                codec.startsWith("avc1") || codec.startsWith("avc3") -> VIDEO_H264
                codec.startsWith("av01") -> VIDEO_AV1
                codec.startsWith("hev1") || codec.startsWith("hvc1") -> VIDEO_H265
                codec.startsWith("vp9") || codec.startsWith("vp09") -> VIDEO_VP9
                codec.startsWith("vp8") || codec.startsWith("vp08") -> VIDEO_VP8

                codec.startsWith("mp4a") -> AUDIO_AAC
                codec.startsWith("ac-3") || codec.startsWith("dac3") -> AUDIO_AC3
                codec.startsWith("ec-3") || codec.startsWith("dec3") -> AUDIO_EAC3
                codec.startsWith("opus") -> AUDIO_OPUS
                codec.startsWith("vorbis") -> AUDIO_VORBIS
                codec.startsWith("wvtt") -> TEXT_VTT
                codec.startsWith("stpp") -> TEXT_TTML
                // Uses contains rather than a prefix, and maps cea708 to the CEA608 codec as well.
                codec.contains("cea708") || codec.contains("eia608") || codec.contains("cea608") -> TEXT_CEA608
                else -> null
            }
        }

        /**
         * Constructs a new codec, parse the mime type as that
         * is always known at build time.
         *
         * @param name User friendly name
         * @param mimeType MimeType string (use MimeType.parse)
         */
        private fun makeCodec(name: String, mimeType: String): Codec {
            // A MIME literal that fails to parse aborts companion initialisation, so every later
            // use of Codec fails too.
            val type = MimeType.parse(mimeType) ?: throw IllegalStateException("Could not parse MIME type $mimeType")
            return Codec(name, type)
        }
    }
}
