/*
 * Forwards each video size change to the web content as VIDEO_TRACK_CHANGE with height, width and
 * the current format's bitrate as strings.
 */
package com.meldalio.tv.player

import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.meldalio.tv.player.model.Command
import com.meldalio.tv.player.model.JSEvent
import com.meldalio.tv.player.model.VideoDataBundle

class PlayerVideoListener(
    private val bridge: JScriptBridge,
    private val exoPlayer: ExoPlayer,
) : Player.Listener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        // With no video format the bitrate becomes the string "null", since toString on a null
        // Int? yields that.
        bridge.sendEventToContent(
            JSEvent(
                Command.VIDEO_TRACK_CHANGE,
                VideoDataBundle(
                    videoSize.height.toString(),
                    videoSize.width.toString(),
                    exoPlayer.videoFormat?.bitrate.toString()
                )
            )
        )
    }
}
