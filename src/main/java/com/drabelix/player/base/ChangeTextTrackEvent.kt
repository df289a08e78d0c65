/*
 * Event that carries one TextTrack, with data-class equality on that track.
 */
package com.drabelix.player.base

data class ChangeTextTrackEvent(val track: TextTrack): Event()
