/*
 * Playback payload: an optional URL, a start position that defaults to 0, and a DRM server URL.
 */
package com.meldalio.tv.player.model

class PlayerBundle(
    val url: String? = null,
    val position: Long = 0L,
    val drmServerUrl: String? = null,
    json: String? = null
) : DataBundle(json)
