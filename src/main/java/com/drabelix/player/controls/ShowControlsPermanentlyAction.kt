package com.drabelix.player.controls

/**
 * Show or hide controls permanently.
 */
data class ShowControlsPermanentlyAction(
        val source: Any,
        val value: Boolean) : Action()
