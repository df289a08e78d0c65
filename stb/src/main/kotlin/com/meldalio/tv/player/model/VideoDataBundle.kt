/*
 * Holds video height, width and bitrate, each as an optional string.
 */
package com.meldalio.tv.player.model

internal class VideoDataBundle(
    val height: String? = null,
    val width: String? = null,
    val bitrate: String? = null,
    json: String? = null
) : DataBundle(json)
