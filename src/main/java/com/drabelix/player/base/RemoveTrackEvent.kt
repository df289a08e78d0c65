/*
 * Event carrying a single removed Track; its equality, hash and string form all derive only from
 * that track.
 */
package com.drabelix.player.base

@Deprecated(message = "Use more type-specific events")
data class RemoveTrackEvent(val track: Track) : Event() {

    //region nonpublic

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoveTrackEvent) return false

        if (track != other.track) return false

        return true
    }

    /**
     * Consistent with equals, which compares only the track.
     */
    override fun hashCode(): Int {
        return track.hashCode()
    }

    override fun toString(): String {
        return "RemoveTrackEvent(track=$track)"
    }

    //endregion
}
