package com.drabelix.player.controls

import com.drabelix.player.base.TextTrack

/**
 * Data structure for the text track selection UI.
 *
 * Merely contains a label that shows up in the UI and a list of tracks that are associated with
 * that option.
 */
data class TextTrackOption(val tracks: List<TextTrack>, val label: String)
