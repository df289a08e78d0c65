/*
 * Connects a video quality view to a player and holds the user's pending choice. initialize
 * subscribes to player events, keeps the controls shown, may pause playback, and sends the title
 * and items to the view. Track-related events rebuild the items. A click records the chosen track,
 * then either applies it at once or waits for release. release undoes initialize's steps, applies
 * any pending choice, and resumes playback only if this presenter paused it.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AddVideoTrackEvent
import com.drabelix.player.base.ChangeVideoTrackEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.RemoveVideoTrackEvent
import com.drabelix.player.base.VideoTrack

class VideoQualityDialogPresenter(private val view: VideoQualityDialogInternalView, videoLabelsGenerator: VideoQualityOptionsGenerator) : EventListener {
    private var initialized = false
    private var pausedByDialog = false
    private var changedVideoPreference = false
    private var desiredVideoPreference: VideoTrack? = null

    var player: PlayerBase? = null
        set(value) {
            if (field == value) return

            // Listening starts here only while initialized, so a player that is set before
            // initialize gets subscribed by initialize itself.
            field?.removeEventListener("", this@VideoQualityDialogPresenter)
            field = value
            if (initialized) {
                value?.addEventListener("", this@VideoQualityDialogPresenter)
                generateItems()
            }
        }
    var actionDispatcher: ActionDispatcher? = null
    var videoLabelsGenerator: VideoQualityOptionsGenerator = videoLabelsGenerator
        set(value) {
            if (field == value) return

            field = value
            generateItems()
        }

    var applyChangesImmediately: Boolean = true
    var dismissAfterChange: Boolean = true
    /**
     * If `true`, will pause playback while this dialog is showing.
     * Otherwise, keep playing while the dialog is showing.
     *
     * This property defaults to `true`, and will only pause if the player isn't already paused.
     */
    var pauseWhileOpen: Boolean = true

    fun initialize() {
        initialized = true
        player?.addEventListener("", this)

        view.setVideoTitle(videoLabelsGenerator.title)

        tryExecute(actionDispatcher, ShowControlsPermanentlyAction(this, true))
        if (shouldPause()) {
            pausedByDialog = true
            player?.pause()
        }

        generateItems()
    }

    /**
     * Returns false when the option is off, when there is no player or state, or when the stream
     * is live or already paused.
     */
    private fun shouldPause(): Boolean =
        if (!pauseWhileOpen) false
        else player?.state?.let { !it.live && !it.paused } ?: false

    fun release() {
        initialized = false
        player?.removeEventListener("", this)
        tryExecute(actionDispatcher, ShowControlsPermanentlyAction(this, false))

        // In deferred mode the pending click reaches the player only here, on release.
        if (!applyChangesImmediately) {
            applyChanges()
        }

        // Resumes only playback this presenter paused, so a player the user had paused stays
        // paused.
        if (pausedByDialog) {
            player?.play()
        }
        pausedByDialog = false
    }

    private fun applyChanges() {
        if (changedVideoPreference) {
            changedVideoPreference = false
            player?.videoTrack = desiredVideoPreference
        }
    }

    private fun generateItems() {
        // A pending, unapplied choice takes precedence over the player's current track when
        // marking the selection.
        val selectedId = if (changedVideoPreference) {
            desiredVideoPreference?.id
        } else {
            player?.videoTrack?.id
        }
        val tracks = player?.state?.videoTracks ?: emptyList()
        val selectedTrack = player?.videoTrack
        val options = videoLabelsGenerator.generate(tracks, selectedTrack)
        // If no option contains the selected id, the first option is marked; with no options the
        // view gets an empty list.
        val selectedOption = options.firstOrNull { option -> option.tracks.any { it.id == selectedId } }
            ?: options.firstOrNull()

        val items = options.map { option ->
            val isSelected = option == selectedOption
            TrackSelectionItem(isSelected, option.label, option.tracks.firstOrNull())
        }
        view.setVideoTracks(items)
    }

    fun onCloseClick() {
        view.dismissDialog()
    }

    fun onVideoClick(item: TrackSelectionItem) {
        changedVideoPreference = true
        // An option without tracks gives a null preference, which applyChanges then writes as the
        // player's video track.
        desiredVideoPreference = item.track as? VideoTrack
        generateItems()

        if (applyChangesImmediately) {
            applyChanges()
        }
        if (dismissAfterChange) {
            view.dismissDialog()
        }
    }

    override fun onEvent(event: Event) {
        when (event) {
            is LoadedMetadataEvent,
            is AddVideoTrackEvent,
            is ChangeVideoTrackEvent,
            is RemoveVideoTrackEvent,
            is EmptiedEvent -> generateItems()
        }
    }
}
