/*
 * Tracks how many audio and subtitle choices the current player offers and answers an action
 * dispatcher's questions about opening the track dialog and turning captions on or off. Assigning
 * `player` moves the event listener to the new player, while assigning `actionDispatcher` moves
 * this executor's registration. Track and metadata events recompute a set of boolean flags and
 * then call `onActionsChanged`, so the dispatcher can query `isEnabled` again. Nothing is computed
 * until `initialize()` runs. Caption toggling switches between a remembered non-EMPTY text track
 * and the player's first EMPTY track.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AddAudioTrackEvent
import com.drabelix.player.base.AddTextTrackEvent
import com.drabelix.player.base.ChangeAudioTrackEvent
import com.drabelix.player.base.ChangeTextTrackEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.RemoveAudioTrackEvent
import com.drabelix.player.base.RemoveTextTrackEvent
import com.drabelix.player.base.TextTrack
import com.drabelix.player.base.TrackKind

internal class AudioSubtitlesButtonExecutor constructor(private val view: AudioSubtitlesButtonInternalView) :
	PlayerControls, ActionExecutor {
	/**
	 * The early return on an equal value keeps the listener from being added twice.
	 * `defaultTextTrack` is cleared because it refers to a track of the previous player.
	 */
	override var player: PlayerBase? = null
		set(value) {
			if (field == value)
				return
			field?.removeEventListener("", eventListener)
			field = value
			defaultTextTrack = null
			field?.addEventListener("", eventListener)
			invalidateState()
		}

	/**
	 * Reassigning the same dispatcher does nothing. Otherwise the old dispatcher drops this
	 * executor before the new one registers it.
	 */
	var actionDispatcher: ActionDispatcher? = null
		set(value) {
			if (field == value)
				return
			field?.unregisterExecutor(this)
			field = value
			value?.registerExecutor(this)
		}

	private val eventListener = EventListener { onEvent(it) }

	/**
	 * Falls back when there is no player, and also when the player's own state is null.
	 */
	private val playerState: PlayerState?
		get() = player?.state ?: fallbackPlayerState

	var fallbackPlayerState: PlayerState? = null

	var audioLabelsGenerator: AudioOptionsGenerator? = null
	var textLabelsGenerator: TextOptionsGenerator? = null

	private var hasMultipleAudios: Boolean = false
	private var hasMultipleSubtitles: Boolean = false
	private var hasAnySubtitles: Boolean = false
	private var canDisableCaptions: Boolean = false
	private var areDisabledCaptions: Boolean = false
	private var defaultTextTrack: TextTrack? = null

	/**
	 * Until this is set, setters only store values and no flags are computed or dispatched.
	 */
	private var isInitialized: Boolean = false

	fun initialize() {
		isInitialized = true
		invalidateState()
	}

	/**
	 * Example: text options Off (EMPTY), English and French give subtitles = 2, so
	 * hasMultipleSubtitles and hasAnySubtitles are both true. Because the Off option exists,
	 * canDisableCaptions is also true. Missing generators or a null state yield empty lists and
	 * all-false flags.
	 */
	private fun invalidateState() {
		if (!isInitialized)
			return
		val audioTracks = playerState?.audioTracks
		val textTracks = playerState?.textTracks
		val audioTrack = playerState?.audioTrack
		val textTrack = playerState?.textTrack
		val audioOptions =	audioLabelsGenerator?.generate(audioTracks ?: listOf(), audioTrack) ?: listOf()
		val textOptions = textLabelsGenerator?.generate(textTracks ?: listOf(), textTrack) ?: listOf()
		val audios = audioOptions.count { it.isExplicit }
		val subtitles = textOptions.count { it.isExplicit }
		hasMultipleAudios = audios > 1
		hasMultipleSubtitles = subtitles > 1
		hasAnySubtitles = subtitles >= 1
		areDisabledCaptions = textTrack?.kind == TrackKind.EMPTY
		canDisableCaptions = textOptions.any { it.tracks.firstOrNull()?.kind == TrackKind.EMPTY }
		// Remembers the last selected real track so that enabling captions restores it. An EMPTY
		// selection keeps the previous value.
		playerState?.selectedTextTrack?.let {
			if (it.kind != TrackKind.EMPTY) {
				defaultTextTrack = it
			}
		}
		// This runs only after every flag is updated, so the dispatcher reads a consistent set.
		actionDispatcher?.onActionsChanged()
	}

	// An audio option counts when its first track has any kind.
	private val AudioTrackOption.isExplicit: Boolean
		get() = tracks.firstOrNull()?.kind != null

	// A text option counts when its first track has a kind other than EMPTY.
	private val TextTrackOption.isExplicit: Boolean
		get() = when (tracks.firstOrNull()?.kind) {
			null, TrackKind.EMPTY -> false
			else -> true
		}

	override fun isSupported(action: Action): Boolean {
		return action is OpenAudioSubtitlesAction || action is ToggleCaptionsAction || action is EnableCaptionsAction || action is DisableCaptionsAction
	}

	/**
	 * `&&` binds tighter than `||`, so the dialog opens with multiple audios, with multiple
	 * subtitles, or, when not strict, with one subtitle plus an off option. Strict caption actions
	 * are refused when there are several subtitles to choose from.
	 */
	override fun isEnabled(action: Action): Boolean {
		return when (action) {
			is OpenAudioSubtitlesAction -> hasMultipleAudios || hasMultipleSubtitles || hasAnySubtitles && canDisableCaptions && !action.strict
			is ToggleCaptionsAction -> canDisableCaptions && hasAnySubtitles && (!action.strict || !hasMultipleSubtitles)
			is EnableCaptionsAction -> canDisableCaptions && hasAnySubtitles && areDisabledCaptions && (!action.strict || !hasMultipleSubtitles)
			is DisableCaptionsAction -> canDisableCaptions && hasAnySubtitles && !areDisabledCaptions && (!action.strict || !hasMultipleSubtitles)
			else -> false
		}
	}

	/**
	 * Unsupported actions fall through and do nothing.
	 */
	override fun execute(action: Action) {
		if (action is OpenAudioSubtitlesAction) {
			showDialog()
		} else if (action is ToggleCaptionsAction) {
			if (areDisabledCaptions) {
				enableCaptions()
			} else {
				disableCaptions()
			}
		} else if (action is EnableCaptionsAction) {
			enableCaptions()
		} else if (action is DisableCaptionsAction) {
			disableCaptions()
		}
	}

	private fun onEvent(event: Event) {
		when (event) {
			is EmptiedEvent -> {
				defaultTextTrack = null
				invalidateState()
			}
			is LoadedMetadataEvent,
			is AddAudioTrackEvent,
			is AddTextTrackEvent,
			is RemoveAudioTrackEvent,
			is RemoveTextTrackEvent,
			is ChangeAudioTrackEvent,
			is ChangeTextTrackEvent -> {
				invalidateState()
			}
		}
	}

	private fun showDialog() {
		view.showDialog()
	}

	/**
	 * If no track is remembered, the first non-EMPTY track is used. When there is none, null is
	 * passed.
	 */
	private fun enableCaptions() {
		val player = player ?: return
		val targetTrack = defaultTextTrack ?: player.textTracks.firstOrNull { it.kind != TrackKind.EMPTY }
		player.setTextTrack(targetTrack)
	}

	/**
	 * Passes the first EMPTY track, or null if the player has none.
	 */
	private fun disableCaptions() {
		val player = player ?: return
		player.setTextTrack(player.textTracks.firstOrNull { it.kind == TrackKind.EMPTY })
	}
}
