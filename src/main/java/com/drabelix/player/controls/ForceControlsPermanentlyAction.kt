/*
 * Action pairing a source object with a boolean for forcing controls permanently.
 */
package com.drabelix.player.controls

data class ForceControlsPermanentlyAction(
    val source: Any,
    val value: Boolean
) : Action()
