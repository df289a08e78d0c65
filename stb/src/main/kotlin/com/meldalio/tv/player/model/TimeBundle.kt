/*
 * Open base holding a current time; PositionBundle extends it with a duration.
 */
package com.meldalio.tv.player.model

open internal class TimeBundle(
    val currentTime: Long = 0L,
    json: String? = null
) : DataBundle(json)
