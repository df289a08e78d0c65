/*
 * Event that carries one VideoTrack, with data-class equality on that track.
 */
package com.drabelix.player.base

data class ChangeVideoTrackEvent(val track: VideoTrack): Event()
