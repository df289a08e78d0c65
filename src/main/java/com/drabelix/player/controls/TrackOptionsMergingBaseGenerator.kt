/*
 * Builds selectable track options by grouping non-empty tracks under a key made by the subclass,
 * making one option per group and sorting them with compareTrackOptions. For each group, conflicts
 * counts how many leading key parts tell it apart from its closest neighbour, so generateLabel can
 * show just enough detail. A disabled option modelled on the first EMPTY track, and a default
 * option given the selected group's option, can be put in front, with the default ending up first.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.Track
import com.drabelix.player.base.TrackKind

abstract class TrackOptionsMergingBaseGenerator<TTrackInfo : Track, TTrackOption> {

    open fun generate(tracks: List<TTrackInfo>, trackOverride: TTrackInfo?): List<TTrackOption> {
        // find first empty track to be used as disabled option template
        val disabledTrackTemplate = tracks.firstOrNull { it.kind == TrackKind.EMPTY }

        // LinkedHashMap keeps groups in first-seen order, and keys match by list equality.
        val trackGroups = LinkedHashMap<List<Any>, TrackGroup<TTrackInfo>>()

        var selectedKey: List<Any>? = null

        for (track in tracks) {
            if (track.kind == TrackKind.EMPTY) {
                continue
            }

            val key = generateKey(track)
            trackGroups.getOrPut(key) { TrackGroup(key) }.tracks.add(track)

            // The last selected track wins; with an override, selectedKey stays null, so the
            // default option receives null.
            if (track.selected && trackOverride == null) {
                selectedKey = key
            }
        }

        // conflicts: how many leading key parts are needed to tell a group from the closest other group
        for (group in trackGroups.values) {
            // Example: the keys [en, stereo], [en, 5.1] and [fr, stereo] give the first group
            // max(2, 1) = 2, and a lone group gets 0.
            group.conflicts = trackGroups.values.map { other ->
                if (group === other) 0 else detectConflict(group.key, other.key)
            }.maxOrNull() ?: 0
        }

        var selectedOption: TTrackOption? = null

        val result = mutableListOf<TTrackOption>()

        for (group in trackGroups.values) {
            val track = group.tracks.firstOrNull() ?: continue

            val label = generateLabel(track, group.key, group.conflicts)
            val option = generateTrackOption(group.tracks, label)

            if (group.key == selectedKey) {
                selectedOption = option
            }

            result.add(option)
        }

        result.sortWith { a, b -> compareTrackOptions(a, b) }

        // handle enable/disabled
        if (disabledTrackTemplate != null && allowDisabledOption()) {
            // Inserted before the default option, so the default later pushes it to index 1.
            result.add(0, generateDisabledOption(disabledTrackTemplate))
        }

        if (hasDefaultOption()) {
            // handle track override or default
            result.add(0, generateDefaultOption(selectedOption))
        }

        return result
    }

    /**
     * Returns the one-based index of the first differing part, or key.size when every part
     * matches; conflictingKey must be at least as long as key.
     */
    private fun detectConflict(key: List<Any>, conflictingKey: List<Any>): Int {
        for (i in key.indices) {
            if (key[i] != conflictingKey[i]) {
                return i + 1
            }
        }
        return key.size
    }

    abstract fun generateKey(track: TTrackInfo): List<Any>

    abstract fun generateLabel(track: TTrackInfo, key: List<Any>, conflicts: Int): String

    abstract fun generateTrackOption(tracks: List<TTrackInfo>, label: String): TTrackOption

    abstract fun compareTrackOptions(a: TTrackOption, b: TTrackOption): Int

    abstract fun hasDefaultOption(): Boolean

    abstract fun generateDefaultOption(selectedOption: TTrackOption?): TTrackOption

    abstract fun allowDisabledOption(): Boolean

    abstract fun generateDisabledOption(disabledTrack: TTrackInfo): TTrackOption

    private class TrackGroup<TTrackInfo : Track>(val key: List<Any>) {
        val tracks = ArrayList<TTrackInfo>()
        var conflicts: Int = 0
    }

}
