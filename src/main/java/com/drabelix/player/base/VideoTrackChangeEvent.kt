/*
 * Deprecated Event subtype holding one Track; callers are pointed to ChangeVideoTrackEvent.
 */
package com.drabelix.player.base

@Deprecated("Renamed to ChangeVideoTrackEvent", replaceWith = ReplaceWith("ChangeVideoTrackEvent"))
public data class VideoTrackChangeEvent(public val track: Track) : Event()
