/*
 * Adds a duration to TimeBundle's current time; both default to 0.
 */
package com.meldalio.tv.player.model

internal class PositionBundle(
    val duration: Long = 0L,
    currentTime: Long = 0L,
    json: String? = null
) : TimeBundle(currentTime, json)
