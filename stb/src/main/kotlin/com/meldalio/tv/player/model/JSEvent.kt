/*
 * Pairs a command with its optional payload, which can be replaced.
 */
package com.meldalio.tv.player.model

data class JSEvent(val cmd: Command, var data: DataBundle? = null)
