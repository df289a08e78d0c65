/*
 * Drives an audio-and-subtitle track dialog: it reads track lists from the player, turns them into
 * TrackSelectionItem lists through the two label generators, and pushes them to the view. Call
 * initialize before use: only after it do player swaps subscribe to events, and it may pause
 * playback and pin the controls visible. Each relevant player event and each click rebuilds both
 * lists, marking one option per list as selected. Clicks record a desired track, which is applied
 * at once or held until release, which also unsubscribes, unpins the controls and resumes playback
 * the dialog paused.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AddAudioTrackEvent
import com.drabelix.player.base.AddTextTrackEvent
import com.drabelix.player.base.AudioTrack
import com.drabelix.player.base.ChangeAudioTrackEvent
import com.drabelix.player.base.ChangeTextTrackEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.RemoveAudioTrackEvent
import com.drabelix.player.base.RemoveTextTrackEvent
import com.drabelix.player.base.TextTrack

internal class AudioSubtitlesDialogPresenter(
        private val view: AudioSubtitlesDialogInternalView,
        audioLabelsGenerator: AudioOptionsGenerator,
        textLabelsGenerator: TextOptionsGenerator
) : EventListener {
    /**
     * A swap always detaches the old player, but the new one is subscribed and items rebuilt only
     * once initialize has run; before that, initialize does the subscribing.
     */
    var player: PlayerBase? = null
        set(value) {
            if (field == value) return
            field?.removeEventListener("", this)
            field = value
            if (initialized) {
                value?.addEventListener("", this)
                generateItems()
            }
        }
    var audioLabelsGenerator: AudioOptionsGenerator = audioLabelsGenerator
        set(value) {
            if (field == value) return
            field = value
            generateItems()
        }
    var textLabelsGenerator: TextOptionsGenerator = textLabelsGenerator
        set(value) {
            if (field == value) return
            field = value
            generateItems()
        }
    /**
     * When false, clicks only record the desired tracks and the player is changed from release.
     */
    var applyChangesImmediately = true
    var dismissAfterChange = false
    var pauseWhileOpen = true
    var actionDispatcher: ActionDispatcher? = null

    /**
     * Set by initialize and cleared by release; the player setter checks it before subscribing.
     */
    private var initialized = false
    /**
     * Lets release resume only playback that initialize paused, so content that was already paused
     * stays paused.
     */
    private var pausedByDialog = false
    /**
     * Pending user picks; they win over the player's current track when marking the selection, and
     * applyChanges clears each one it applies.
     */
    private var desiredAudioPreference: AudioTrack? = null
    private var desiredTextPreference: TextTrack? = null

    fun initialize() {
        initialized = true
        player?.addEventListener("", this)
        view.setAudioTitle(audioLabelsGenerator.title)
        view.setTextTitle(textLabelsGenerator.title)
        // Keeps the controls visible while the dialog is open; release sends the same action with
        // false.
        tryExecute(actionDispatcher, ShowControlsPermanentlyAction(this, true))
        if (shouldPause()) {
            pausedByDialog = true
            player?.pause()
        }
        generateItems()
    }

    /**
     * No player, pausing disabled, live content or already-paused content all mean no pause.
     */
    private fun shouldPause(): Boolean {
        if (!pauseWhileOpen) return false
        val state = player?.state ?: return false
        return !state.live && !state.paused
    }

    fun release() {
        initialized = false
        player?.removeEventListener("", this)
        tryExecute(actionDispatcher, ShowControlsPermanentlyAction(this, false))

        // In deferred mode, closing the dialog is what commits the pending picks.
        if (!applyChangesImmediately) applyChanges()
        if (pausedByDialog) player?.play()
        pausedByDialog = false
    }

    /**
     * Each preference is nulled before its set call, so a later applyChanges does not set the same
     * track again.
     */
    private fun applyChanges() {
        desiredAudioPreference?.let {
            desiredAudioPreference = null
            player?.setAudioTrack(it)
        }
        desiredTextPreference?.let {
            desiredTextPreference = null
            player?.setTextTrack(it)
        }
    }

    private fun generateItems() {
        // A pending pick wins; otherwise the player's current audio track id is used.
        val desiredAudioId = desiredAudioPreference?.id ?: player?.audioTrack?.id
        val audioTracks = player?.state?.audioTracks.orEmpty()
        // Taken from the track flagged selected in the state list, which can differ from
        // player.audioTrack, so it serves as the second fallback.
        val currentAudioTrack = audioTracks.find { it.selected }
        val currentAudioId: String? = currentAudioTrack?.id

        val audioTrackOptions = audioLabelsGenerator.generate(
                audioTracks,
                player?.audioTrack
        )

        // Prefer the desired track, then the one the player marks as selected, then the first option
        val selectedAudioOption = audioTrackOptions.firstOrNull { option -> option.tracks.any { it.id == desiredAudioId } }
                ?: audioTrackOptions.firstOrNull { option -> option.tracks.any { it.id == currentAudioId } }
                ?: audioTrackOptions.firstOrNull()

        // An option becomes an item carrying only its first track; an option with no tracks yields
        // an item whose track is null.
        val audioOptions = audioTrackOptions.map {
            TrackSelectionItem(
                    selected = it == selectedAudioOption,
                    label = it.label,
                    track = it.tracks.firstOrNull()
            )
        }

        val desiredTextId = desiredTextPreference?.id ?: player?.textTrack?.id
        val textTracks = player?.state?.textTracks.orEmpty()
        val currentTextTrack = textTracks.find { it.selected }
        val currentTextId: String? = currentTextTrack?.id

        val textsTrackOptions = textLabelsGenerator.generate(
                textTracks,
                player?.textTrack
        )

        // Same fallback as audio: with no pending pick and no id matching any option, the first
        // option is marked selected.
        val selectedTextOption = textsTrackOptions.firstOrNull { option -> option.tracks.any { it.id == desiredTextId } }
                ?: textsTrackOptions.firstOrNull { option -> option.tracks.any { it.id == currentTextId } }
                ?: textsTrackOptions.firstOrNull()

        val textOptions = textsTrackOptions.map {
            TrackSelectionItem(
                    selected = it == selectedTextOption,
                    label = it.label,
                    track = it.tracks.firstOrNull()
            )
        }

        // Both lists are always sent together, even when only one kind of track changed.
        view.setAudioTracks(audioOptions)
        view.setTextTracks(textOptions)
    }

    /**
     * Any metadata, track-list, selection or emptied event rebuilds both lists; all other events
     * are ignored.
     */
    override fun onEvent(event: Event) {
        when (event) {
            is LoadedMetadataEvent -> generateItems()
            is AddAudioTrackEvent -> generateItems()
            is AddTextTrackEvent -> generateItems()
            is ChangeAudioTrackEvent -> generateItems()
            is ChangeTextTrackEvent -> generateItems()
            is RemoveAudioTrackEvent -> generateItems()
            is RemoveTextTrackEvent -> generateItems()
            is EmptiedEvent -> generateItems()
        }
    }

    fun onCloseClick() {
        view.dismissDialog()
    }

    fun onAudioClick(item: TrackSelectionItem) {
        // A null track or one of another type stores null, which makes applyChanges skip audio.
        desiredAudioPreference = item.track as? AudioTrack
        // Rebuilding before applying lets the view mark the clicked option even when the change is
        // deferred.
        generateItems()
        if (applyChangesImmediately) applyChanges()
        if (dismissAfterChange) view.dismissDialog()
    }

    fun onTextClick(item: TrackSelectionItem) {
        desiredTextPreference = item.track as? TextTrack
        generateItems()
        if (applyChangesImmediately) applyChanges()
        if (dismissAfterChange) view.dismissDialog()
    }
}
