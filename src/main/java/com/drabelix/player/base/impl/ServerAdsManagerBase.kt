/*
 * Tracks in-stream advertisement periods on the content timeline and enforces seeking rules around
 * them. A subclass supplies ad periods through updateAdvertisements, and every processed time
 * report then finds the ad containing the current position. It updates that ad's playing, played
 * and skipped flags, rebuilds the matching AdBreakInfo and drives the start, end and skip
 * notifications on callback.advertisementProperty. adjustSeek rewrites a user seek that crosses
 * ads so playback either stays put or lands on an ad start, remembering the requested target as
 * snapbackTime. When that ad is left after reaching its end, reportTimeUpdate seeks back to the
 * target. advertisements and adBreakInfos are parallel lists that must keep equal length, or
 * reportTimeUpdate throws.
 */
package com.drabelix.player.base.impl

import com.drabelix.player.base.Ad
import com.drabelix.player.base.AdBreak
import com.drabelix.player.base.AdvertisementSelection
import com.drabelix.player.base.ReadyState
import com.drabelix.player.base.SeekOptions
import com.drabelix.player.base.SeekType
import com.drabelix.player.base.SeekedEvent
import com.drabelix.player.base.SourceTimelineEventType
import com.drabelix.player.base.StartupAdvertisement
import com.drabelix.player.base.TimelineEvent
import com.drabelix.player.base.TimelineEventPlayed

import java.net.URI

abstract class ServerAdsManagerBase(protected val callback: ServerAdsManager.Callback) : ServerAdsManager {

    companion object {

        /**
         * Used by skipAd. advertisementSnapback makes the inner adjustSeek choose ALL only when
         * the restrictions select ALL, and NONE otherwise.
         */
        @JvmStatic
        protected val seekOptionsSkip = SeekOptions(
            advertisementSnapback = true
        )

        /**
         * Used for the automatic return after an ad. suppressAdvertisements makes the inner
         * adjustSeek select NONE, so the return seek is not redirected into another ad.
         */
        @JvmStatic
        protected val seekOptionsSnapback = SeekOptions(
            suppressAdvertisements = true
        )

        /**
         * Used for the return after a startup ad. suppressAdvertisements is checked first in the
         * selection, so this also selects NONE.
         */
        @JvmStatic
        protected val seekOptionsStartup = SeekOptions(
            suppressAdvertisements = true, advertisementSnapback = true
        )

    }

    // Advertisements

    data class AdvertisementInfo(
        val index: Int = 0,
        val start: Double = 0.0,
        val end: Double = 0.0,
        val adjustedEnd: Double = end,
        val dataIncomplete: Boolean = false,
        val skipOffset: Double? = null,
        val name: String? = null,
        val clickLink: URI? = null,
        val embeddedUi: Boolean = false,
        val canRestartAd: Boolean = false,

        var wasSkipped: Boolean = false,
        var wasPlayed: Boolean = false,
        var isPlaying: Boolean = false,
        var currentTime: Double = Double.NaN,
        var wasStarted: Boolean = false,
    ) {

        /**
         * Once the ad was played or skipped it always counts as skippable. While it is playing,
         * skipOffset must be below end and already reached by currentTime; for example, with end
         * 30 and skipOffset 5, currentTime 6 allows skipping, while a skipOffset of 30 never does.
         */
        val canSkipAd: Boolean get() {
            return wasSkipped || wasPlayed || (
                    isPlaying && currentTime.isFinite() && skipOffset != null && !(skipOffset >= end) && skipOffset <= currentTime
            )
        }

        /**
         * isPlaying wins over wasPlayed, which wins over wasSkipped, so an ad replayed after being
         * skipped reports as playing.
         */
        val played: TimelineEventPlayed get() {
            return when {
                isPlaying -> if (canSkipAd) TimelineEventPlayed.PLAYING_SKIPPABLE else TimelineEventPlayed.PLAYING_UNSKIPPABLE
                wasPlayed -> TimelineEventPlayed.PLAYED
                wasSkipped -> TimelineEventPlayed.SKIPPED
                else -> TimelineEventPlayed.UNPLAYED
            }
        }

        /**
         * Hashes only start; this stays consistent with equals because equal objects always share
         * start.
         */
        override fun hashCode(): Int {
            return start.hashCode()
        }

        /**
         * Ignores index and all mutable playback flags. The identity checks in reportTimeUpdate
         * and adjustSeek therefore treat an ad whose definition was refreshed as the same ad.
         */
        override fun equals(other: Any?): Boolean {
            return other is AdvertisementInfo && start == other.start && end == other.end && skipOffset == other.skipOffset && name == other.name
        }

    }

    /**
     * Fallback reference for the previously active ad when its index no longer exists after the
     * list was truncated.
     */
    private var activeAdvertisement: AdvertisementInfo? = null

    /**
     * advertisements and adBreakInfos are index-aligned: entry i of adBreakInfos is always rebuilt
     * from entry i of advertisements.
     */
    private val advertisements: MutableList<AdvertisementInfo> = mutableListOf()
    private val adBreakInfos: MutableList<AdvertisementProperty.AdBreakInfo> = mutableListOf()

    /**
     * Decides whether an ad left past its end counts as played (true) or skipped (false).
     */
    private var continuousPlayback = true
    /**
     * Set by reportSeek or an accepted seek, and cleared on every processed time update.
     */
    private var hasSeeked = false

    /**
     * A negative value means no time update has been processed yet.
     */
    private var previousTime = -1.0
    private var shouldSnapback = false
    /**
     * Seek target the user asked for before being redirected into an ad; it is null when no return
     * is pending.
     */
    private var snapbackTime: Double? = null
    private var snapbackType: SeekType = SeekType.CURRENT_TIME

    private var activeAdvertisementIndex = -1
    private var startupAdvertisement = false
    /**
     * Makes the next reportTimeUpdate run even when the time is unchanged or a seek is in
     * progress.
     */
    private var forceUpdate = true

    // Seek handling

    override fun adjustSeek(activeSeek: SeekedEvent.Builder, seekOptions: SeekOptions) {
        val state = callback.state
        val from = state.currentTime
        val to = activeSeek.currentTime

        // A seek to the current position needs no adjustment, but if it was already marked as
        // restricted, its target is still kept for the later return.
        if (from == to) {
            if (activeSeek.seekingRestricted || activeSeek.unskippableAdvertisement || activeSeek.forcedAdvertisement) {
                snapbackTime = activeSeek.time
                snapbackType = activeSeek.type
            }
            return
        }

        // Get all advertisements we are seeking over

        val seekingOver: MutableList<AdvertisementInfo> = mutableListOf()

        var fromAdvertisement: AdvertisementInfo? = null
        var toAdvertisement: AdvertisementInfo? = null

        // Containment uses half-open [start, end). seekingOver takes every ad overlapping [from,
        // to]: with ads [10,20) and [50,60), a seek from 0 to 55 gives no from ad, the second ad
        // as to ad, and both ads as seekingOver.
        advertisements.forEach { advertisement ->
            if (advertisement.start <= from && from < advertisement.end) {
                fromAdvertisement = advertisement
            }
            if (advertisement.start <= to && to < advertisement.end) {
                toAdvertisement = advertisement
            }
            if (advertisement.start <= to && from <= advertisement.end) {
                seekingOver += advertisement
            }
        }

        val fromAdvertisementBreak = SeekAdjustment(from, fromAdvertisement)
        val toAdvertisementBreak = SeekAdjustment(to, toAdvertisement)

        // The overload below decides whether to accept the target, stay at from, or land on an ad
        // start.
        val actualTime = adjustSeek(fromAdvertisementBreak, toAdvertisementBreak, seekingOver, seekOptions)

        // Data class equality means the target was accepted unchanged. continuousPlayback is
        // cleared so an ad crossed by this jump counts as skipped rather than played.
        if (actualTime == toAdvertisementBreak) {
            snapbackTime = null
            hasSeeked = true
            continuousPlayback = false
        } else if (actualTime.time == fromAdvertisementBreak.time) {
            snapbackTime = activeSeek.time
            snapbackType = activeSeek.type
            activeSeek.currentTime = actualTime.time
            activeSeek.unskippableAdvertisement = true
            activeSeek.adBreakOffset = actualTime.advertisement?.start
        } else {
            snapbackTime = activeSeek.time
            snapbackType = activeSeek.type
            continuousPlayback = true
            activeSeek.currentTime = actualTime.time
            activeSeek.forcedAdvertisement = true
            activeSeek.adBreakOffset = actualTime.advertisement?.start
        }

        // Remembers the redirect came from the startup position, so the later return uses
        // seekOptionsStartup.
        if (seekOptions.startupPosition && snapbackTime != null) {
            startupAdvertisement = true
        }
    }

    data class SeekAdjustment(val time: Double, val advertisement: AdvertisementInfo?)

    fun adjustSeek(
        from: SeekAdjustment,
        to: SeekAdjustment,
        over: List<AdvertisementInfo>,
        seekOptions: SeekOptions
    ): SeekAdjustment {

        /**
         * A zero-length seek is returned as is.
         */
        if (to.time == from.time) {
            return to
        }

        // Seeking backward is allowed if the ad can be restarted or advertisements are suppressed.

        if (to.time < from.time) {
            // With no from ad the default is true, so seeking backward from plain content is
            // always allowed.
            val canRestartAd = from.advertisement?.canRestartAd ?: true

            if (seekOptions.suppressAdvertisements || canRestartAd) {
                return to
            } else {
                return from
            }
        }

        /**
         * Only forward seeks reach the restriction and selection logic.
         */
        val seekingRestrictions = callback.state.seekingRestrictions

        val filter = seekingRestrictions.advertisementFilter

        /**
         * The first matching rule wins: suppression, then startup policy, then snapback, then the
         * configured selection.
         */
        val selection = when {
            seekOptions.suppressAdvertisements -> AdvertisementSelection.NONE
            seekOptions.startupPosition -> {
                when (seekingRestrictions.startupAdvertisements) {
                    StartupAdvertisement.NONE -> AdvertisementSelection.NONE
                    StartupAdvertisement.PREROLL -> AdvertisementSelection.ALL
                    else -> seekingRestrictions.advertisementSelection
                }
            }
            seekOptions.advertisementSnapback -> {
                when (seekingRestrictions.advertisementSelection) {
                    AdvertisementSelection.ALL -> AdvertisementSelection.ALL
                    else -> AdvertisementSelection.NONE
                }
            }
            else -> seekingRestrictions.advertisementSelection
        }

        // Get all advertisement from input

        val all = mutableListOf<AdvertisementInfo>()

        /**
         * The order is from ad, then overlapped ads in list order, then to ad, and duplicates are
         * possible. In the 0 to 55 example the list is [A, B, B]; ALL picks A at 10 and any other
         * non-NONE selection picks B at 50. A null choice returns the unchanged target.
         */
        from.advertisement?.also { all += it }
        all += over
        to.advertisement?.also { all += it }

        // Get all advertisements we are allowed to see

        val allowed = all.filter { TimelineEventPlayed.applyFilter(filter, it.played) }

        // Choose the correct advertisement

        val chosen = applySelection(selection, allowed) ?: return to

        if (chosen == from.advertisement) {
            // Returning from unchanged is what the caller reads as an unskippable block.
            return from
        } else {
            return SeekAdjustment(chosen.start, chosen)
        }
    }

    private fun applySelection(
        selection: AdvertisementSelection,
        options: List<AdvertisementInfo>
    ) = when (selection) {

        // NONE always accepts the requested target.
        AdvertisementSelection.NONE -> null

        AdvertisementSelection.ALL -> options.firstOrNull()
        else -> options.lastOrNull()
    }

    // Advertisements

    protected fun updateAdvertisements(advertisements: List<AdvertisementInfo>) {

        // Trims both lists to the new count, keeping them aligned, and forces the next update to
        // republish.
        if (this.advertisements.size > advertisements.size) {
            this.advertisements.subList(advertisements.size, this.advertisements.size).clear()
            this.adBreakInfos.subList(advertisements.size, this.adBreakInfos.size).clear()
            forceUpdate = true
        }

        // Merging matches old and new ads by position in the list, not by start time.
        for (i in advertisements.indices) {
            if (i < this.advertisements.size) {
                this.advertisements[i] = mergeAdvertisements(this.advertisements[i], advertisements[i])
                this.adBreakInfos[i] = mapAdBreak(this.advertisements[i])
            } else {
                this.advertisements += advertisements[i]
                this.adBreakInfos += mapAdBreak(advertisements[i])
                forceUpdate = true
            }
        }

        // Republishes ad breaks and re-evaluates the active ad against the new definitions.
        reportTimeUpdate()
    }

    /**
     * Mutates and returns newInfo, carrying over the playback flags so refreshing a definition
     * does not reset its played or skipped state.
     */
    protected fun mergeAdvertisements(oldInfo: AdvertisementInfo, newInfo: AdvertisementInfo) = newInfo.apply {
        wasPlayed = oldInfo.wasPlayed
        wasSkipped = oldInfo.wasSkipped
        isPlaying = oldInfo.isPlaying
        currentTime = oldInfo.currentTime
        wasStarted = oldInfo.wasStarted
    }

    /**
     * Builds a break holding one ad. skippable is a snapshot of canSkipAd at call time, which is
     * why reportTimeUpdate rebuilds entries whenever the active ad changes.
     */
    protected fun mapAdBreak(advertisement: AdvertisementInfo): AdvertisementProperty.AdBreakInfo {

        val skipOffset = advertisement.skipOffset
        val skippable = advertisement.canSkipAd

        val position = advertisement.start

        val event = TimelineEvent.Builder().apply {
            type = SourceTimelineEventType.ADVERTISEMENT
            start = advertisement.start
            end = advertisement.end
            name = advertisement.name
            played = advertisement.played
        }.build()

        val adBreak = AdBreak.Builder().apply {
            adBreakIndex = advertisement.index
            adBreakOffset = advertisement.start
            totalAds = 1
        }.build()

        val ad = Ad.Builder().apply {
            inStreamAdvertisement = true
            canRestart = advertisement.canRestartAd
            adBreakIndex = advertisement.index
            adPosition = 0
            duration = advertisement.end - advertisement.start
            this.skipOffset = skipOffset
            title = advertisement.name
            clickLink = advertisement.clickLink
            embeddedUi = advertisement.embeddedUi
        }.build()

        // When the ad's data is incomplete, the break is published with an empty ad list.
        val ads = listOfNotNull(ad.takeIf { !advertisement.dataIncomplete })

        return AdvertisementProperty.AdBreakInfo(event, position, adBreak, ads, skippable)
    }

    override fun reportTimeUpdate() {
        val state = callback.state
        val previousTime = previousTime
        // NaN never lies inside an ad and never equals previousTime, so an unloaded player leaves
        // no ad active.
        val currentTime = if (state.readyState == ReadyState.HAVE_NOTHING) Double.NaN else state.currentTime

        if (!forceUpdate) {
            if (previousTime == currentTime || state.seeking) {
                return
            }
        }

        val activeIndex = activeAdvertisementIndex
        // The active ad is chosen against adjustedEnd, not end.
        val index = advertisements.indexOfFirst { it.start <= currentTime && currentTime < it.adjustedEnd }

        val oldActiveAdvertisement = advertisements.getOrNull(activeIndex) ?: activeAdvertisement.takeIf { activeIndex >= 0 }
        val newActiveAdvertisement = advertisements.getOrNull(index)

        val hasSeeked = hasSeeked
        val snapbackTime = snapbackTime

        // The previous hasSeeked and snapbackTime are captured above, so the checks below still
        // use values from before this reset.
        forceUpdate = false
        shouldSnapback = false
        activeAdvertisementIndex = index
        activeAdvertisement = newActiveAdvertisement
        this.hasSeeked = false
        this.previousTime = currentTime

        // The first processed update counts as continuous playback.
        if (previousTime < 0.0) {
            continuousPlayback = true
        }

        if (oldActiveAdvertisement != null) {
            oldActiveAdvertisement.currentTime = currentTime
            if (newActiveAdvertisement != oldActiveAdvertisement) {
                oldActiveAdvertisement.isPlaying = false
                // The old ad is marked played or skipped only if the position moved past its
                // adjusted end; leaving it backward changes neither flag.
                if (currentTime >= oldActiveAdvertisement.adjustedEnd) {
                    if (continuousPlayback && !hasSeeked) {
                        oldActiveAdvertisement.wasPlayed = true
                    } else {
                        oldActiveAdvertisement.wasSkipped = true
                    }

                    if (newActiveAdvertisement == null) {
                        // A return is scheduled only when moving from an ad into content and the
                        // stored target lies beyond that ad.
                        shouldSnapback = snapbackTime != null && snapbackTime > oldActiveAdvertisement.adjustedEnd
                    }
                }
            }
        }

        if (newActiveAdvertisement != null && newActiveAdvertisement != oldActiveAdvertisement) {
            newActiveAdvertisement.currentTime = currentTime
            newActiveAdvertisement.isPlaying = true
            // Entering an ad by normal playback restores continuous playback; entering it by a
            // seek leaves the current value.
            if (!hasSeeked) {
                continuousPlayback = true
            }
        }

        if (adBreakInfos.size != advertisements.size) {
            throw IllegalStateException("Advertisements data not in sync!")
        }

        // Rebuilds the entries for the old and new active ads, whose played state may just have
        // changed.
        if (activeIndex in 0 until adBreakInfos.size) {
            adBreakInfos[activeIndex] = mapAdBreak(advertisements[activeIndex])
        }
        if (index >= 0 && index != activeIndex && index in 0 until adBreakInfos.size) {
            adBreakInfos[index] = mapAdBreak(advertisements[index])
        }

        callback.advertisementProperty.scheduleAdBreaks(adBreakInfos)

        // The end of the old ad is always signalled before the start of the new one.
        if (oldActiveAdvertisement != null && newActiveAdvertisement != oldActiveAdvertisement) {
            callback.advertisementProperty.endAd()
        }

        if (newActiveAdvertisement != null) {
            val switched = newActiveAdvertisement != oldActiveAdvertisement
            // started is true only once per ad, and only when its data is complete. An incomplete
            // ad triggers startAd with -1 when entered, and later with 0 once complete data
            // arrives.
            val started = !newActiveAdvertisement.wasStarted && !newActiveAdvertisement.dataIncomplete

            if (started) {
                newActiveAdvertisement.wasStarted = true
            }

            if (switched || started) {
                callback.advertisementProperty.startAd(
                    newActiveAdvertisement.start,
                    if (newActiveAdvertisement.wasStarted) 0 else -1
                )
            }
        }

        if (newActiveAdvertisement != null && newActiveAdvertisement.canSkipAd) {
            callback.advertisementProperty.allowSkip()
        }

        // The target is cleared before seeking, so the return is issued at most once.
        if (shouldSnapback && snapbackTime != null) {
            val options = if (startupAdvertisement) seekOptionsStartup else seekOptionsSnapback
            this.snapbackTime = null
            callback.seek(snapbackTime, snapbackType, options)
        }
    }

    override fun reportSeek(from: Double, to: Double) {
        hasSeeked = true
        reportTimeUpdate()
    }

    override fun reportPause() {}

    override fun reportResume() {}

    override fun reportEnded() {}

    /**
     * Nothing happens unless an ad is active and currently skippable.
     */
    override fun skipAd() {
        val info = advertisements.getOrNull(activeAdvertisementIndex) ?: return

        if (!info.canSkipAd) {
            return
        }

        info.wasSkipped = true

        // Snapback
        val snapbackTime = snapbackTime
        val previousTime = previousTime

        // A pending return target ahead of the last processed time wins; otherwise playback jumps
        // to the ad's end, not its adjustedEnd.
        if (snapbackTime != null && snapbackTime > previousTime) {
            this.snapbackTime = null
            callback.seek(snapbackTime, snapbackType, seekOptionsSkip)
            return
        }

        callback.seek(info.end, SeekType.CURRENT_TIME, seekOptionsSkip)
    }

    /**
     * Does nothing when no ad is active or the ad has no click link.
     */
    override fun clickAd() {
        val info = advertisements.getOrNull(activeAdvertisementIndex) ?: return
        val clickLink = info.clickLink ?: return

        callback.openUrl(clickLink.toString())
    }

    override fun reportTimedMetadata(type: String, value: String) {}
}
