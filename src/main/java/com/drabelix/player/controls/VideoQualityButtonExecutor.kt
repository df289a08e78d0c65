/*
 * Decides whether the open-video-quality action is enabled for a player and opens the dialog
 * through the view. Setting a player subscribes one listener to all of its events; track,
 * metadata, emptied and resize events rerun invalidateState, which builds quality options, counts
 * the explicit ones and tells the dispatcher that actions changed. initialize must be called
 * first, because state is not computed before it.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AddVideoTrackEvent
import com.drabelix.player.base.ChangeVideoTrackEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.RemoveVideoTrackEvent
import com.drabelix.player.base.ResizeEvent

internal class VideoQualityButtonExecutor(private val view: VideoQualityButtonInternalView) : ActionExecutor {
    private val eventListener = EventListener { onEvent(it) }

    private var isInitialized: Boolean = false

    /**
     * Setting a different dispatcher unregisters from the old one before registering with the new;
     * setting the same value does nothing, so registration never doubles.
     */
    var actionDispatcher: ActionDispatcher? = null
        set(value) {
            if (field == value) {
                return
            }
            field?.unregisterExecutor(this)
            field = value
            value?.registerExecutor(this)
        }

    var player: PlayerBase? = null
        set(value) {
            if (field == value) {
                return
            }
            // An empty type listens to all player events
            field?.removeEventListener("", eventListener)
            field = value
            value?.addEventListener("", eventListener)
            // Recomputes at once, so a new or null player updates the enabled state without
            // waiting for an event.
            invalidateState()
        }

    var fallbackPlayerState: PlayerState? = null

    /**
     * The player's state wins; the fallback is used only while no player is set.
     */
    private val playerState get() = player?.state ?: fallbackPlayerState

    private var hasMultipleQualities: Boolean = false

    var videoLabelsGenerator: VideoQualityOptionsGenerator? = null

    fun initialize() {
        isInitialized = true
        invalidateState()
    }

    private fun invalidateState() {
        // Until initialize runs, hasMultipleQualities stays false and the dispatcher is not
        // notified.
        if (!isInitialized) {
            return
        }
        val generator = this.videoLabelsGenerator
        val options = generator?.generate(playerState?.videoTracks ?: emptyList(), playerState?.videoTrack)
                ?: emptyList()
        // Options [no tracks, 720p track, 1080p track] give a count of 2, so the action is
        // enabled; [no tracks, 720p track] gives 1, so it is disabled.
        hasMultipleQualities = options.count(::isExplicit) > 1
        actionDispatcher?.onActionsChanged()
    }

    private fun isExplicit(option: VideoQualityOption): Boolean =
            option.tracks.firstOrNull()?.kind != null

    override fun isSupported(action: Action) = action is OpenVideoQualityAction

    override fun isEnabled(action: Action) = if (action is OpenVideoQualityAction) {
        hasMultipleQualities
    } else {
        false
    }

    override fun execute(action: Action) {
        if (action is OpenVideoQualityAction) {
            showDialog()
        }
    }

    private fun onEvent(event: Event) {
        when (event) {
            is LoadedMetadataEvent,
            is EmptiedEvent,
            is AddVideoTrackEvent,
            is RemoveVideoTrackEvent,
            is ChangeVideoTrackEvent,
            is ResizeEvent -> invalidateState()
        }
    }

    private fun showDialog() {
        view.showDialog()
    }
}
