/*
 * Action requesting that captions be turned on, carrying a strict flag.
 */
package com.drabelix.player.controls

data class EnableCaptionsAction(
    val strict: Boolean = true
) : Action()
