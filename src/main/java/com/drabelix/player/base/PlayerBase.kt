package com.drabelix.player.base

import java.util.Date

/**
 * Common contract for player implementations: methods issue commands, var properties are settings
 * a caller may change, and val properties expose current playback, track and ad status.
 */
interface PlayerBase {
    // Methods
    /**
     * Loads the content of the current source into the (native) player.
     *
     * Note that this is not where initialization occurs, that is done by [initializePlayer].
     *
     * Implementations should invoke any actions like [PlayerEvent.Progress] that are part of loading.
     * Implementations should invoke the [PlayerEvent.LoadStart] event.
     * Implementations should give this commands directly to the native player.
     */
    fun load()

    /**
     * Unloads the content of the current source from the (native) player.
     */
    fun unload()

    /**
     * Closes the player.
     *
     * Implementations should release all resources.
     */
    fun destroy()

    /**
     * Starts or resumes playback.
     *
     * Implementations should give this command directly to the native player.
     */
    fun play()

    /**
     * Pauses playback.
     *
     * Implementations should give this command directly to the native player.
     */
    fun pause()

    /**
     * Stops playback.
     *
     * Implementations should give this command directly to the native player.
     */
    fun stop()

    /**
     * Seeks to the desired position in the media, using the default seek type,
     * which is [SeekType.TO_POSITION] or [startPositionType].
     *
     * Implementations should transform the given target into an absolute target.
     * Implementations should give that order directly to the native player.
     * Implementations should fire all relevant events (seeking, waiting, timeupdate, etc...).
     *
     * @param seekTarget The target to seek to
     */
    fun seek(seekTarget: Double)

    /**
     * Seeks to the desired position in the media, using the given [SeekType] and default seek options.
     *
     * @param seekTarget The target to seek to
     * @param type The seek reference point
     */
    fun seek(seekTarget: Double, type: SeekType)

    /**
     * Seeks to the desired position in the media, using the given [SeekType].
     *
     * Implementations should transform the given target into an absolute target.
     * Implementations should give that order directly to the native player.
     * Implementations should fire all relevant events (seeking, waiting, timeupdate, etc...)
     *
     * @param seekTarget The target to seek to
     * @param type The seek reference point
     * @param options Additional seek options
     */
    fun seek(seekTarget: Double, type: SeekType, options: SeekOptions)

    /**
     * Seeks to the desired [Date] position by converting to an internal seek supported by the underlying player.
     *
     * Implementations should transform the given target into an internal target (if possible) and seek as normal.
     * See [seek(Double, SeekType, SeekOptions)] for more details.
     *
     * Note that this method can only seek within the bounds of the actual source and
     * cannot seek beyond ranges that are loaded within the source.
     *
     * @param seekTarget The target to seek to
     */
    fun seek(seekTarget: Date)

    /**
     * Skips the current ad, if ad playout allows.
     */
    fun skipAd()

    /**
     * Trigger ad click or tap behaviours.
     */
    fun clickAd()

    /**
     * Additional initialization before any source has been loaded.
     */
    @Deprecated("Use full initializePlayer", ReplaceWith("initializePlayer"))
    suspend fun init() {
        // Only forwards, so an implementation needs to override initializePlayer alone, and both
        // entry points then run the same setup.
        initializePlayer()
    }

    /**
     * Additional initialization before any source has been loaded that
     * asynchronous operations, such as downloading player resources.
     */
    suspend fun initializePlayer()

    /**
     * Set new metadata in the playout module.
     * Updated metadata might be retrieved by Analytics for next possible heartbeats.
     *
     * @param metadata The [SourceMetadata] to set
     */
    fun setMetadata(metadata: SourceMetadata)

    fun getContentTime(currentTime: Double): Double

    /**
     * Typed as PlayerState, so it can be wrapped in PlayerStateSnapshot to hold its values fixed
     * at one moment.
     */
    val state: PlayerState

    var source: Source
    var fullscreen: Boolean
    var continueInBackground: Boolean
    var preloadMode: PreloadMode
    var playbackRate: Double
    var muted: Boolean
    var volume: Double
    var scaleType: ScaleType
    var aspectRatio: AspectRatio?
    var seekingRestrictions: SeekingRestrictions
    var startPosition: Double
    /**
     * Besides applying to startPosition, this may also be the default type used by the
     * one-argument seek, so changing it can change how a plain seek target is read.
     */
    var startPositionType: SeekType
    var autoPlay: Boolean
    var performanceTweaks: PerformanceTweaks
    val paused: Boolean
    val playing: Boolean
    val live: Boolean
    val ended: Boolean
    val seeking: Boolean
    val currentTime: Double
    val seekingTime: Double
    val duration: Double
    val seekableRange: TimeRange
    val timeshiftRange: TimeRange
    val bufferedRanges: List<TimeRange>
    /**
     * Nullable, as is the result of getUTCTimestamp, so callers must handle the case where no UTC
     * mapping is available.
     */
    val utcTimestampOffset: Double?
    val ready: Boolean
    val waiting: Boolean
    val buffering: Boolean
    val stalled: Boolean
    val readyState: ReadyState
    val networkState: NetworkState
    // Renditions
    val selectedVideoTrack: VideoTrack?
    val selectedAudioTrack: AudioTrack?
    val selectedTextTrack: TextTrack?
    val videoTracks: List<VideoTrack>
    val audioTracks: List<AudioTrack>
    val textTracks: List<TextTrack>

    /**
     * Writable selections whose type admits null, unlike the track lists above, which are declared
     * non-null.
     */
    var videoTrack: VideoTrack?
    var audioTrack: AudioTrack?
    var textTrack: TextTrack?

    val playbackRates: List<Double>

    var trackRestrictions: TrackRestrictions
    val videoWidth: Int
    val videoHeight: Int
    val timeline: List<TimelineEvent>
    val adBreaks: List<Double>
    val currentAdBreak: AdBreak?
    val currentAd: Ad?
    val canSkipAd: Boolean
    val error: PlayerException?
    val metrics: Metrics
    val castingName: String?
    val castingType: CastingType?

    /**
     * Retrieves thumbnail of a sub-track.
     * Note: Requires the player to load a sidecar subtitle track of thumbnail type referencing
     * either an image sprite or individual images.
     * @param positions List of positions in ms to return thumbnails for.
     * @return A list of Thumbnails for the positions.
     */
    suspend fun getThumbnails(positions: DoubleArray): Array<Thumbnail?>

    /**
     * Cast content to an external cast device.
     */
    fun castToDevice(castingType: CastingType)

    /**
     * Disconnect and stops casting
     */
    fun stopCasting()

    // Events
    /**
     * Add event listener for this event name.
     */
    fun addEventListener(eventName: String, listener: EventListener)

    /**
     * Remove event listener for this event name.
     */
    fun removeEventListener(eventName: String, listener: EventListener)

    val supportedFormats: SupportedFormats

    /**
     * Callers must handle a null result instead of assuming every currentTime maps to a Date.
     */
    fun getUTCTimestamp(currentTime: Double): Date?
}
