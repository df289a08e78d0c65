/*
 * Key payload with an optional key event and an optional character code.
 */
package com.meldalio.tv.player.model

internal class KeyEventBundle (
    val keyEvent: JsKeyEvent? = null,
    val unicodeChar: Int? = null,
    json: String? = null
) : DataBundle(json)
