/*
 * Holds an optional key code used inside key event payloads.
 */
package com.meldalio.tv.player.model

internal class JsKeyEvent(val mKeyCode: Int? = null)
