/*
 * Error payload with a numeric code that defaults to 0, and a message.
 */
package com.meldalio.tv.player.model

internal class ErrorBundle(
    val errorCode: Int = 0,
    val errorMsg: String? = null,
    json: String? = null) : DataBundle(json)
