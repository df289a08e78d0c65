/*
 * Event subtype carrying the AudioTrack reported as added.
 */
package com.drabelix.player.base

data class AddAudioTrackEvent(
        val track: AudioTrack
) : Event()
