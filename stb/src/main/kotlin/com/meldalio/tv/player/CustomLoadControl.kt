/*
 * Builds a Media3 load control that aims to buffer 60 s of media, starts playback once 4 s are
 * buffered, and needs 10 s after a rebuffer.
 */
package com.meldalio.tv.player

import androidx.media3.exoplayer.DefaultLoadControl

object CustomLoadControl {
    /**
     * With the minimum equal to the maximum, the player tries to keep the buffer filled to 60 s.
     */
    private const val DEFAULT_MIN_BUFFER_MS = 60000
    private const val DEFAULT_MAX_BUFFER_MS = 60000
    private const val DEFAULT_BUFFER_FOR_PLAYBACK_MS = 4000
    private const val DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 10000

    fun create(): DefaultLoadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
        DEFAULT_MIN_BUFFER_MS,
        DEFAULT_MAX_BUFFER_MS,
        DEFAULT_BUFFER_FOR_PLAYBACK_MS,
        DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
    ).build()
}
