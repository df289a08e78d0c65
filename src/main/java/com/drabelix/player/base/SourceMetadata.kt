package com.drabelix.player.base

import java.io.Serializable
import java.util.Date
import org.json.JSONObject

/**
 * Information describing media content
 *
 * @property title          Title
 * @property description    Description
 * @property programStart   Program start, or null if unknown. Should be within the seekable range.
 * @property programEnd     Program end, or null if unknown. Should be within the seekable range.
 * @property timeline       Brief timeline events associated with [positions][Player.position] of the content
 * @property extras         Optional extras
 */
@Suppress("unused")
open class SourceMetadata protected constructor(builder: Builder) : Serializable {
    val title = builder.title
    val description = builder.description
    val programStart = builder.programStart
    val programEnd = builder.programEnd
    /**
     * A copy of the builder's list, so later edits to the builder's timeline leave this instance
     * unchanged.
     */
    val timeline: List<SourceTimelineEvent> = builder.timeline.toList()
    /**
     * JSONObject is not Serializable, so extras is written as its JSON text (SerializableJson).
     */
    private val extrasJson = SerializableJson(builder.extras)
    val extras: JSONObject?
        get() = extrasJson.json

    /**
     * Hashes title only, which equal objects always share; a null title hashes to 0.
     */
    override fun hashCode(): Int {
        return title?.hashCode() ?: 0
    }
    override fun equals(other: Any?): Boolean {
        // extras is not part of equality.
        return other is SourceMetadata && title == other.title && description == other.description && programStart == other.programStart && programEnd == other.programEnd && timeline == other.timeline
    }
    override fun toString(): String {
        return "SourceMetadata($title)"
    }
    open fun buildUpon(): Builder {
        return Builder().apply {
            applyFrom(this@SourceMetadata)
        }
    }

    open class Builder {
        var title: String? = null
        var description: String? = null
        var programStart: Date? = null
        var programEnd: Date? = null
        var timeline: MutableList<SourceTimelineEvent> = mutableListOf()
        var extras: JSONObject? = null

        open fun applyFrom(source: SourceMetadata) {
            this.title = source.title
            this.description = source.description
            // Date is mutable, and the same Date objects are shared with the source rather than
            // copied.
            this.programStart = source.programStart
            this.programEnd = source.programEnd
            // A new list, so edits to this builder's timeline leave the source's list unchanged;
            // the events themselves are shared.
            this.timeline = source.timeline.toMutableList()
            this.extras = source.extras
        }

        open fun build(): SourceMetadata {
            return SourceMetadata(this)
        }
    }
}
