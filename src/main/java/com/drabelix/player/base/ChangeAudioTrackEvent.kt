/*
 * Event that carries one AudioTrack, with data-class equality on that track.
 */
package com.drabelix.player.base

data class ChangeAudioTrackEvent(val track: AudioTrack): Event()
