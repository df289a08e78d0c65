package com.drabelix.player.controls

/**
 * Action for toggling the display of captions.
 * @constructor Creates an action.
 */
data class ToggleCaptionsAction(val strict: Boolean = true) : Action()
