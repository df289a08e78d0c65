/*
 * A track with a forced flag whose builder starts with kind set to subtitles. applyFrom checks the
 * source's runtime type, so buildUpon also copies forced.
 */
package com.drabelix.player.base

open class TextTrack protected constructor(builder: Builder) : Track(builder) {
    val forced = builder.forced

    override fun buildUpon() = Builder().also { it.applyFrom(this) }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is TextTrack) {
            if (forced != other.forced)
                return false
            // forced is checked first, then Track's own comparison decides.
            return super.equals(other)
        }

        return false
    }

    open class Builder: Track.Builder() {
        var forced: Boolean = false

        init {
            kind = TrackKind.SUBTITLES
        }

        /**
         * A Track reference that is really a TextTrack goes to the overload below, which also
         * copies forced.
         */
        override fun applyFrom(source: Track) {
            if (source is TextTrack)
                applyFrom(source)
            else
                super.applyFrom(source)
        }

        open fun applyFrom(source: TextTrack) {
            // The super call runs Track.Builder's version directly, so it does not loop back
            // through the override above.
            super.applyFrom(source)

            forced = source.forced
        }

        override fun build() = TextTrack(this)
    }
}
