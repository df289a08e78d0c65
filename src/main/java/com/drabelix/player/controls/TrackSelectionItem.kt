/*
 * Immutable menu entry pairing a label and selected flag with an optional track.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.Track

class TrackSelectionItem(val selected: Boolean, val label: String, val track: Track?)
