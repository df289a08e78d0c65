/*
 * Groups audio tracks under one display label for a dialog option.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AudioTrack

internal data class AudioTrackOption(
        val tracks: List<AudioTrack>,
        val label: String
)
