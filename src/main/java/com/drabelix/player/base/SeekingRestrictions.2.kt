package com.drabelix.player.base

import kotlin.math.min

fun SeekingRestrictions(block: SeekingRestrictions.Builder.() -> Unit): SeekingRestrictions {
    return SeekingRestrictions.Builder().run {
        block()
        build()
    }
}

fun SeekingRestrictions.buildUpon(block: SeekingRestrictions.Builder.() -> Unit): SeekingRestrictions {
    return buildUpon().run {
        block()
        build()
    }
}

/**
 * NO_SEEKING keeps the player where it is, NO_FORWARD lets only backward seeks through, and any
 * other value passes the target unchanged. With current 30 and NO_FORWARD, a target of 50 becomes
 * 30 and a target of 10 stays 10.
 */
fun applySeekRestriction(currentTime: Double, targetTime: Double, restriction: SeekingRestriction): Double {
    return when (restriction) {
        SeekingRestriction.NO_SEEKING -> currentTime
        SeekingRestriction.NO_FORWARD -> min(currentTime, targetTime)
        else -> targetTime
    }
}

/**
 * The event is marked restricted only when the clamp changed the target. A backward seek under
 * NO_FORWARD leaves the flags and key untouched. The seek origin `from` serves as the current
 * time.
 */
fun applySeekRestriction(activeSeek: SeekedEvent.Builder, restriction: SeekingRestriction, restrictionKey: String) {
    val newCurrentTime = applySeekRestriction(activeSeek.from, activeSeek.currentTime, restriction)
    if (newCurrentTime != activeSeek.currentTime) {
        activeSeek.currentTime = newCurrentTime
        activeSeek.seekingRestricted = true
        activeSeek.seekingRestriction = restriction
        activeSeek.seekingRestrictionKey = restrictionKey
    }
}

/**
 * Under NO_FORWARD, a range 0..100 at current 40 becomes 0..40. A range 20..100 at current 10
 * becomes 10..10, because both ends are clamped.
 */
fun applySeekRestriction(currentTime: Double, seekableRange: TimeRange, restriction: SeekingRestriction): TimeRange {
    return when (restriction) {
        SeekingRestriction.NO_SEEKING -> TimeRange(currentTime, currentTime)
        SeekingRestriction.NO_FORWARD -> TimeRange(
            min(seekableRange.start, currentTime),
            min(seekableRange.end, currentTime)
        )
        else -> seekableRange
    }
}

/**
 * Only currentAd decides between content and ad rules here. The overloads below also treat a
 * non-null ad break as ad playback.
 */
fun applySeekRestriction(currentTime: Double, targetTime: Double, seekingRestrictions: SeekingRestrictions, currentAd: Ad?, canSkipAd: Boolean): Double {
    return if (currentAd == null) {
        applySeekRestriction(currentTime, targetTime, seekingRestrictions.contentSeek)
    } else {
        if (canSkipAd) {
            applySeekRestriction(currentTime, targetTime, seekingRestrictions.skippableSeek)
        } else {
            applySeekRestriction(currentTime, targetTime, seekingRestrictions.unskippableSeek)
        }
    }
}

fun applySeekRestriction(activeSeek: SeekedEvent.Builder, seekingRestrictions: SeekingRestrictions, currentAdBreak: AdBreak?, currentAd: Ad?, canSkipAd: Boolean) {
    if (currentAdBreak == null && currentAd == null) {
        applySeekRestriction(activeSeek, seekingRestrictions.contentSeek, SeekingRestrictions.KEY_CONTENT_SEEK)
    } else {
        if (canSkipAd) {
            applySeekRestriction(activeSeek, seekingRestrictions.skippableSeek, SeekingRestrictions.KEY_SKIPPABLE_SEEK)
        } else {
            applySeekRestriction(activeSeek, seekingRestrictions.unskippableSeek, SeekingRestrictions.KEY_UNSKIPPABLE_SEEK)
        }
    }
}

/**
 * An unskippable ad that cannot restart, or an ad break with no current ad, always gets
 * NO_SEEKING, whatever unskippableSeek is configured to.
 */
fun applySeekRestriction(currentTime: Double, seekableRange: TimeRange, seekingRestrictions: SeekingRestrictions, currentAdBreak: AdBreak?, currentAd: Ad?, canSkipAd: Boolean): TimeRange {
    return if (currentAdBreak == null && currentAd == null) {
        applySeekRestriction(currentTime, seekableRange, seekingRestrictions.contentSeek)
    } else {
        if (canSkipAd) {
            applySeekRestriction(currentTime, seekableRange, seekingRestrictions.skippableSeek)
        } else if (currentAd != null && currentAd.canRestart) {
            applySeekRestriction(currentTime, seekableRange, seekingRestrictions.unskippableSeek)
        } else {
            applySeekRestriction(currentTime, seekableRange, SeekingRestriction.NO_SEEKING)
        }
    }
}
