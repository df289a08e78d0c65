/*
 * Deprecated Event carrying a general Track; audio, text and video variants exist.
 */
package com.drabelix.player.base

@Deprecated("Use more type-specific events")
data class AddTrackEvent(
        val track: Track
) : Event()
