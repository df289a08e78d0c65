/*
 * Supplies the current source's metadata title as display text on the watched player events, or
 * null when the source or metadata is absent.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeUpdateEvent

class TitleTextExtractor : PlayerTextExtractorSimple() {
    override val watchedEvents: List<Class<*>> = listOf(
        EmptiedEvent::class.java,
        LoadedMetadataEvent::class.java,
        CanPlayEvent::class.java,
        TimeUpdateEvent::class.java
    )

    override fun extractText(playerState: PlayerState): String? {
        return playerState.source?.metadata?.title
    }
}
