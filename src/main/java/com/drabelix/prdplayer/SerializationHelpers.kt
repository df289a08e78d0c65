/*
 * Converts player model objects into React Native bridge maps and arrays for delivery to
 * JavaScript. Most types go through one shared source serializer and a second conversion of its
 * persistent map. Download tasks, generic throwables and log messages are built field by field,
 * reusing the per-type converters for nested values.
 */
package com.drabelix.prdplayer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.drabelix.player.base.Ad
import com.drabelix.player.base.AdBreak
import com.drabelix.player.base.AudioTrack
import com.drabelix.player.base.DefaultSourceSerializer
import com.drabelix.player.base.DownloadTask
import com.drabelix.player.base.LogMessage
import com.drabelix.player.base.Metrics
import com.drabelix.player.base.PlayerException
import com.drabelix.player.base.SeekingRestrictions
import com.drabelix.player.base.Source
import com.drabelix.player.base.TextTrack
import com.drabelix.player.base.Thumbnail
import com.drabelix.player.base.TimeRange
import com.drabelix.player.base.TimelineEvent
import com.drabelix.player.base.TrackRestrictions
import com.drabelix.player.base.VideoTrack

/**
 * One serializer instance is shared by every converter below, so they all format values the same
 * way.
 */
val defaultSourceSerializer = DefaultSourceSerializer()

internal fun Source.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun VideoTrack.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun AudioTrack.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun TextTrack.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun AdBreak.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun TimelineEvent.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun Ad.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun PlayerException.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

/**
 * Each range is converted on its own with the single-range overload below, and an empty list
 * yields an empty array.
 */
internal fun List<TimeRange>.toReadableArray(): ReadableArray {
    return Arguments.makeNativeArray(map { it.toReadableMap() })
}

internal fun TimeRange.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun TrackRestrictions.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun SeekingRestrictions.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun Metrics.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun Thumbnail.toReadableMap(): ReadableMap {
    return defaultSourceSerializer.toPersistentMap(this).toReadableMap()
}

internal fun DownloadTask.toReadableMap(): ReadableMap {
    // The nested source reuses the Source converter, and the state is sent as its toString text
    // lowercased, so a state printing as COMPLETED reaches JavaScript as completed.
    return readableMapOf(
        "contentId" to contentId,
        "source" to source.toReadableMap(),
        "state" to state.toString().lowercase(),
        "progress" to progress,
        "failedReason" to failedReason?.toReadableMap()
    )
}

internal fun Throwable.toReadableMap(): ReadableMap {
    // The smart cast makes the call below resolve to the PlayerException overload rather than this
    // one, and without the type check it would recurse.
    return if (this is PlayerException) {
        this.toReadableMap()
    } else {
        // Any other throwable gets the fixed code A00 plus its message, which may be null.
        readableMapOf(
            "code" to "A00",
            "message" to this.message
        )
    }
}

internal fun LogMessage.toReadableMap(): ReadableMap {
    val map = Arguments.createMap()

    map.putString("level", level.toString())
    map.putString("message", message)
    // The source is nested as its own map holding just the package name and version.
    map.putMap("source", readableMapOf(
        "packageName" to source.packageName,
        "version" to source.version
    ))

    // The error key is added only when an error exists, so JavaScript sees it missing rather than
    // null.
    error?.let { map.putMap("error", it.toReadableMap()) }

    return map
}
