/*
 * Turns ExoPlayer callbacks into JSEvent messages sent through the bridge to the web content: play
 * or pause confirmations with duration and position, buffering, end, seek confirmations, errors,
 * and track changes. Reaching READY, or toggling playWhenReady while READY, restarts a one-second
 * tick loop on a Handler that reports position until the player leaves READY. Track events are
 * sent only when the result differs from the snapshot kept in the last* fields.
 */
package com.meldalio.tv.player

import android.net.Uri
import android.os.Handler
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.google.gson.Gson
import com.meldalio.tv.player.model.Command
import com.meldalio.tv.player.model.ErrorBundle
import com.meldalio.tv.player.model.JSEvent
import com.meldalio.tv.player.model.PlayerError
import com.meldalio.tv.player.model.PositionBundle
import com.meldalio.tv.player.model.Track
import com.meldalio.tv.player.model.TimeBundle
import com.meldalio.tv.player.model.TracksBundle

/**
 * Handlers read duration, position and state from exoPlayer rather than from callback arguments,
 * so this listener expects to be registered on that same player.
 */
class PlayerEventsListener(
    internal val bridge: JScriptBridge,
    private val exoPlayer: ExoPlayer,
    private val trackSelector: CustomTrackSelector,
) : Player.Listener {

    companion object {
        private const val TAG = "PlayerEventsListener"
        /**
         * Milliseconds between ticks; 1000 gives one PLAYER_TICK per second while READY.
         */
        private const val PROGRESS_UPDATE_TIMER = 1000L
    }

    /**
     * Previous onTracksChanged results as (id, language) pairs; null until the first call, so that
     * call treats every list and selection as changed.
     */
    private var lastAudioTracks: List<Pair<String, String>>? = null
    private var lastSubtitleTracks: List<Pair<String, String>>? = null
    private var lastSelectedAudioTrack: Pair<String, String>? = null
    private var lastSelectedSubtitleTrack: Pair<String, String>? = null

    private val progressPostHandler = Handler()
    private val playerTickRunnable = Runnable {
        postTick()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        Log.i(TAG, "onPlaybackStateChanged ::: playbackState: $playbackState")
        when (playbackState) {
            // READY covers both playing and paused, so playWhenReady picks PLAY_CONFIRM or
            // PAUSE_CONFIRM.
            Player.STATE_READY -> {
                bridge.sendEventToContent(
                    JSEvent(
                        if (exoPlayer.playWhenReady) Command.PLAY_CONFIRM else Command.PAUSE_CONFIRM,
                        PositionBundle(exoPlayer.duration, exoPlayer.currentPosition)
                    )
                )
                // Removing the pending tick first keeps a single loop; otherwise each READY or
                // play/pause change would add another loop.
                progressPostHandler.removeCallbacks(playerTickRunnable)
                progressPostHandler.postDelayed(playerTickRunnable, PROGRESS_UPDATE_TIMER)
            }
            Player.STATE_BUFFERING -> {
                bridge.sendEventToContent(JSEvent(Command.BUFFER))
            }
            Player.STATE_ENDED -> {
                bridge.sendEventToContent(JSEvent(Command.END))
            }
            else -> {}
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        Log.i(TAG, "onPlayWhenReadyChanged ::: playWhenReady: $playWhenReady, reason: $reason")
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        // Outside READY nothing is sent; onPlaybackStateChanged confirms once READY is reached.
        if (exoPlayer.playbackState == Player.STATE_READY) {
            bridge.sendEventToContent(
                JSEvent(
                    if (exoPlayer.playWhenReady) Command.PLAY_CONFIRM else Command.PAUSE_CONFIRM,
                    PositionBundle(exoPlayer.duration, exoPlayer.currentPosition)
                )
            )
            progressPostHandler.removeCallbacks(playerTickRunnable)
            progressPostHandler.postDelayed(playerTickRunnable, PROGRESS_UPDATE_TIMER)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        val playerError = PlayerError(
            exoPlayer.currentMediaItem?.mediaId,
            error.cause?.toString(),
            exoPlayer.videoFormat?.toString(),
            exoPlayer.audioFormat?.toString(),
        )
        // Gson omits null fields by default, so a missing media id, cause or format is absent; the
        // JSON is percent-encoded before going into the bundle.
        val errorJson = Gson().toJson(playerError)
        val encodedJson = Uri.encode(errorJson)
        Log.i(TAG, "onPlayerError ::: \n$errorJson")
        bridge.sendEventToContent(
            JSEvent(
                Command.ERROR,
                ErrorBundle(
                    error.errorCode,
                    error.message,
                    encodedJson,
                )
            )
        )
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        // Only seeks are reported, with the player's current position rather than newPosition.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            Log.i(TAG, "onPositionDiscontinuity ::: position: ${exoPlayer.currentPosition}")
            bridge.sendEventToContent(JSEvent(Command.SEEK_CONFIRM, TimeBundle(exoPlayer.currentPosition)))
        }
    }

    /**
     * Reschedules itself only while READY, so BUFFERING, ENDED or IDLE stop the loop until a READY
     * handler restarts it; a paused READY player keeps ticking.
     */
    private fun postTick() {
        Log.i(TAG, "postTick ::: position: ${exoPlayer.currentPosition}")
        bridge.sendEventToContent(
            JSEvent(
                Command.PLAYER_TICK,
                PositionBundle(exoPlayer.duration, exoPlayer.currentPosition)
            )
        )
        if (exoPlayer.playbackState == Player.STATE_READY) {
            progressPostHandler.postDelayed(playerTickRunnable, PROGRESS_UPDATE_TIMER)
        }
    }

    /**
     * Scans every format of every group, selected or not, keeping those whose MIME type maps to
     * trackType; a missing id or language becomes an empty string.
     */
    private fun getSpecificTracks(tracks: Tracks, trackType: Int): List<Pair<String, String>> {
        val audioTracks = mutableListOf<Pair<String, String>>()
        for (group in tracks.groups) {
            for (i in 0 until group.length) {
                val format = group.mediaTrackGroup.getFormat(i)
                if (MimeTypes.getTrackType(format.sampleMimeType) == trackType) {
                    audioTracks.add(Pair<String, String>(format.id ?: "", format.language ?: ""))
                }
            }
        }
        return audioTracks
    }

    /**
     * Returns the first matching format in the first group reporting a selection, or a pair of
     * empty strings when none matches.
     */
    private fun getSpecificSelectedTrack(tracks: Tracks, trackType: Int): Pair<String, String> {
        tracks.groups.forEach { group ->
            for (i in 0 until group.length) {
                val format = group.mediaTrackGroup.getFormat(i)
                if (group.isSelected) {
                    if (MimeTypes.getTrackType(format.sampleMimeType) == trackType) {
                        return Pair<String, String>(format.id ?: "", format.language ?: "")
                    }
                }
            }
        }
        return Pair<String, String>("", "")
    }

    /**
     * The four flags must be computed before the snapshot is overwritten, or each comparison would
     * see the new values.
     */
    override fun onTracksChanged(tracks: Tracks) {
        val audioTracks = getSpecificTracks(tracks, trackType = C.TRACK_TYPE_AUDIO)
        val subtitleTracks = getSpecificTracks(tracks, trackType = C.TRACK_TYPE_TEXT)
        val sAudioTrack = getSpecificSelectedTrack(tracks, trackType = C.TRACK_TYPE_AUDIO)
        val sSubtitleTrack = getSpecificSelectedTrack(tracks, trackType = C.TRACK_TYPE_TEXT)

        // List equality is structural, so a reordered list also counts as a change.
        val audioChanged = (audioTracks != lastAudioTracks)
        val subtitleChanged = (subtitleTracks != lastSubtitleTracks)
        val sAudioTrackCh = (sAudioTrack != lastSelectedAudioTrack)
        val sSubtitleTrackCh = (sSubtitleTrack != lastSelectedSubtitleTrack)

        lastAudioTracks = audioTracks
        lastSubtitleTracks = subtitleTracks
        lastSelectedAudioTrack = sAudioTrack
        lastSelectedSubtitleTrack = sSubtitleTrack
        super.onTracksChanged(tracks)
        Log.i(TAG, "onTracksChanged")
        // The lists sent come from the track selector; the pairs computed here only decide which
        // events go out.
        trackSelector.onAudioTracksChanged { list: List<Track> ->
            if (audioChanged) {
                bridge.sendEventToContent(
                    JSEvent(
                        Command.AUDIO_TRACKS_CHANGE,
                        TracksBundle(list)
                    )
                )
            }
            if (sAudioTrackCh) {
                bridge.sendEventToContent(
                    JSEvent(
                        Command.AUDIO_CHANGE,
                        TracksBundle(list)
                    )
                )
            }
        }
        trackSelector.onSubtitleTracksChanged { list ->
            if (subtitleChanged) {
                bridge.sendEventToContent(
                    JSEvent(
                        Command.SUBTITLE_TRACKS_CHANGE,
                        TracksBundle(list)
                    )
                )
            }
            if (sSubtitleTrackCh) {
                bridge.sendEventToContent(
                    JSEvent(
                        Command.SUBTITLE_CHANGE,
                        TracksBundle(list)
                    )
                )
            }
        }
    }
}
