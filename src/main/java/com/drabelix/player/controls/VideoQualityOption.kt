/*
 * Pairs a quality label with the video tracks it groups.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.VideoTrack

data class VideoQualityOption(
    val tracks: List<VideoTrack>,
    val label: String
)
