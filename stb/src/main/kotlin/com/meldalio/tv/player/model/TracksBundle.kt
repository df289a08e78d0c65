/*
 * Carries a list of tracks, which defaults to a new empty list.
 */
package com.meldalio.tv.player.model

internal class TracksBundle(
    val tracks: List<Track> = ArrayList<Track>(),
    json: String? = null
) : DataBundle(json)
