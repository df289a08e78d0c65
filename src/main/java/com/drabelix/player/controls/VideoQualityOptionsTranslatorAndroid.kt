package com.drabelix.player.controls

import android.content.Context

class VideoQualityOptionsTranslatorAndroid(private val context: Context) : VideoQualityOptionsTranslator {
    override fun generateTitle(): String =
        context.getString(R.string.player24i_video_title)

    /**
     * A null or empty label gives the plain default string, without the extra part.
     */
    override fun generateDefaultLabel(selectedLabel: String?): String =
        if (selectedLabel.isNullOrEmpty()) {
            context.getString(R.string.player24i_video_default)
        } else {
            context.getString(R.string.player24i_video_default_extra, selectedLabel)
        }

    /**
     * Generate the label for a resolution.
     *
     * The frame rate is appended only when it is below 25 or at least 35.
     */
    override fun generateResolutionLabel(height: Int, frameRate: Int?): String = when {
        // With no rate: height 720 gives "720p".
        frameRate == null -> "${height}p"
        frameRate < 25 -> "${height}p$frameRate"
        // Rates 25 to 34 are dropped: 30 gives "1080p", 24 gives "1080p24" and 60 gives "1080p60".
        frameRate < 35 -> "${height}p"
        else -> "${height}p$frameRate"
    }
}
