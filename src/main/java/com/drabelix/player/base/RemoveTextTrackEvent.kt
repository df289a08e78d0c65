/*
 * An Event that carries one TextTrack; being a data class, it compares by value.
 */
package com.drabelix.player.base

data class RemoveTextTrackEvent(
    val track: TextTrack
) : Event()
