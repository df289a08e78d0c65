/*
 * Event subtype carrying the VideoTrack reported as added.
 */
package com.drabelix.player.base

data class AddVideoTrackEvent(
        val track: VideoTrack
) : Event()
