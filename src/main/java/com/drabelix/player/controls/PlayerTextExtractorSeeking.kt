package com.drabelix.player.controls

import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeProvider
import com.drabelix.player.base.TimeProviderAndroid

/**
 * Implementation of a [PlayerTextExtractor] that extracts text using a [SharedSeekingContext] and a [TimeProvider].
 * Implement [extractText] to return the intended text representation of the `PlayerState`.
 */
abstract class PlayerTextExtractorSeeking : PlayerTextExtractor {

    override val watchedEvents = emptyList<Class<*>>()
    override val contextSources = listOf(
            SharedSeekingContext::class.java
            , TimeProvider::class.java
    )

    /**
     * Extracts the text to display from the `playerState`.
     *
     * @param playerState A `PlayerState` instance
     * @param seekingContext The shared seeking context, or null if not available
     * @param timeProvider The time provider
     * @return The text to display
     */
    abstract fun extractText(playerState: PlayerState, seekingContext: SharedSeekingContext?, timeProvider: TimeProvider): String

    /**
     * Requires at least two values, ordered as contextSources; a missing seeking context stays
     * null, a missing time provider defaults to TimeProviderAndroid.
     */
    override fun extractText(playerState: PlayerState, contextValues: List<Any?>): String {
        // Context values arrive in the order of contextSources
        return extractText(
                playerState
                , contextValues[0] as? SharedSeekingContext
                , contextValues[1] as? TimeProvider ?: TimeProviderAndroid()
        )
    }
}
