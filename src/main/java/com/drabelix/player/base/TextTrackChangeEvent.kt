/*
 * Data event carrying one track, so equality and hashing follow that track.
 */
package com.drabelix.player.base

@Deprecated("Renamed to ChangeTextTrackEvent", replaceWith = ReplaceWith("ChangeTextTrackEvent"))
data class TextTrackChangeEvent(val track: Track): Event()
