/*
 * An Event that carries one AudioTrack; being a data class, it compares by value.
 */
package com.drabelix.player.base

data class RemoveAudioTrackEvent(
    val track: AudioTrack
) : Event()
