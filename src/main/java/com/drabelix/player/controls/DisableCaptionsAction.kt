/*
 * Action that requests captions off; strict stays true unless a caller passes false.
 */
package com.drabelix.player.controls

data class DisableCaptionsAction(val strict: Boolean = true) : Action()
