/*
 * Extends the Media3 track selector to list the audio and subtitle tracks of the current stream
 * and to apply the user's choice. The listing reads the mapped track info for a fixed renderer
 * index, filters the formats by MIME prefix and turns each one into a Track that records its group
 * index and its position in the group. The selection path receives a TracksBundle, takes its first
 * track, and sets an override from those stored indexes. An empty bundle clears the override and
 * disables that renderer. The listing methods throw until track info has been mapped.
 */
package com.meldalio.tv.player

import android.annotation.SuppressLint
import android.content.Context
import androidx.media3.common.Format
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.meldalio.tv.player.model.Track
import com.meldalio.tv.player.model.TracksBundle

@SuppressLint("UnsafeOptInUsageError")
class CustomTrackSelector(context: Context) : DefaultTrackSelector(context) {

    companion object {
        /**
         * The renderer indexes are used both as renderer positions and as track types in the
         * override calls.
         */
        const val SUBTITLE_RENDERED_INDEX = 2

        private const val AUDIO_RENDERER_INDEX = 1
        private const val AUDIO_MIME_TYPE_PREFIX = "audio"
        private const val SUBTITLE_MIME_TYPE_PREFIX = "application"
        private const val SUBTITLE_VTT_MIME_TYPE_PREFIX = "text"
    }

    internal fun setAudioTrack(data : TracksBundle?) {
        data?.doTrackSelection(AUDIO_RENDERER_INDEX)
    }

    internal fun setSubtitleTrack(data : TracksBundle?) {
        data?.doTrackSelection(SUBTITLE_RENDERED_INDEX)
    }


    /**
     * If currentMappedTrackInfo is null, nothing changes in either branch. A track missing either
     * index is also skipped, so the old parameters stay in place.
     */
    private fun TracksBundle.doTrackSelection(trackType: Int) {
        when (val track = this.tracks.firstOrNull()) {
            null -> currentMappedTrackInfo?.let {
                val override = buildUponParameters().clearSelectionOverride(
                    trackType,
                    it.getTrackGroups(trackType)
                ).setRendererDisabled(trackType, true)
                parameters = override.build()
            }
            else -> track.alsoWithIndexes { grI, trI ->
                currentMappedTrackInfo?.let {
                    val override = buildUponParameters()
                        .setSelectionOverride(
                            trackType,
                            it.getTrackGroups(trackType),
                            SelectionOverride(grI, trI)
                        ).setRendererDisabled(trackType, false)
                    parameters = override.build()
                }
            }
        }
    }

    /**
     * Runs the block only when both indexes are non-null.
     */
    private fun Track.alsoWithIndexes(block: (Int, Int) -> Unit) {
        groupIndex?.let { groupIndex ->
            trackInGroupIndex?.let { trackInGroupIndex ->
                block(groupIndex, trackInGroupIndex)
            }
        }
    }

    /**
     * Throws IllegalStateException when no track info has been mapped yet, rather than passing an
     * empty list to the block.
     */
    fun onAudioTracksChanged(block: (audioTracks: List<Track>) -> Unit) {
        currentMappedTrackInfo?.getTrackGroups(AUDIO_RENDERER_INDEX)?.let { trackGroupArray ->
            block.invoke(
                mapTracks(trackGroupArray, Track.Type.AUDIO) { it.sampleMimeType.toString().startsWith(AUDIO_MIME_TYPE_PREFIX) }
            )
        } ?: throw IllegalStateException("There are no tracks available in stream")
    }

    fun onSubtitleTracksChanged(block: (subtitleTracks: List<Track>) -> Unit) {
        currentMappedTrackInfo?.getTrackGroups(SUBTITLE_RENDERED_INDEX)?.let { trackGroupArray ->
            block.invoke(

                mapTracks(trackGroupArray, Track.Type.SUBTITLE) {
                    // A null MIME type becomes the string "null", which matches neither prefix, so
                    // such formats are dropped.
                    it.sampleMimeType.toString().startsWith(SUBTITLE_MIME_TYPE_PREFIX) ||
                            it.sampleMimeType.toString().startsWith(SUBTITLE_VTT_MIME_TYPE_PREFIX)
                }
            )
        } ?: throw IllegalStateException("There are no tracks available in stream")
    }

    /**
     * Each group is flattened in order. For example, groups of sizes 2 and 1 give candidates
     * (0,0), (0,1) and (1,0).
     */
    private fun mapTracks(
        trackGroups: TrackGroupArray,
        trackType: Track.Type,
        filterPredicate: (Format) -> Boolean = { true }
    ) = (0 until trackGroups.length).flatMap { trackGroupIndex ->
        val group = trackGroups.get(trackGroupIndex)
        (0 until group.length).map { trackInGroupIndex ->

            group.getFormat(trackInGroupIndex) to trackInGroupIndex
        }.filter {
            // Filtering happens after pairing each format with its index, so a kept track still
            // records its original position in the group.
            filterPredicate(it.first)
        }.map {
            Track(
                type = trackType,
                id = it.first.id,
                label = it.first.label,
                language = it.first.language,
                groupIndex = trackGroupIndex,
                trackInGroupIndex = it.second
            )
        }
    }
}
