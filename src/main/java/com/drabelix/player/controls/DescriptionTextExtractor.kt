/*
 * Reports the current source's metadata description as text, or null when there is no source, no
 * metadata or no description.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.TimeUpdateEvent

class DescriptionTextExtractor : PlayerTextExtractorSimple() {
    override val watchedEvents = listOf(
        EmptiedEvent::class.java,
        LoadedMetadataEvent::class.java,
        CanPlayEvent::class.java,
        TimeUpdateEvent::class.java
    )

    override fun extractText(playerState: PlayerState) = playerState.source?.metadata?.description
}
