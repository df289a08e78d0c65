/*
 * Immutable timeline entry with a type, played state, optional name and start and end values,
 * built only through its nested Builder since the constructor is protected. buildUpon copies every
 * field into a fresh Builder so withPlayed can change one field and build a new event, while
 * equals compares all five fields and hashCode reads start alone.
 */
package com.drabelix.player.base

public open class TimelineEvent protected constructor(builder: Builder) {
    public val type: SourceTimelineEventType = builder.type
    public val played: TimelineEventPlayed = builder.played
    public val name: String? = builder.name
    public val start: Double = builder.start
    public val end: Double = builder.end

    public open class Builder {
        /**
         * Defaults give a chapter marked unplayed, unnamed, spanning 0.0 to 0.0.
         */
        public var type: SourceTimelineEventType = SourceTimelineEventType.CHAPTER
        public var played: TimelineEventPlayed = TimelineEventPlayed.UNPLAYED
        public var name: String? = null
        public var start: Double = 0.0
        public var end: Double = 0.0

        public open fun applyFrom(source: TimelineEvent): Unit {
            type = source.type
            played = source.played
            name = source.name
            start = source.start
            end = source.end
        }

        public open fun build(): TimelineEvent = TimelineEvent(this)
    }

    public open fun buildUpon(): Builder = Builder().also { it.applyFrom(this) }

    public open fun withPlayed(played: TimelineEventPlayed): TimelineEvent {
        // Returning this when nothing changes skips building a duplicate instance.
        if (this.played == played) {
            return this
        }
        return buildUpon().also { it.played = played }.build()
    }

    public open override fun hashCode(): Int = this.start.hashCode()

    public open override fun equals(other: Any?): Boolean {
        return (other is TimelineEvent) &&
                (this.type == other.type &&
                        this.start == other.start &&
                        this.end == other.end &&
                        this.name == other.name &&
                        this.played == other.played)
    }
}
