/*
 * Tracks a list of tracks and turns each new list into remove, change and add events, each sent
 * twice: through the main builders and through the compat builders that subclasses supply. Tracks
 * are matched by id; a known id whose track is no longer equal counts as changed. Whenever the
 * list is set, selected and unselected copies of every track are cached so selection can swap
 * copies without rebuilding. If onTrackSelected runs before any list is set, it only stores the
 * index and sends no event.
 */
package com.drabelix.player.base.impl

import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.Track

/**
 * Manages addition, removal, and modification of [Track] instances.
 * Also manages selection of alternatives of a given kind.
 */
abstract class TracksProperty<TTrack : Track>(
    protected val events: EventListener,
) {
    /**
     * Create an add event.
     */
    abstract fun buildAddEvent(track: TTrack): Event

    /**
     * Create a compatibility add event.
     */
    abstract fun buildAddEventCompat(track: TTrack): Event

    /**
     * Create a change event.
     */
    abstract fun buildChangeEvent(track: TTrack): Event

    /**
     * Create a compatibility change event.
     */
    abstract fun buildChangeEventCompat(track: TTrack): Event

    /**
     * Create a remove event.
     */
    abstract fun buildRemoveEvent(track: TTrack): Event

    /**
     * Create a compatibility remove event.
     */
    abstract fun buildRemoveEventCompat(track: TTrack): Event

    /**
     * -1 when no track is selected; indexes currentTracks and both cached lists, which keep the
     * same order.
     */
    protected var selectedIndex: Int = -1
    protected var unselectedTracks: List<TTrack> = emptyList()
    protected var selectedTracks: List<TTrack> = emptyList()
    protected var currentTracks: List<TTrack> = emptyList()

    /**
     * Returns the same instance when the flag already matches, so only tracks whose flag differs
     * are rebuilt.
     */
    private fun TTrack.withSelected(selected: Boolean): TTrack {
        return if (this.selected == selected) {
            this
        } else {
            @Suppress("UNCHECKED_CAST")
            buildUpon().apply { setSelected(selected) }.build() as TTrack
        }
    }

    open fun onTracksInitialized(tracks: List<TTrack>) {
        currentTracks = tracks.toList()
        selectedIndex = tracks.indexOfFirst { it.selected }
        unselectedTracks = tracks.map { it.withSelected(false) }
        selectedTracks = tracks.map { it.withSelected(true) }
    }

    open fun onTracksChanged(tracks: List<TTrack>) {
        // Holds every old track by id; ids the new list does not claim stay here and become
        // removals. If ids repeat, only the last old track is kept.
        val removed = HashMap<Any, TTrack>(currentTracks.size)
        val added = ArrayList<TTrack>(tracks.size)
        val changed = ArrayList<TTrack>(tracks.size)
        currentTracks.forEach { track -> removed[track.id] = track }
        tracks.forEach { newTrack ->
            val unchanged = removed.remove(newTrack.id)
            if (unchanged == null) {
                added.add(newTrack)
            } else if (unchanged != newTrack) {
                changed.add(newTrack)
            }
        }
        currentTracks = tracks.toList()
        selectedIndex = tracks.indexOfFirst { it.selected }
        unselectedTracks = tracks.map { it.withSelected(false) }
        selectedTracks = tracks.map { it.withSelected(true) }
        // All removes go out first, then changes, then adds, with each main event batch before its
        // compat batch.
        removed.values.forEach { removedTrack ->
            events.onEvent(buildRemoveEvent(removedTrack))
        }
        removed.values.forEach { removedTrack ->
            events.onEvent(buildRemoveEventCompat(removedTrack))
        }
        changed.forEach { changedTrack ->
            events.onEvent(buildChangeEvent(changedTrack))
        }
        changed.forEach { changedTrack ->
            events.onEvent(buildChangeEventCompat(changedTrack))
        }
        added.forEach { addedTrack ->
            events.onEvent(buildAddEvent(addedTrack))
        }
        added.forEach { addedTrack ->
            events.onEvent(buildAddEventCompat(addedTrack))
        }
    }

    open fun onTrackSelected(selectedIndex: Int) {
        val previousIndex = this.selectedIndex
        // Reselecting the current index sends no events.
        if (selectedIndex == previousIndex) {
            return
        }
        val tracks = currentTracks.toMutableList()
        var changedTrack: TTrack? = null
        // An index out of range, such as -1, is skipped. When both the old and the new index
        // apply, changedTrack is overwritten, so only the newly selected track gets change events.
        if (previousIndex in tracks.indices) {
            changedTrack = unselectedTracks[previousIndex]
            tracks[previousIndex] = changedTrack
        }
        if (selectedIndex in tracks.indices) {
            changedTrack = selectedTracks[selectedIndex]
            tracks[selectedIndex] = changedTrack
        }
        currentTracks = tracks
        this.selectedIndex = selectedIndex
        changedTrack?.let {
            events.onEvent(buildChangeEvent(it))
            events.onEvent(buildChangeEventCompat(it))
        }
    }
}
