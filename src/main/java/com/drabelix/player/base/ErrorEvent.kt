/*
 * Event wrapping a PlayerException, so that a listener receives the error as an event.
 */
package com.drabelix.player.base

data class ErrorEvent(val error: PlayerException) : Event()
