package com.drabelix.player.base

import java.io.Serializable
import java.net.URI

import org.json.JSONObject

open class SourceTimelineEvent protected constructor(builder: Builder) : Serializable {
    val type: SourceTimelineEventType = builder.type
    val name: String? = builder.name
    val seekType: SeekType = builder.seekType
    val start: Double = builder.start
    val end: Double = builder.end
    val skipOffset: Double? = builder.skipOffset
    val clickLink: URI? = builder.clickLink
    /**
     * Shared by reference, and applyFrom shares it again, so mutating extras on a copy also
     * changes the original. JSONObject is not Serializable, so extras is written as its JSON
     * text (SerializableJson).
     */
    private val extrasJson = SerializableJson(builder.extras)
    val extras: JSONObject?
        get() = extrasJson.json

    open fun buildUpon() = Builder().also { it.applyFrom(this) }

    open class Builder {
        var type: SourceTimelineEventType = SourceTimelineEventType.CHAPTER
        var name: String? = null
        var seekType: SeekType = SeekType.CURRENT_TIME
        var start: Double = 0.0
        /**
         * Left unset, start and end are both 0.0, giving a zero-length event.
         */
        var end: Double = 0.0
        var skipOffset: Double? = null
        var clickLink: URI? = null
        var extras: JSONObject? = null

        open fun applyFrom(source: SourceTimelineEvent) {
            type = source.type
            name = source.name
            seekType = source.seekType
            start = source.start
            end = source.end
            skipOffset = source.skipOffset
            clickLink = source.clickLink
            extras = source.extras
        }

        open fun build() = SourceTimelineEvent(this)
    }
}
