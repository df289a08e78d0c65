/*
 * Action for jumping to the live position, with unseekable, live-edge and force flags.
 */
package com.drabelix.player.controls

data class GoToLiveAction(
    val unseekable: Boolean = false,
    val onLiveEdge: Boolean = false,
    val force: Boolean = false
) : Action()
