/*
 * Groups an error's stream URL, cause, and video and audio formats, all of them nullable.
 */
package com.meldalio.tv.player.model

internal class PlayerError(
        val streamUrl: String?, val cause : String?, val videoFormat: String?, val audioFormat: String?
)
