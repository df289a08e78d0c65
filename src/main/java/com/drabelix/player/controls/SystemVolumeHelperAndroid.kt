/*
 * Tracks the music stream's volume through AudioManager and tells registered listeners when it
 * changes. Changes are detected by observing the system settings content URI on a main-thread
 * handler. The observer is registered when the first listener is added and unregistered when the
 * last one is removed. Each dispatch reports the current volume, the volume seen at the previous
 * dispatch and the maximum.
 */
package com.drabelix.player.controls

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * A [SystemVolumeHelper] implementation using Android's [AudioManager].
 */
@Suppress("deprecation")
open class SystemVolumeHelperAndroid(private val context: Context) : SystemVolumeHelper {
    @Suppress("LeakingThis")
    protected val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    protected val handler = Handler(Looper.getMainLooper())
    private val volumeListeners = mutableListOf<SystemVolumeHelper.VolumeChangeListener>()
    /**
     * Starts at 0, so the first dispatch reports 0 as the previous volume; it is updated only
     * inside dispatchVolumeChange.
     */
    private var previousVolume = 0
    private val settingsObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            dispatchVolumeChange()
        }
    }

    override val fixedVolume: Boolean get() = audioManager.isVolumeFixed
    override val volume: Int get() = audioManager.getStreamVolume(streamType)
    override val maxVolume: Int get() = audioManager.getStreamMaxVolume(streamType)
    /**
     * Treats a stream volume of 0 as muted.
     */
    override val isMuted: Boolean get() = volume == 0

    override fun showVolumeControls() {
       audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
    }

    override fun hideVolumeControls() {
        // ADJUST_SAME with no flags leaves the volume unchanged and requests no volume UI.
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, 0)
    }

    protected val streamType: Int get() = AudioManager.STREAM_MUSIC

    protected fun dispatchVolumeChange() {
        val volume = volume
        val previousVolume = previousVolume
        val maxVolume = maxVolume
        // Stored before listeners run, so a dispatch triggered from inside a listener sees this
        // volume as its previous one.
        this.previousVolume = volume
        volumeListeners.forEach { it.onVolumeChanged(volume, previousVolume, maxVolume) }
    }

    override fun addVolumeChangeListener(listener: SystemVolumeHelper.VolumeChangeListener) {
        if (volumeListeners.isEmpty())
            context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver)

        volumeListeners += listener
    }

    override fun removeVolumeChangeListener(listener: SystemVolumeHelper.VolumeChangeListener) {
        volumeListeners -= listener

        if (volumeListeners.isEmpty())
            context.contentResolver.unregisterContentObserver(settingsObserver)
    }
}
