/*
 * Event carrying one removed VideoTrack; equals, hashCode and toString all depend only on that
 * track, so events for equal tracks compare equal.
 */
package com.drabelix.player.base

data class RemoveVideoTrackEvent(val track: VideoTrack) : Event() {

    //region nonpublic

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoveVideoTrackEvent) return false

        if (track != other.track) return false

        return true
    }

    override fun hashCode(): Int {
        return track.hashCode()
    }

    override fun toString(): String {
        return "RemoveVideoTrackEvent(track=$track)"
    }

    //endregion
}
