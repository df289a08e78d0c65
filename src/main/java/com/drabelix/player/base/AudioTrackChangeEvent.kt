/*
 * Deprecated event that holds a general Track rather than an AudioTrack.
 */
package com.drabelix.player.base

@Deprecated(
    "Renamed to ChangeAudioTrackEvent",
    ReplaceWith("ChangeAudioTrackEvent")
)
data class AudioTrackChangeEvent(val track: Track): Event()
