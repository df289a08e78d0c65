/*
 * Describes an audio track by its channel count, bitrate and optional codec, on top of the base
 * track data. A track is made only through its nested builder. buildUpon turns a track back into a
 * new builder filled through applyFrom, so an edited copy can be built from it. Equality compares
 * the three audio fields plus the base fields, but the hash uses only the id.
 */
package com.drabelix.player.base

import androidx.annotation.CallSuper

/**
 * The audio track descriptor
 *
 * @property channels Number of channels
 * @property bitrate Bitrate
 * @property codec Codec name or null if unknown
 */
open class AudioTrack : Track {
    val channels: Int
    val bitrate: Int
    val codec: String?

    protected constructor(builder: Builder) : super(builder) {
        channels = builder.channels
        bitrate = builder.bitrate
        codec = builder.codec
    }

    override fun buildUpon(): Builder {
        return Builder().also { builder ->
            builder.applyFrom(this)
        }
    }

    /**
     * Hashes only the id, so tracks that differ only in channels, bitrate or codec get the same
     * hash but still compare unequal.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AudioTrack
                && channels == other.channels
                && bitrate == other.bitrate
                && codec == other.codec
                && super.equals(other)
    }

    /**
     * Audio track builder
     *
     * @see AudioTrack
     */
    open class Builder : Track.Builder() {
        /** @see [AudioTrack.channels] */
        var channels: Int = 0
        /** @see [AudioTrack.bitrate] */
        var bitrate: Int = 0
        /** @see [AudioTrack.codec] */
        var codec: String? = null

        @CallSuper
        override fun applyFrom(source: Track) {
            // The smart cast makes Kotlin choose the AudioTrack overload, which copies both base
            // and audio fields; any other track copies only base fields and leaves the audio
            // defaults.
            if (source is AudioTrack) {
                applyFrom(source)
            } else {
                super.applyFrom(source)
            }
        }

        @CallSuper
        open fun applyFrom(source: AudioTrack) {
            // The cast selects the base Track overload, so base fields are copied before the audio
            // ones.
            super.applyFrom(source as Track)

            channels = source.channels
            bitrate = source.bitrate
            codec = source.codec
        }

        init {
            // Each new audio builder starts with kind MAIN, before the caller or applyFrom sets
            // any fields.
            kind = TrackKind.MAIN
        }

        override fun build(): AudioTrack {
            return AudioTrack(this)
        }
    }
}
