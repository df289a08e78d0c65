/*
 * Action that carries an arbitrary source object together with a boolean value.
 */
package com.drabelix.player.controls

data class DisableControlsAction(val source: Any, val value: Boolean) : Action()
