package com.drabelix.player.controls

/** Skip ad. */
data class SkipAdAction(val skippableIn: Double) : Action()
