package com.drabelix.player.controls

import com.drabelix.player.base.PlayerState

/**
 * Implementation of a [PlayerTextExtractor] that only extracts text from the player.
 *
 * Implement [extractText] to return the intended text representation of the `PlayerState`.
 */
abstract class PlayerTextExtractorSimple : PlayerTextExtractor {

    override val watchedEvents = emptyList<Class<*>>()
    /**
     * Declares no context, so the values passed in are ignored.
     */
    override val contextSources = emptyList<Class<*>>()

    /**
     * Extracts the text to display from the `playerState`.
     *
     * @param playerState A `PlayerState` instance
     * @return The text to display
     */
    abstract fun extractText(playerState: PlayerState): String

    override fun extractText(playerState: PlayerState, contextValues: List<Any?>) = extractText(playerState)
}
