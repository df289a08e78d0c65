package com.meldalio.tv.player

import android.content.Context
import android.util.AttributeSet
import androidx.media3.ui.PlayerView

/**
 * The video surface under the web content. StbPlayerActivity uses only what PlayerView offers
 * (player, subtitleView, setKeepContentOnPlayerReset, setShutterBackgroundColor); the page draws
 * the controls, so the layout turns PlayerView's own controller off.
 */
class CustomPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr)
