/*
 * Builds a fixed PlayerState snapshot from styled XML attributes. Every property is assigned once
 * in the constructor and never changes. The init block reads raw attributes first: flags, track
 * indices, numbers, strings. The companion helpers then turn comma-separated strings into track
 * lists and timeline events. Last, it derives the dependent flags (ready, stalled, playing,
 * buffering, seeking) and the current ad from those values. All times are milliseconds: the
 * defaults come from buildDurationMs, and the timeline strings are parsed into milliseconds too.
 */
package com.drabelix.player.controls

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import com.drabelix.player.base.Ad
import com.drabelix.player.base.AdBreak
import com.drabelix.player.base.AudioTrack
import com.drabelix.player.base.CastingType
import com.drabelix.player.base.Metrics
import com.drabelix.player.base.MimeType
import com.drabelix.player.base.NetworkState
import com.drabelix.player.base.PlayerException
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.ReadyState
import com.drabelix.player.base.SeekingRestrictions
import com.drabelix.player.base.Source
import com.drabelix.player.base.SourceMetadata
import com.drabelix.player.base.SourcePoster
import com.drabelix.player.base.SourceTimelineEventType
import com.drabelix.player.base.TextTrack
import com.drabelix.player.base.TimeRange
import com.drabelix.player.base.TimelineEvent
import com.drabelix.player.base.TimelineEventPlayed
import com.drabelix.player.base.TrackKind
import com.drabelix.player.base.TrackRestrictions
import com.drabelix.player.base.VideoTrack
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Emulates a PlayerState object. Related attributes
 * are named player24i_*
 */
class EditModePlayer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerState{

    override val live: Boolean
    override val paused: Boolean
    override val fullscreen: Boolean
    override val videoTrack: VideoTrack?
    override val audioTrack: AudioTrack?
    override val textTrack: TextTrack?

    override val timeline: List<TimelineEvent>

    /**
     * Milliseconds. The default of 23:14 becomes 1394000, and ended compares currentTime against
     * it by exact equality.
     */
    override val duration: Double
    override val currentTime: Double
    /**
     * Defaults to currentTime, so seeking stays false unless this attribute differs from it.
     */
    override val seekingTime: Double

    override val source: Source?

    override val playbackRate: Double
    override val volume: Double
    override val muted: Boolean

    override val readyState: ReadyState
    override val networkState: NetworkState

    override val seekableRange: TimeRange
    override val timeshiftRange: TimeRange
    override val bufferedRanges: List<TimeRange>

    /**
     * Set from an attribute that may be a date string (epoch milliseconds), a float, or a decimal
     * integer. Any other value type, including hex, leaves it null.
     */
    override val utcTimestampOffset: Double?

    override val selectedVideoTrack: VideoTrack?
    override val selectedAudioTrack: AudioTrack?
    override val selectedTextTrack: TextTrack?

    override val ended: Boolean
    override val ready: Boolean
    override val stalled: Boolean
    override val playing: Boolean
    override val buffering: Boolean
    override val seeking: Boolean
    override val waiting: Boolean
    override val videoWidth: Int
    override val videoHeight: Int

    /**
     * Non-null only when currentTime falls inside an advertisement timeline event, with both ends
     * inclusive.
     */
    override val currentAdBreak: AdBreak?
    override val currentAd: Ad?
    override val canSkipAd: Boolean

    override val error: PlayerException?

    override val adBreaks: List<Double>

    /**
     * Constant placeholders. Nothing read from attributes affects metrics or casting.
     */
    override val metrics = Metrics.EMPTY

    override val videoTracks: List<VideoTrack>
    override val audioTracks: List<AudioTrack>
    override val textTracks: List<TextTrack>

    override val castingType = CastingType.NONE
    override val castingName: String? = null
    override val trackRestrictions: TrackRestrictions
    override val seekingRestrictions: SeekingRestrictions

    /**
     * Reads every attribute through one TypedArray. The try/finally recycles the TypedArray even
     * when a helper throws, for example a number or date parse failure. Order matters: later
     * defaults depend on values assigned earlier in the block, such as duration and currentTime.
     */
    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.EditModePlayer, defStyleAttr, 0)
        val tv = TypedValue()
        try {
            live = ta.getBoolean(R.styleable.EditModePlayer_player24i_live, false)
            paused = ta.getBoolean(R.styleable.EditModePlayer_player24i_paused, false)
            fullscreen = ta.getBoolean(R.styleable.EditModePlayer_player24i_fullscreen, true)
            // Indices into the parsed track lists. An index outside a list yields null through
            // getOrNull, so there is no exception.
            val videoTrackIndex = ta.getInteger(R.styleable.EditModePlayer_player24i_videoTrack, 0)
            val audioTrackIndex = ta.getInteger(R.styleable.EditModePlayer_player24i_audioTrack, 0)
            val textTrackIndex = ta.getInteger(R.styleable.EditModePlayer_player24i_textTrack, 0)
            playbackRate = ta.getFloat(R.styleable.EditModePlayer_player24i_playbackRate, 1f).toDouble()
            volume = ta.getFloat(R.styleable.EditModePlayer_player24i_volume, 1f).toDouble()
            muted = ta.getBoolean(R.styleable.EditModePlayer_player24i_muted, false)
            readyState = ta.getEnum(R.styleable.EditModePlayer_player24i_readyState, ReadyState.HAVE_ENOUGH_DATA)
            networkState = ta.getEnum(R.styleable.EditModePlayer_player24i_networkState, NetworkState.NETWORK_IDLE)
            // Without the attribute, buildDurationMs(0, 23, 14) = (23*60 + 14)*1000 = 1394000 ms.
            // The default currentTime is likewise 658000 ms.
            duration = ta.getInteger(R.styleable.EditModePlayer_player24i_duration, buildDurationMs(0, 23, 14).toInt()).toDouble()
            currentTime = ta.getInteger(R.styleable.EditModePlayer_player24i_currentTime, buildDurationMs(0, 10, 58).toInt()).toDouble()
            seekingTime = ta.getInteger(R.styleable.EditModePlayer_player24i_seekingTime, currentTime.toInt()).toDouble()
            val seekableStart = ta.getInteger(R.styleable.EditModePlayer_player24i_seekableStart, 0).toDouble()
            val seekableEnd = ta.getInteger(R.styleable.EditModePlayer_player24i_seekableEnd, duration.toInt()).toDouble()
            seekableRange = TimeRange(seekableStart, seekableEnd)
            // A live snapshot reuses the seekable range as its timeshift window; a non-live one
            // reports no timeshift range.
            timeshiftRange = if (live) seekableRange else TimeRange.NOTHING
            val bufferedStart = ta.getInteger(R.styleable.EditModePlayer_player24i_bufferedStart, currentTime.toInt()).toDouble()
            // Defaults to halfway between currentTime and duration: (658000 + 1394000) / 2 =
            // 1026000 ms.
            val bufferedEnd = ta.getInteger(R.styleable.EditModePlayer_player24i_bufferedEnd, (currentTime.toInt() + duration.toInt()) / 2).toDouble()
            // An empty or inverted window (start >= end) gives no buffered ranges. The raw start
            // and end are still used later to compute buffering.
            bufferedRanges = if(bufferedStart < bufferedEnd) listOf(TimeRange(bufferedStart, bufferedEnd))
            else emptyList<TimeRange>()
            utcTimestampOffset = if(ta.getValue(R.styleable.EditModePlayer_player24i_realTimeOffset, tv))
                when(tv.type){
                    TypedValue.TYPE_STRING -> parseProgramDate(tv.string?.toString())?.time?.toDouble()
                    TypedValue.TYPE_FLOAT -> tv.float.toDouble()
                    TypedValue.TYPE_INT_DEC -> tv.data.toDouble()
                    else -> null
                } else null
            // The timeline must be parsed before adBreaks and the current-ad lookup, because both
            // read it. adBreaks holds the start of each advertisement event, in timeline order.
            timeline = parseTimeline(ta.getString(R.styleable.EditModePlayer_player24i_timeline), currentTime, duration)
            adBreaks = timeline.filter { it.type == SourceTimelineEventType.ADVERTISEMENT }.map { it.start }
            // An attribute set to an empty string is kept as is, and that later makes source null.
            val sourceUrl = ta.getString(R.styleable.EditModePlayer_player24i_sourceUrl) ?: "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/TearsOfSteel.mp4"
            videoTracks = parseVideoTracks(ta.getString(R.styleable.EditModePlayer_player24i_videoTracks))
            audioTracks = parseAudioTracks(ta.getString(R.styleable.EditModePlayer_player24i_audioTracks))
            textTracks = parseTextTracks(ta.getString(R.styleable.EditModePlayer_player24i_textTracks))
            // Both the selected and the active track of each kind come from the same index, so
            // they always match.
            selectedVideoTrack = videoTracks.getOrNull(videoTrackIndex)
            selectedAudioTrack = audioTracks.getOrNull(audioTrackIndex)
            selectedTextTrack = textTracks.getOrNull(textTrackIndex)
            videoTrack = videoTracks.getOrNull(videoTrackIndex)
            audioTrack = audioTracks.getOrNull(audioTrackIndex)
            textTrack = textTracks.getOrNull(textTrackIndex)
            trackRestrictions = TrackRestrictions.DEFAULT
            seekingRestrictions = SeekingRestrictions.DEFAULT
            val programTitle = ta.getString(R.styleable.EditModePlayer_player24i_programTitle) ?: "Tears of Steel"
            val programDescription = ta.getString(R.styleable.EditModePlayer_player24i_programDescription) ?:  "DASH, with external subtitles"
            val programStart = parseProgramDate(ta.getString(R.styleable.EditModePlayer_player24i_programStart))
            val programEnd = parseProgramDate(ta.getString(R.styleable.EditModePlayer_player24i_programEnd))
            // The MIME type is picked by the first matching substring, in the order mp4, m3u8,
            // mpd, ism. For example, a URL containing both ".mp4" and ".mpd" gets video/mp4; a URL
            // containing none gets null.
            source = if (sourceUrl.isEmpty()) null else Source.Builder().run {
                setUrl(URI(sourceUrl))
                setMimeType(when {
                    sourceUrl.contains(".mp4") -> MimeType.parse("video/mp4")
                    sourceUrl.contains(".m3u8") -> MimeType.parse("application/x-mpegurl")
                    sourceUrl.contains(".mpd") -> MimeType.parse("application/dash+xml")
                    sourceUrl.contains(".ism") -> MimeType.parse("application/vnd.ms-sstr+xml")
                    else -> null
                })
                setMetadata(SourceMetadata.Builder().run {
                    setTitle(programTitle)
                    setDescription(programDescription)
                    setProgramStart(programStart)
                    setProgramEnd(programEnd)
                    build()
                })
                posters.add(SourcePoster.Builder().run {
                    // The poster is always this packaged drawable at 160x90, whatever the source
                    // URL.
                    setUrl(URI("android.resource://com.drabelix.player.controls/drawable/player24i_sample_poster"))
                    setWidth(160)
                    setHeight(90)
                    build()
                })
                build()
            }
            // computed:
            ended = currentTime == duration
            // ready and stalled are exact complements over the five ready states: data up to
            // metadata counts as stalled, current data or more counts as ready.
            ready = when(readyState){
                ReadyState.HAVE_NOTHING -> false
                ReadyState.HAVE_METADATA -> false
                ReadyState.HAVE_CURRENT_DATA -> true
                ReadyState.HAVE_FUTURE_DATA -> true
                ReadyState.HAVE_ENOUGH_DATA -> true
            }
            stalled = when(readyState){
                ReadyState.HAVE_NOTHING -> true
                ReadyState.HAVE_METADATA -> true
                ReadyState.HAVE_CURRENT_DATA -> false
                ReadyState.HAVE_FUTURE_DATA -> false
                ReadyState.HAVE_ENOUGH_DATA -> false
            }
            playing = !paused && ready && !stalled
            // With no source, buffering is always false. Otherwise it is true when currentTime
            // lies outside the raw buffered bounds. With the defaults, 658000 lies within
            // 658000..1026000, so it is false.
            buffering = if(source == null) false else bufferedStart > currentTime || currentTime > bufferedEnd
            seeking = seekingTime != currentTime
            waiting = buffering || seeking
            videoWidth = selectedVideoTrack?.width ?: 0
            videoHeight = selectedVideoTrack?.height ?: 0
            // The index counts every timeline entry, not only advertisements. With an Intro
            // followed by an Ad, the ad's break index is 1.
            val index = timeline.indexOfFirst { it.type == SourceTimelineEventType.ADVERTISEMENT && it.start <= currentTime && currentTime <= it.end }
            if(index < 0){
                currentAdBreak = null
                currentAd = null
                canSkipAd = false
            }
            else {
                val cue = timeline[index]
                // Skipping is allowed only when resolveTimelinePlayed put currentTime in the
                // second half of a skippable break.
                canSkipAd = cue.played == TimelineEventPlayed.PLAYING_SKIPPABLE
                currentAdBreak = AdBreak.Builder().run {
                    setAdBreakIndex(index)
                    setAdBreakOffset(cue.start)
                    setTotalAds(1)
                    build()
                }
                currentAd = Ad.Builder().run {
                    setAdBreakIndex(index)
                    setAdPosition(1)
                    setTitle("Advertisment ${index + 1}")
                    // A zero-length or inverted cue is treated as a non-in-stream ad with a 10000
                    // ms duration on the builder and no skip offset.
                    if (cue.start >= cue.end) {
                        setInStreamAdvertisement(false)
                        duration = 10000.0
                        setSkipOffset(null)
                    } else {
                        setInStreamAdvertisement(true)
                        duration = cue.end - cue.start
                        // The builder's skip offset is cue.start plus a fixed amount. For a cue
                        // from 60000 to 80000, the duration is 20000, so the offset is 65000. Ads
                        // of 10000 ms or less get none.
                        skipOffset = when{
                            duration <= 10000 -> null
                            duration <= 30000 -> cue.start + 5000
                            else -> cue.start + 15000
                        }
                    }
                    build()
                }
            }
            error = null
        }
        finally {
            ta.recycle()
        }
    }

    // Resolves an enum attribute given either by constant name or by ordinal.
    inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, defaultValue: T): T {
        val tv = TypedValue()
        if(!getValue(index, tv))
            return defaultValue
        val values = T::class.java.enumConstants ?: throw IllegalStateException("Not an enum")
        return when(tv.type){
            TypedValue.TYPE_STRING -> {
                val name = tv.string?.toString()
                values.firstOrNull { it.name == name }
            }
            TypedValue.TYPE_FLOAT -> {
                val ordinal = tv.float.toInt()
                values.firstOrNull { it.ordinal == ordinal }
            }
            TypedValue.TYPE_INT_DEC,
            TypedValue.TYPE_INT_HEX -> values.firstOrNull { it.ordinal == tv.data }
            else -> throw IllegalStateException("Unknown data type ${tv.type}")
        } ?: defaultValue
    }

    /**
     * Strings go through parseDuration, so "1:30" gives 90000. A plain number is taken as
     * milliseconds. A missing attribute or an unparseable string returns defaultValue, and other
     * value types throw.
     */
    fun TypedArray.getDuration(index: Int, defaultValue: Long): Long{
        val tv = TypedValue()
        if(!getValue(index, tv))
            return defaultValue
        return when(tv.type){
            TypedValue.TYPE_STRING -> parseDuration(tv.string?.toString()) ?: defaultValue
            TypedValue.TYPE_FLOAT -> tv.float.toLong()
            TypedValue.TYPE_INT_DEC,
            TypedValue.TYPE_INT_HEX -> tv.data.toLong()
            else -> throw IllegalStateException("Unknown data type ${tv.type}")
        }
    }

    companion object{

        /**
         * Group 1 is the start. Group 6 is the optional end, and group 11 is the label, which must
         * follow the end after one space. Each time accepts one to three colon-separated digit
         * runs.
         */
        private val timelineRegex = Regex("^(([0-9]+:)?([0-9]+:)?([0-9]+))(-(([0-9]+:)?([0-9]+:)?([0-9]+))( (.*)))?$")

        /**
         * A null attribute falls back to 720p and 480p. An empty string splits to one empty entry
         * and fails the integer parse.
         */
        private fun parseVideoTracks(s: String?): List<VideoTrack> =  (s?.split(',') ?: emptyList()).ifEmpty { listOf("720p","480p") }.map { parseVideoTrack(it) }

        private fun parseVideoTrack(s: String) =
            VideoTrack.Builder().run {
                setId(s)
                setLabel(s)
                setKind(TrackKind.MAIN)
                // Only a trailing "p" is removed; the rest must be an integer. The width comes
                // from the builder's height using integer division: 720 gives 1280, and 481 gives
                // 53*16 = 848.
                setHeight(s.removeSuffix("p").toInt())
                setWidth(height / 9 * 16)
                setFrameRate(25)
                setCodec("avc1")
                build()
            }

        private fun parseAudioTracks(s: String?): List<AudioTrack> = (s?.split(',') ?: emptyList()).ifEmpty { listOf("en") }.map { parseAudioTrack(it) }

        private fun parseAudioTrack(s: String) =
            AudioTrack.Builder().run {
                setId(s)
                // The label is the code's language name displayed in English; the code itself
                // becomes the language.
                setLabel(Locale(s).getDisplayName(Locale("en")))
                setLanguage(s)
                setKind(TrackKind.MAIN)
                build()
            }
        /**
         * The default list is "-" then "en". With the default index 0, the disabled entry is
         * selected.
         */
        private fun parseTextTracks(s: String?): List<TextTrack> = (s?.split(',') ?: emptyList()).ifEmpty { listOf("-","en") }.map { parseTextTrack(it) }

        private fun parseTextTrack(s: String) =
            TextTrack.Builder().run {
                setId(s)
                // "-" is the marker for a disabled text track, with no language and an EMPTY kind.
                if(s == "-"){
                    setLabel("Disabled")
                    setLanguage(null)
                    setKind(TrackKind.EMPTY)
                }
                else {
                    setLabel(Locale(s).getDisplayName(Locale("en")))
                    setLanguage(s)
                    setKind(TrackKind.SUBTITLES)
                }
                build()
            }

        private fun parseProgramDate(s: String?): Date? =
            if(s.isNullOrEmpty()) null else SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss", Locale.ROOT).parse(s)

        private fun parseTimeline(s: String?, currentTime: Double, duration: Double): List<TimelineEvent> {
            // A non-null string always splits into at least one entry, so the default branch runs
            // only when the attribute is null. An empty string gives an empty timeline, because
            // its single entry fails the regex.
            val entries = s?.split(',') ?: emptyList()
            return when{
                entries.isNotEmpty() -> entries.mapNotNull { parseTimelineEvent(it, currentTime) }
                // Three generated breaks at fixed fractions of the duration, and only the middle
                // one is skippable. With 1394000 ms, the first break ends at 139400 and is PLAYED
                // at 658000. The middle break starts at 659362, so it is still UNPLAYED.
                duration > 0 -> listOf(Pair(0.000,0.100),Pair(0.473,0.530),Pair(0.780,0.820)).mapIndexed { index, it ->
                    TimelineEvent.Builder().run {
                        type = SourceTimelineEventType.ADVERTISEMENT
                        setStart(duration * it.first)
                        setEnd(duration * it.second)
                        name = if(index == 1) "Skippable" else "Advertisement"
                        setPlayed(resolveTimelinePlayed(start, end, currentTime, index == 1))
                        build()
                    }
                }
                else -> emptyList()
            }
        }

        private fun parseTimelineEvent(s: String?, currentTime: Double): TimelineEvent? {
            if(s == null)
                return null
            // Entries that do not match are dropped by mapNotNull in parseTimeline.
            val match = timelineRegex.matchEntire(s) ?: return null
            val start = parseDuration(match.groupValues[1])
            val end = parseDuration(match.groupValues[6])
            val label = match.groupValues[11]
            return TimelineEvent.Builder().run {
                if(start == null) {
                    return null
                }
                setStart(start.toDouble())
                // With no end given, the end collapses to the start, producing a zero-length cue.
                setEnd(end?.toDouble() ?: this.start)
                // Any other label, or no label, leaves the builder's type and name unset. Only
                // advertisement labels set the played state.
                when (label) {
                    "I", "Intro" -> {
                        type = SourceTimelineEventType.INTRO
                        name = "Intro"
                    }
                    "R", "Recap" -> {
                        type = SourceTimelineEventType.RECAP
                        name = "Recap"
                    }
                    "C", "Credits" -> {
                        type = SourceTimelineEventType.CREDITS
                        name = "Credits"
                    }
                    "S", "Skippable", "Skipped" -> {
                        type = SourceTimelineEventType.ADVERTISEMENT
                        name = "Skippable"
                        setPlayed(resolveTimelinePlayed(this.start, this.end, currentTime, true))
                    }
                    "A", "U", "Unplayed", "Ad", "Advertisement" -> {
                        type = SourceTimelineEventType.ADVERTISEMENT
                        name = "Advertisement"
                        setPlayed(resolveTimelinePlayed(this.start, this.end, currentTime, false))
                    }
                }
                build()
            }
        }

        /**
         * Three parts are read as h:m:s, two as m:s, and one as raw milliseconds. For example,
         * "1:30" gives 90000, but "90" gives 90. Non-digit parts throw NumberFormatException; more
         * than three parts give null.
         */
        private fun parseDuration(s: String?) = when(val seq = s?.takeIf { it.isNotEmpty() }?.split(':')?.map { it.toInt() }){
            null -> null
            else -> when(seq.size){
                3 -> buildDurationMs(seq[0], seq[1], seq[2])
                2 -> buildDurationMs(0, seq[0], seq[1])
                1 -> seq[0].toLong()
                else -> null
            }
        }

        /**
         * The first half of a break is always unskippable. Only a skippable break becomes
         * skippable in its second half. For start 0 and end 100: at 30 the state is
         * PLAYING_UNSKIPPABLE, and at 70 it is PLAYING_SKIPPABLE. At or past the end, a skippable
         * break reports SKIPPED rather than PLAYED.
         */
        private fun resolveTimelinePlayed(start: Double, end: Double, currentTime: Double, skippable: Boolean) = when{
            currentTime < start -> TimelineEventPlayed.UNPLAYED
            currentTime < (start + end)/ 2 -> TimelineEventPlayed.PLAYING_UNSKIPPABLE
            currentTime < end ->
                if(skippable) TimelineEventPlayed.PLAYING_SKIPPABLE
                else TimelineEventPlayed.PLAYING_UNSKIPPABLE
            skippable -> TimelineEventPlayed.SKIPPED
            else -> TimelineEventPlayed.PLAYED
        }

        /**
         * Minutes and seconds are summed in Int. Only the final multiplication by 1000L is done in
         * Long.
         */
        private fun buildDurationMs(hours: Int, minutes: Int, seconds: Int): Long{
            val minutes = hours * 60 + minutes
            val seconds = minutes * 60 + seconds
            return seconds * 1000L
        }
    }
}
