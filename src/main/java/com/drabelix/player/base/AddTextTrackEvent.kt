/*
 * Event subtype carrying the TextTrack reported as added.
 */
package com.drabelix.player.base

data class AddTextTrackEvent(
        val track: TextTrack
) : Event()
