/*
 * Adapts an ExoPlayer instance to the PlayerBase interface. Public calls such as load, play, seek
 * and the track, rate and volume setters become ExoPlayer operations, while ExoPlayer, analytics
 * and bandwidth callbacks reach the inner ComponentListener and are folded into a set of property
 * objects. Every public getter reads a snapshot that buildState assembles through the
 * ConsistentStateBuilder, and each batch of property changes sits inside a suspend/resume pair.
 * Loading runs in a coroutine under a cancellable job that the next load, unload and destroy
 * cancel. Seeks made before metadata or during client-side ads are stored and replayed from
 * timeline and playback-state callbacks.
 */
package com.drabelix.player.exoplayer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LivePlaybackSpeedControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.drabelix.player.base.Ad
import com.drabelix.player.base.AdBreak
import com.drabelix.player.base.AdBreaksRescheduledEvent
import com.drabelix.player.base.AspectRatio
import com.drabelix.player.base.AudioTrack
import com.drabelix.player.base.CastingType
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.Metrics
import com.drabelix.player.base.NetworkState
import com.drabelix.player.base.PauseEvent
import com.drabelix.player.base.PerformanceTweaks
import com.drabelix.player.base.PlayEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerException
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.PlayerStateBuilder
import com.drabelix.player.base.PreloadMode
import com.drabelix.player.base.RateChangeEvent
import com.drabelix.player.base.ReadyState
import com.drabelix.player.base.ResizeEvent
import com.drabelix.player.base.ScaleType
import com.drabelix.player.base.SeekOptions
import com.drabelix.player.base.SeekType
import com.drabelix.player.base.SeekedEvent
import com.drabelix.player.base.SeekingRestrictions
import com.drabelix.player.base.applySeekRestriction
import com.drabelix.player.base.Source
import com.drabelix.player.base.SourceAds
import com.drabelix.player.base.isEquivalentTo
import com.drabelix.player.base.SourceMetadata
import com.drabelix.player.base.SourceTimelineEventType
import com.drabelix.player.base.SupportedFormats
import com.drabelix.player.base.TextTrack
import com.drabelix.player.base.Thumbnail
import com.drabelix.player.base.TimeRange
import com.drabelix.player.base.TimeUpdateEvent
import com.drabelix.player.base.TimelineEvent
import com.drabelix.player.base.mergeTimelines
import com.drabelix.player.base.TrackRestrictions
import com.drabelix.player.base.VideoTrack
import com.drabelix.player.base.VolumeChangeEvent
import com.drabelix.player.base.impl.AdvertisementProperty
import com.drabelix.player.base.impl.AudioTracksProperty
import com.drabelix.player.base.impl.BufferedProperty
import com.drabelix.player.base.impl.ChangingProperty
import com.drabelix.player.base.impl.ChaptersPropertyBase
import com.drabelix.player.base.impl.ConsistentStateBuilder
import com.drabelix.player.base.impl.ErrorProperty
import com.drabelix.player.base.impl.MetricsProperty
import com.drabelix.player.base.impl.NetworkStateProperty
import com.drabelix.player.base.impl.PosterPresenter
import com.drabelix.player.base.impl.ReadyStateProperty
import com.drabelix.player.base.impl.SeekingProperty
import com.drabelix.player.base.impl.ServerAdsManager
import com.drabelix.player.base.impl.TextTracksProperty
import com.drabelix.player.base.impl.ThumbnailPropertyBase
import com.drabelix.player.base.impl.ThumbnailPropertyEmpty
import com.drabelix.player.base.impl.TimingProperties
import com.drabelix.player.base.impl.applySeekableRange
import com.drabelix.player.base.impl.VideoTracksProperty
import java.net.URI
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The offlineService argument is only handed to MediaSourceCreator; every other collaborator comes
 * from components. Several properties below register componentListener while they are constructed
 * (timing, speed control, bandwidth meter, ExoPlayer, poster presenter), so componentListener must
 * be declared before them, and reordering these initializers could pass an uninitialized listener.
 */
internal class PlayerExoPlayer(
        val components: PlayerComponents,
        offlineService: OfflineServiceManager
) : PlayerBase {
    override val supportedFormats: SupportedFormats = components.supportedFormats

    /**
     * source is what callers ask for and loadedSource is what was actually loaded, after
     * advertisementsManager.load may have rewritten it. State reports loadedSource, and load
     * compares the two to decide whether a real reload is needed.
     */
    override var source: Source? = null
    private var loadedSource: Source? = null

    private val componentListener = ComponentListener()
    private val componentCallback = ComponentCallback()

    /**
     * Scratch objects reused by every getWindow and getPeriod call in reportTimeline,
     * detectReadyState, reportAdGroups and reportCurrentAds; their contents are only valid until
     * the next such call overwrites them.
     */
    private val timelineWindow = Timeline.Window()
    private val timelinePeriod = Timeline.Period()

    /**
     * Each snapshot is produced by running buildState on a new PlayerStateBuilder; the properties
     * below receive stateBuilder so their changes raise events through it.
     */
    private val stateBuilder = ConsistentStateBuilder {
        PlayerStateBuilder(it).apply(::buildState)
    }

    private val errorProperty = ErrorProperty(stateBuilder)
    private val networkStateProperty = NetworkStateProperty(stateBuilder, components.timeProvider)
    private val readyStateProperty = ReadyStateProperty(stateBuilder)
    private val seekingProperty = SeekingProperty(stateBuilder)
    /**
     * TimingProperties reports to componentListener rather than stateBuilder, so its events pass
     * through ComponentListener.onEvent, which notifies the ad and chapter helpers before
     * forwarding to stateBuilder.
     */
    private val timingProperties = TimingProperties(componentListener, components.timeProvider)
    private val videoTracksProperty = VideoTracksProperty(stateBuilder)
    private val audioTracksProperty = AudioTracksProperty(stateBuilder)
    private val textTracksProperty = TextTracksProperty(stateBuilder)
    /**
     * Volume and mute both raise VolumeChangeEvent; the starting values are 1.0 and false, and the
     * playback rate starts at 1.0 and raises RateChangeEvent.
     */
    private val volumeProperty = ChangingProperty(stateBuilder, 1.0) { VolumeChangeEvent() }
    private val mutedProperty = ChangingProperty(stateBuilder, false) { VolumeChangeEvent() }
    private val playbackRateProperty = ChangingProperty(stateBuilder, 1.0) { RateChangeEvent() }

    /**
     * Takes no stateBuilder; its ranges only reach listeners when buildState copies them into the
     * next snapshot.
     */
    private val bufferedProperty = BufferedProperty()
    private val advertisementProperty = AdvertisementProperty(stateBuilder)
    private val advertisementInfos = ArrayList<AdvertisementProperty.AdBreakInfo>()

    private val chaptersProperty = components.chaptersProvider.createChaptersProperty(componentCallback)
    private val advertisementsManager = components.serverAdsManagerProvider.createServerAds(componentCallback)

    private val metricsProperty = MetricsProperty(components.timeProvider, logger)
    /**
     * Unchanged values are ignored; a new value is pushed to loadControl and mediaSourceCreator.
     * The initializer assigns the backing field directly, so the setter never runs before those
     * two exist.
     */
    override var performanceTweaks : PerformanceTweaks = components.performanceTweaks
        set(value) {
            if (field == value) {
                return
            }
            field = value
            loadControl.performanceTweaks = value
            mediaSourceCreator.performanceTweaks = value
        }

    private val connectivityManager = components.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    /**
     * Parent job of the load coroutine and of offline poster loads. load and unload cancel it and
     * install a fresh Job, so work started for an earlier source stops; destroy cancels it without
     * replacing it.
     */
    private var cancellationToken : CompletableJob = Job()
    val mediaSourceCreator = MediaSourceCreator(this, stateBuilder, componentListener, components.dataSourceFactory,
        components.mainSourceProvider, components.drmProvider, components.clientAdsLoaderProvider,
        components.serverAdsLoaderProvider, offlineService, performanceTweaks)

    val handler = Handler(components.looper)
    /**
     * Wraps the configured speed control so the speed it picks for live streams is reported back
     * on the handler's looper.
     */
    val livePlaybackSpeedControl: LivePlaybackSpeedControl = ProxyLivePlaybackSpeedControl(handler, components.livePlaybackSpeedControl, componentListener)
    val loadControl = BaseLoadControl.from(components.loadControl)
    val trackSelector = BaseTrackSelector.from(components.trackSelector, components.trackExtractor)
    private val tracksExtractor = components.tracksExtractor
    val bandwidthMeter = components.bandwidthMeter.apply {
        addEventListener(handler, componentListener)
    }

    val eventLogger = components.eventLogger

    /**
     * ExoPlayer is built around this instance's media source factory, track selector, load control
     * and bandwidth meter; components.adjust may change the builder before build.
     * componentListener is registered both as player listener and analytics listener, and
     * eventLogger only as analytics listener.
     */
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(components.context, components.renderersFactory, mediaSourceCreator,
        trackSelector, loadControl, bandwidthMeter, components.analyticsCollector)
        .setLivePlaybackSpeedControl(livePlaybackSpeedControl)
        .also {
            components.adjust(it)
        }
        .build()
        .apply {
            addListener(componentListener)
            addAnalyticsListener(componentListener)
            addAnalyticsListener(eventLogger)
        }

    override var autoPlay = false
    override var continueInBackground = false

    /**
     * Set once any video or audio track has been seen, so detectReadyState does not fall back to
     * HAVE_NOTHING when the track list is briefly empty while buffering; reset by load, unload and
     * destroy.
     */
    private var hadTracks = false
    override var startPosition = 0.0
    override var startPositionType = SeekType.TIMESHIFT
    /**
     * While false, reportReadyState caps the ready state at HAVE_METADATA. It starts true so
     * nothing is capped before the first load; loadAsync clears it and it becomes true again when
     * the start position is handed to setMediaSources or any seek runs.
     */
    private var hasSeekedToStartPosition = true
    /**
     * Cleared by play, pause and stop.
     */
    var pausedByBackground = false
    /**
     * Same-value assignments are ignored; otherwise the new surface first gets its visibility from
     * the current tracks and then is attached to ExoPlayer.
     */
    var videoSurface: SurfaceView? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateVideoSurfacePixels(value)
            exoPlayer.setVideoSurfaceView(value)
        }
    /**
     * activeAdsLoader receives skip and click calls while a client-side loader runs;
     * adsLoadersToRelease keeps every loader started since the last load, unload or destroy so all
     * of them are released there, even ones already stopped.
     */
    private var activeAdsLoader : BaseClientAdsLoader? = null
    private val adsLoadersToRelease = HashSet<BaseClientAdsLoader>()
    var adViewProvider : AdViewProvider? = null
    private var posterUrl: URI? = null
    /**
     * Moves the layout listener from the old view to the new one, so onLayoutChange keeps
     * forwarding the current poster size to posterPresenter.
     */
    var posterSurface: ImageView? = null
        set(value) {
            field?.removeOnLayoutChangeListener(componentListener)
            field = value
            field?.addOnLayoutChangeListener(componentListener)
        }
    /**
     * The presenter draws through componentListener, whose setImageUrl and onLayoutChange bridge
     * it to posterSurface.
     */
    private val posterPresenter = PosterPresenter(componentListener).apply {
        setPlayer(this@PlayerExoPlayer)
        initialize()
    }

    override var scaleType : ScaleType = ScaleType.FIT
        set(value) {
            if (field == value) {
                return
            }
            field = value

            stateBuilder.onEvent(ResizeEvent())
        }
    override var aspectRatio: AspectRatio? = null
    /**
     * Unlike scaleType, the ResizeEvent is posted to the handler and therefore reaches listeners
     * on a later pass of its looper, not during the assignment.
     */
    override var fullscreen: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value

            handler.post {
                stateBuilder.onEvent(ResizeEvent())
            }
        }

    /**
     * Stored only in loadControl; loadAsync reads it to decide whether to prepare at all and
     * whether the ready state is capped at metadata.
     */
    override var preloadMode: PreloadMode
        get() = loadControl.preloadMode
        set(value) {
            loadControl.preloadMode = value
        }

    override var seekingRestrictions : SeekingRestrictions = SeekingRestrictions.DEFAULT

    override val playbackRates = listOf(0.25, 0.5, 1.0, 2.0, 4.0)
    /**
     * A target and type stored until the player can seek; pendingSeekProcessed marks a seek
     * discontinuity that arrived before STATE_READY, so the seek is reported finished when READY
     * is reached.
     */
    private var pendingSeekTarget : Double? = null
    private var pendingSeekType : SeekType? = null
    private var pendingSeekProcessed = false

    private var thumbnailPropertyFixed : ThumbnailPropertyBase? = null
    private var thumbnailPropertyDynamic : ThumbnailPropertyBase? = null
    /**
     * lowLatencyActive starts from the source's lowLatency flag and is recomputed on every seek
     * from whether the target is at the live edge; it decides behind-live-window recovery and
     * whether live latency is recorded. limitToMetadata caps readiness until play.
     */
    private var lowLatencyActive = false
    private var limitToMetadata = false

    /**
     * Copies every property into the snapshot. currentTime goes through seekingProperty so a
     * running seek can supply its own value, seekableRange is narrowed by seeking restrictions and
     * the current ad, and metrics timers are updated with the builder before the metrics are
     * copied.
     */
    private fun buildState(to: PlayerStateBuilder) {
        to.live = timingProperties.live
        to.paused = readyStateProperty.paused
        to.ended = timingProperties.ended
        to.playing = readyStateProperty.playing
        to.ready = readyStateProperty.ready
        to.stalled = networkStateProperty.stalled
        to.waiting = readyStateProperty.waiting
        to.seeking = seekingProperty.seeking
        to.buffering = networkStateProperty.buffering
        to.fullscreen = fullscreen
        to.selectedVideoTrack = videoTracksProperty.selectedVideoTrack
        to.selectedAudioTrack = audioTracksProperty.selectedAudioTrack
        to.selectedTextTrack = textTracksProperty.selectedTextTrack
        to.videoTracks = videoTracksProperty.videoTracks
        to.audioTracks = audioTracksProperty.audioTracks
        to.textTracks = textTracksProperty.textTracks
        to.videoTrack = videoTrack
        to.audioTrack = audioTrack
        to.textTrack = textTrack
        to.trackRestrictions = trackRestrictions
        to.seekingRestrictions = seekingRestrictions
        to.source = loadedSource
        to.videoWidth = videoTracksProperty.videoWidth
        to.videoHeight = videoTracksProperty.videoHeight
        to.playbackRate = playbackRateProperty.value
        to.volume = volumeProperty.value
        to.muted = mutedProperty.value
        to.readyState = readyStateProperty.readyState
        to.networkState = networkStateProperty.networkState
        to.duration = timingProperties.duration
        to.currentTime = seekingProperty.resolveCurrentTime(timingProperties.currentTime)
        to.seekingTime = seekingProperty.seekingTime
        to.seekableRange = applySeekRestriction(timingProperties.currentTime, timingProperties.seekableRange,
                seekingRestrictions, advertisementProperty.currentAdBreak, advertisementProperty.currentAd,
                advertisementProperty.canSkipAd)
        // The timeshift range is the seekable range for live streams and empty otherwise; for
        // example a VOD stream always reports TimeRange.NOTHING here.
        to.timeshiftRange = if (to.live) timingProperties.seekableRange else TimeRange.NOTHING
        to.bufferedRanges = bufferedProperty.bufferedRanges
        to.utcTimestampOffset = timingProperties.realTimeOffset
        to.adBreaks = advertisementProperty.adBreaks
        // Ad events and chapter events are merged into one timeline.
        to.timeline = mergeTimelines(advertisementProperty.timeline, chaptersProperty.timeline)
        to.currentAdBreak = advertisementProperty.currentAdBreak
        to.currentAd = advertisementProperty.currentAd
        to.canSkipAd = advertisementProperty.canSkipAd

        metricsProperty.updateTimers(to)

        to.metrics = metricsProperty.metrics
    }


    /**
     * With no source set this does nothing; otherwise it starts the same load path as a direct
     * load call.
     */
    override suspend fun initializePlayer() {
        source?.let {
            load()
        }
    }

    /**
     * When the requested source is equivalent to the loaded one, only the reference is updated and
     * playback continues untouched. Otherwise an in-flight load may be reported as aborted,
     * ExoPlayer is stopped and emptied, the previous load job is cancelled, ad loaders are
     * released, and a new coroutine runs loadAsync.
     */
    override fun load() {
        if (isEquivalentTo(loadedSource, source)) {
            loadedSource = source
            return
        }

        // This suspend is paired with the resume in the coroutine's finally block, so the state
        // stays batched until loadAsync finishes, fails or is cancelled, even across suspension
        // points.
        stateBuilder.suspend()

        if (networkStateProperty.wouldAbort()) {
            errorProperty.onAborted(createAbortException())
        }
        networkStateProperty.onUnload()

        readyStateProperty.readyState = ReadyState.HAVE_NOTHING
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        loadControl.onEmptied()
        metricsProperty.onEmptied()

        bandwidthMeter.onLoad()

        // Cancelling the old job makes a still-suspended earlier loadAsync end with
        // CancellationException; its finally block still resumes the builder it suspended.
        cancellationToken.cancel()
        cancellationToken = Job()

        advertisementInfos.clear()
        adsLoadersToRelease.forEach {
            it.release()
        }
        adsLoadersToRelease.clear()
        chaptersProperty.unload()
        advertisementsManager.unload()

        // UNDISPATCHED runs the coroutine synchronously on the caller up to the first suspension,
        // so loadedSource and hadTracks are set before load returns; Dispatchers.Main is used
        // after any suspension.
        CoroutineScope(cancellationToken).launch(Dispatchers.Main, CoroutineStart.UNDISPATCHED) {
            try {
                loadedSource = source
                hadTracks = false
                loadAsync()
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // Anything that is not already a PlayerException is wrapped with code F00 and a
                // fallback message when the exception has none.
                val playerException = exception as? PlayerException ?: PlayerException {
                    code = "F00"
                    message = exception.message ?: "Failed to load source"
                    engine = engineName
                    source = loadedSource
                    cause = exception
                }
                errorProperty.onError(playerException)
                networkStateProperty.onError()
                logger.e(playerException.message ?: "", playerException)
            } finally {
                stateBuilder.resume()
            }
        }
    }

    /**
     * Resets error and buffered state, marks loading started, lets the ad manager replace the
     * source (this can suspend), loads chapters, then sets playback flags, queues the start
     * position as a pending seek and picks thumbnails. Finally it either leaves buffering
     * suspended or builds a media source and prepares ExoPlayer.
     */
    private suspend fun loadAsync() {
        errorProperty.onReset()

        bufferedProperty.onReset()

        if (source == null) {
            networkStateProperty.onNoSourceFound()
        }
        networkStateProperty.onLoadStarted()

        loadedSource = loadedSource?.let { advertisementsManager.load(it) }
        loadedSource?.let {
            chaptersProperty.load(it)
        }

        readyStateProperty.paused = !autoPlay
        exoPlayer.playWhenReady = autoPlay
        exoPlayer.setSeekParameters(components.getSeekParameters(loadedSource))
        // Copied once so the pending seek and the setMediaSources branch below use the same
        // values.
        val startPosition = this.startPosition
        val startPositionType = this.startPositionType
        // The start position is always queued as a pending seek; maybeProcessPendingSeek replays
        // it once metadata is known, marking it as the startup position so seek restrictions are
        // skipped.
        pendingSeekTarget = startPosition
        pendingSeekType = startPositionType
        lowLatencyActive = loadedSource?.lowLatency == true
        // Any preload mode other than AUTO caps readiness at HAVE_METADATA until play, unless
        // autoPlay clears it just below.
        limitToMetadata = loadControl.preloadMode != PreloadMode.AUTO
        hasSeekedToStartPosition = false

        metricsProperty.onLoad(preloadMode)
        thumbnailPropertyFixed = loadedSource?.let { components.thumbnailProvider.build(it) }
        thumbnailPropertyDynamic = null

        if (autoPlay) {
            loadControl.onPlay()
            metricsProperty.onPlay()

            limitToMetadata = false
        }

        // Example: autoPlay false with PreloadMode.NONE prepares nothing and leaves ExoPlayer
        // idle; a later play() finds STATE_IDLE and creates the media source there.
        if (!autoPlay && loadControl.preloadMode == PreloadMode.NONE) {
            networkStateProperty.onBufferingSuspended()
        } else {
            loadedSource?.let {
                val mediaSource = mediaSourceCreator.createMediaSource(it)
                // Only a positive CURRENT_TIME start with no ad timeline goes straight into
                // setMediaSources; for example 30000.0 becomes setMediaSources(list, 0, 30000).
                // TIMESHIFT, UTC, CONTENT_TIME and ad cases start at the default position and rely
                // on the pending seek.
                if (startPosition > 0.0 && startPositionType == SeekType.CURRENT_TIME
                        && advertisementProperty.timeline.isEmpty()) {
                    hasSeekedToStartPosition = true
                    exoPlayer.setMediaSources(listOf(mediaSource), 0, startPosition.toLong())
                } else {
                    exoPlayer.setMediaSources(listOf(mediaSource), C.INDEX_UNSET, C.TIME_UNSET)
                }
                exoPlayer.prepare()
            }
        }
    }

    /**
     * Both the requested and the loaded source are rebuilt with the new metadata; a null source
     * stays null.
     */
    override fun setMetadata(metadata: SourceMetadata) {
        source = source?.buildUpon()?.apply {
            setMetadata(metadata)
        }?.build()
        loadedSource = loadedSource?.buildUpon()?.apply {
            setMetadata(metadata)
        }?.build()
    }

    /**
     * Mirrors the teardown in load, and also pauses, clears timing, thumbnails and loadedSource,
     * without starting anything new. The suspend and resume here run synchronously around the
     * whole teardown.
     */
    override fun unload() {
        stateBuilder.suspend()

        cancellationToken.cancel()
        cancellationToken = Job()

        if (networkStateProperty.wouldAbort()) {
            errorProperty.onAborted(createAbortException())
        }
        readyStateProperty.readyState = ReadyState.HAVE_NOTHING
        readyStateProperty.paused = true
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        exoPlayer.playWhenReady = false
        // Passing no tracks hides the video surface.
        updateVideoSurfacePixels(currentTracks = null)

        advertisementInfos.clear()
        adsLoadersToRelease.forEach {
            it.release()
        }
        adsLoadersToRelease.clear()
        chaptersProperty.unload()
        advertisementsManager.unload()

        networkStateProperty.onUnload()
        bufferedProperty.onReset()
        loadControl.onEmptied()
        timingProperties.onEmptied()
        thumbnailPropertyFixed = null
        thumbnailPropertyDynamic = null

        loadedSource = null
        hadTracks = false

        stateBuilder.resume()
    }

    /**
     * The abort keeps the current error, which may be null, as its cause.
     */
    private fun createAbortException() : PlayerException {
        return PlayerException {
            code = "F00"
            message = "Playback aborted"
            engine = engineName
            source = loadedSource
            cause = error
        }
    }

    /**
     * Releases ExoPlayer and detaches listeners; a released ExoPlayer cannot be prepared again.
     * The job is cancelled but not replaced, and source is cleared only after the state is
     * resumed.
     */
    override fun destroy() {
        stateBuilder.suspend()

        cancellationToken.cancel()

        if (networkStateProperty.wouldAbort()) {
            errorProperty.onAborted(createAbortException())
        }
        readyStateProperty.readyState = ReadyState.HAVE_NOTHING
        exoPlayer.clearVideoSurface()
        exoPlayer.release()
        exoPlayer.removeListener(componentListener)
        exoPlayer.removeAnalyticsListener(eventLogger)
        bandwidthMeter.removeEventListener(componentListener)
        updateVideoSurfacePixels(currentTracks = null)

        adsLoadersToRelease.forEach {
            it.release()
        }
        adsLoadersToRelease.clear()
        adViewProvider = null
        chaptersProperty.unload()
        advertisementsManager.unload()
        posterPresenter.setPlayer(null)
        networkStateProperty.onUnload()
        bufferedProperty.onReset()
        loadControl.onEmptied()
        timingProperties.onEmptied()

        loadedSource = null
        hadTracks = false

        stateBuilder.resume()

        source = null
    }

    // Hides the video surface while the current tracks contain no video
    private fun updateVideoSurfacePixels(videoSurface: SurfaceView? = this.videoSurface,
                                         currentTracks: Tracks? = exoPlayer.currentTracks) {
        // Without a surface there is nothing to show or hide.
        videoSurface ?: return

        val visibility = if (currentTracks?.containsType(C.TRACK_TYPE_VIDEO) == true) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // Visibility is written only when it changes.
        if (videoSurface.visibility != visibility) {
            videoSurface.visibility = visibility
        }
    }

    /**
     * Most getters below read through this property, so each call goes through
     * stateBuilder.getState.
     */
    override val state: PlayerState
        get() = stateBuilder.getState()

    /**
     * Clears the metadata cap and requests playback. If ExoPlayer is idle with a loaded source, as
     * after preload NONE or stop, the media source is built and prepared exactly as in loadAsync.
     */
    override fun play() {
        limitToMetadata = false
        exoPlayer.playWhenReady = true
        loadControl.onPlay()
        metricsProperty.onPlay()

        if (exoPlayer.playbackState == Player.STATE_IDLE && loadedSource != null) {
            loadedSource?.let {
                val mediaSource = mediaSourceCreator.createMediaSource(it)
                if (startPosition > 0.0 && startPositionType == SeekType.CURRENT_TIME
                        && advertisementProperty.timeline.isEmpty()) {
                    hasSeekedToStartPosition = true
                    exoPlayer.setMediaSources(listOf(mediaSource), 0, startPosition.toLong())
                } else {
                    exoPlayer.setMediaSources(listOf(mediaSource), C.INDEX_UNSET, C.TIME_UNSET)
                }
                exoPlayer.prepare()
            }
        }

        pausedByBackground = false
    }

    /**
     * Only playWhenReady changes here; paused state follows through onPlayWhenReadyChanged.
     */
    override fun pause() {
        exoPlayer.playWhenReady = false

        pausedByBackground = false
    }

    /**
     * Leaves ExoPlayer idle, so a later play() rebuilds and prepares the media source.
     */
    override fun stop() {
        exoPlayer.playWhenReady = false
        loadControl.onEmptied()
        exoPlayer.stop()

        pausedByBackground = false
    }

    /**
     * All overloads end in the four-argument seek with default options; a Date becomes epoch
     * milliseconds with SeekType.UTC.
     */
    override fun seek(seekTarget: Double) {
        seek(seekTarget, SeekType.CURRENT_TIME, SeekOptions.DEFAULT)
    }

    override fun seek(seekTarget: Date) {
        seek(seekTarget.time.toDouble(), SeekType.UTC, SeekOptions.DEFAULT)
    }

    override fun seek(seekTarget: Double, type: SeekType) {
        seek(seekTarget, type, SeekOptions.DEFAULT)
    }

    /**
     * A later request overwrites an earlier pending one. Otherwise a SeekedEvent records the start
     * time, the requested time and type, then the resolved target after conversion, clamping,
     * restrictions and ad adjustments.
     */
    override fun seek(seekTarget: Double, type: SeekType, options: SeekOptions) {
        // Seeks are deferred until metadata is known and while a client-side ad plays
        if (readyStateProperty.readyState == ReadyState.HAVE_NOTHING || advertisementProperty.currentAd?.inStreamAdvertisement == false) {
            pendingSeekTarget = seekTarget
            pendingSeekType = type

            return
        }

        val builder = SeekedEvent.Builder()
        builder.from = timingProperties.currentTime
        var targetTime = seekTarget
        builder.time = targetTime
        builder.type = type

        // Live TIMESHIFT targets are offsets from the end of the state's seekable range: with end
        // 600000 a target of -30000 becomes 570000, and 0 means the live edge.
        val end = seekableRange.end
        if (live && type == SeekType.TIMESHIFT) {
            targetTime += end
        } else if (type == SeekType.CONTENT_TIME) {
            targetTime = advertisementProperty.getStreamTime(targetTime, false)
        }
        builder.currentTime = targetTime

        // The target is clamped to the raw seekable range; seeking restrictions apply only to
        // ordinary seeks, not to the startup position or an ad snapback, and the ad manager may
        // still move the target.
        builder.applySeekableRange(timingProperties.seekableRange)
        if (!options.startupPosition && !options.advertisementSnapback) {
            builder.applySeekRestriction(seekingRestrictions, advertisementProperty.currentAdBreak,
                    advertisementProperty.currentAd, advertisementProperty.canSkipAd)
        }
        advertisementsManager.adjustSeek(builder, options)

        // Marks the start position handled so the readiness cap lifts, and recomputes the ready
        // state at once.
        hasSeekedToStartPosition = true
        componentListener.reportReadyState()
        lowLatencyActive = timingProperties.isAtLiveEdge(builder.currentTime)
        seekingProperty.onSeekStarted(builder)

        // A seek to the current time produces no discontinuity, so it is finished here; any other
        // seek finishes in onPositionDiscontinuity or on the next STATE_READY.
        if (timingProperties.currentTime == builder.currentTime) {
            seekingProperty.onSeekFinished()
        } else {
            advertisementsManager.reportSeek(timingProperties.currentTime, builder.currentTime)
            exoPlayer.seekTo(timingProperties.getPositionInWindow(builder.currentTime))
        }
    }

    override fun getUTCTimestamp(currentTime: Double): Date {
        return timingProperties.getUTCTimestamp(currentTime)
    }

    override fun getContentTime(currentTime: Double): Double {
        return advertisementProperty.getContentTime(currentTime)
    }

    /**
     * Thumbnails from the provider win over ones extracted from the manifest; with neither an
     * empty property answers.
     */
    override suspend fun getThumbnails(positions: DoubleArray): Array<Thumbnail?> {
        val property = thumbnailPropertyFixed ?: thumbnailPropertyDynamic ?: ThumbnailPropertyEmpty
        return property.getThumbnails(positions)
    }

    /**
     * Track choices are stored in the track selector; the selected tracks in state update when
     * ExoPlayer reports new parameters or tracks.
     */
    override var videoTrack: VideoTrack?
        get() = trackSelector.videoOverride
        set(value) {
            trackSelector.videoOverride = value
        }

    override var audioTrack: AudioTrack?
        get() = trackSelector.audioOverride
        set(value) {
            trackSelector.audioOverride = value
        }

    override var textTrack: TextTrack?
        get() = trackSelector.textOverride
        set(value) {
            trackSelector.textOverride = value
        }

    /**
     * The ABR strategy from the restrictions is also handed to the bandwidth meter.
     */
    override var trackRestrictions: TrackRestrictions
        get() = trackSelector.trackRestrictions
        set(value) {
            trackSelector.trackRestrictions = value
            bandwidthMeter.abrStrategy = value.abrStrategy
        }

    /**
     * The property and timing update immediately; onPlaybackParametersChanged later sets the
     * property again from the speed ExoPlayer applied.
     */
    override var playbackRate: Double
        get() = playbackRateProperty.value
        set(value) {
            playbackRateProperty.value = value
            timingProperties.onPlaying(value, exoPlayer.currentPosition)
            exoPlayer.playbackParameters = PlaybackParameters(value.toFloat())
        }

    /**
     * The stored volume survives muting: volume 0.6 while muted sends 0f to ExoPlayer, and
     * unmuting sends 0.6f again.
     */
    override var volume: Double
        get() = volumeProperty.value
        set(value) {
            volumeProperty.value = value
            exoPlayer.volume = if (muted) 0f else value.toFloat()
        }

    override var muted: Boolean
        get() = mutedProperty.value
        set(value) {
            mutedProperty.value = value
            exoPlayer.volume = if (value) 0f else volume.toFloat()
        }

    override val paused: Boolean
        get() = state.paused

    override val playing: Boolean
        get() = state.playing

    override val live: Boolean
        get() = state.live

    override val ended: Boolean
        get() = state.ended

    override val seeking: Boolean
        get() = state.seeking

    override val currentTime: Double
        get() = state.currentTime

    override val seekingTime: Double
        get() = state.seekingTime

    override val duration: Double
        get() = state.duration

    override val seekableRange: TimeRange
        get() = state.seekableRange

    override val timeshiftRange: TimeRange
        get() = state.timeshiftRange

    override val bufferedRanges: List<TimeRange>
        get() = state.bufferedRanges

    override val utcTimestampOffset: Double?
        get() = state.utcTimestampOffset

    override val ready: Boolean
        get() = state.ready

    override val waiting: Boolean
        get() = state.waiting

    override val buffering: Boolean
        get() = state.buffering

    override val stalled: Boolean
        get() = state.stalled

    override val readyState: ReadyState
        get() = state.readyState

    override val networkState: NetworkState
        get() = state.networkState

    override val selectedVideoTrack
        get() = state.selectedVideoTrack

    override val selectedAudioTrack
        get() = state.selectedAudioTrack

    override val selectedTextTrack
        get() = state.selectedTextTrack

    override val videoTracks: List<VideoTrack>
        get() = state.videoTracks

    override val audioTracks: List<AudioTrack>
        get() = state.audioTracks

    override val textTracks: List<TextTrack>
        get() = state.textTracks

    override val videoWidth: Int
        get() = state.videoWidth

    override val videoHeight: Int
        get() = state.videoHeight

    override val timeline: List<TimelineEvent>
        get() = state.timeline

    override val adBreaks: List<Double>
        get() = state.adBreaks

    override val currentAdBreak
        get() = state.currentAdBreak

    override val currentAd
        get() = state.currentAd

    override val canSkipAd: Boolean
        get() = state.canSkipAd

    /**
     * Returns the live metrics object, not the copy in the latest snapshot.
     */
    override val metrics: Metrics
        get() = metricsProperty

    override val castingType
        get() = state.castingType

    override val castingName
        get() = state.castingName

    /**
     * Sent both to the server-side ad manager and, if one runs, to the active client-side loader.
     */
    override fun skipAd() {
        advertisementsManager.skipAd()
        activeAdsLoader?.skipAd()
    }

    override fun clickAd() {
        advertisementsManager.clickAd()
        activeAdsLoader?.clickAd()
    }

    /**
     * Casting is reported as an error on the error property; nothing is thrown.
     */
    override fun castToDevice(castingType: CastingType) {
        errorProperty.onError(PlayerException {
            code = "F00"
            message = "Casting to $castingType is not supported"
            engine = engineName
            source = loadedSource
        })
    }

    override val error: PlayerException?
        get() = errorProperty.error

    /**
     * Listeners are kept by stateBuilder per event name.
     */
    override fun addEventListener(eventName: String, listener: EventListener) {
        stateBuilder.addEventListener(eventName, listener)
    }

    override fun removeEventListener(eventName: String, listener: EventListener) {
        stateBuilder.removeEventListener(eventName, listener)
    }

    // During live playback the rate chosen by the live speed control is preferred over the nominal speed
    protected val adjustedPlaybackSpeed: Double
        get() {
            // Example: live content at parameter speed 1.0 with a property rate of 1.05 from
            // reportLivePlayback yields 1.05; VOD at speed 2.0 yields 2.0.
            val speed = exoPlayer.playbackParameters.speed.toDouble()
            val rate = playbackRateProperty.value
            return if (exoPlayer.isCurrentMediaItemLive && speed == 1.0) rate else speed
        }

    override fun stopCasting() {
    }

    /**
     * One receiver for player, analytics, bandwidth, client ad loader, poster, layout and timing
     * callbacks. Most handlers wrap their updates in stateBuilder.suspend and resume so listeners
     * see one combined change.
     */
    inner class ComponentListener
        : Player.Listener
        , BandwidthMeter.EventListener
        , BaseClientAdsLoader.AdsLoaderListener
        , AnalyticsListener
        , PosterPresenter.InternalView
        , View.OnLayoutChangeListener
        , EventListener
    {
        // Timing and play state events are forwarded to the ad manager, and rescheduled breaks
        // refresh chapters, before stateBuilder sees the event.
        override fun onEvent(event: Event) {
            when (event) {
                is TimeUpdateEvent -> advertisementsManager.reportTimeUpdate()
                is PlayEvent -> advertisementsManager.reportResume()
                is PauseEvent -> advertisementsManager.reportPause()
                is AdBreaksRescheduledEvent -> chaptersProperty.reportTimeline()
            }

            stateBuilder.onEvent(event)
        }

        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
            invalidateTracks()
        }

        override fun onTracksChanged(tracks: Tracks) {
            invalidateTracks()
            updateVideoSurfacePixels()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            invalidateTracks()
            updateVideoSurfacePixels()
        }

        // Rereads all three track lists from ExoPlayer on every call; only video or audio tracks
        // set hadTracks, text tracks alone do not.
        private fun invalidateTracks() {
            stateBuilder.suspend()

            val videoTracks = tracksExtractor.getVideoTracks(exoPlayer)
            val audioTracks = tracksExtractor.getAudioTracks(exoPlayer)
            val textTracks = tracksExtractor.getTextTracks(exoPlayer)

            videoTracksProperty.onTracksChanged(videoTracks)
            audioTracksProperty.onTracksChanged(audioTracks)
            textTracksProperty.onTracksChanged(textTracks)

            if (videoTracks.isNotEmpty() || audioTracks.isNotEmpty()) {
                hadTracks = true
            }

            stateBuilder.resume()
        }

        // Falling behind the live window during low-latency playback is recovered by seeking to
        // the live edge (TIMESHIFT 0) without reporting an error; every other failure is wrapped
        // and reported.
        override fun onPlayerError(error: PlaybackException) {
            val liveLatencyError = PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW == error.errorCode

            if (liveLatencyError && lowLatencyActive) {
                seek(0.0, SeekType.TIMESHIFT)
            } else {
                stateBuilder.suspend()
                val playerException = PlayerException {
                    code = detectErrorSpecification(error.errorCode)
                    message = error.message ?: error.errorCodeName
                    engine = engineName
                    source = loadedSource
                    cause = error
                }
                errorProperty.onError(playerException)
                networkStateProperty.onError()
                logger.e(playerException.message ?: "", playerException)
                stateBuilder.resume()
            }
        }

        // Maps ExoPlayer error codes to the player's code strings; a failed connection maps
        // differently depending on whether the device has an active network, and unlisted codes
        // map to F00.
        fun detectErrorSpecification(errorCode: Int): String {
            return when(errorCode) {
                PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> "D01"
                PlaybackException.ERROR_CODE_TIMEOUT -> "D01"
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ->
                    if (isNetworkOffline()) "D00" else "F09"
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> "D01"
                PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND,
                PlaybackException.ERROR_CODE_IO_NO_PERMISSION ->
                    "F09"
                else -> "F00"
            }
        }

        // Without a ConnectivityManager the device is treated as online.
        private fun isNetworkOffline(): Boolean {
            if (connectivityManager == null) {
                return false
            }

            return connectivityManager.activeNetwork == null
        }

        // All derived state is refreshed in one batch; the pending seek runs only after resume,
        // and only once metadata is known and no ExoPlayer ad is playing.
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            try {
                stateBuilder.suspend()

                reportTimeline(timeline)
                reportAdGroups(timeline)
                reportPlaying()
                reportBufferedRange()
                reportReadyState()
                reportCurrentAds()
            } finally {
                stateBuilder.resume()
            }

            if (readyStateProperty.readyState >= ReadyState.HAVE_METADATA && !exoPlayer.isPlayingAd) {
                maybeProcessPendingSeek()
            }
        }

        // An empty timeline clears timing and dynamic thumbnails; content windows are reported as
        // live or VOD; while an ad plays, the ad's own duration is reported when it is known.
        private fun reportTimeline(timeline: Timeline) {
            if (timeline.isEmpty) {
                timingProperties.onEmptied()
                thumbnailPropertyDynamic = null
            } else if (!exoPlayer.isPlayingAd) {
                timeline.getWindow(exoPlayer.currentMediaItemIndex, timelineWindow)
                if (timelineWindow.isLive) {
                    val windowStartTime = timelineWindow.windowStartTimeMs
                    val windowDuration = timelineWindow.durationMs
                    val currentTime = timelineWindow.currentUnixTimeMs
                    val defaultPosition = timelineWindow.defaultPositionMs
                    // For low-latency sources with a known window start, the start is the elapsed
                    // wall-clock time capped at the window length: start 1000000, now 1120000,
                    // duration 100000 gives min(100000, 120000) = 100000. Otherwise ExoPlayer's
                    // default position is used.
                    val mediaStartTime = if (loadedSource?.lowLatency == true && windowStartTime >= 0) {
                            windowDuration.coerceAtMost(currentTime - windowStartTime)
                        } else {
                            defaultPosition
                        }

                    // HLS uses the playlist type (EVENT or VOD); DASH counts as LIVE with a
                    // positive time-shift buffer depth and as EVENT otherwise; anything else is
                    // UNKNOWN.
                    val windowType = timelineWindow.manifest.let {
                        when (it) {
                            is HlsManifest -> {
                                when (it.mediaPlaylist.playlistType) {
                                    HlsMediaPlaylist.PLAYLIST_TYPE_EVENT -> TimingProperties.WindowType.EVENT
                                    HlsMediaPlaylist.PLAYLIST_TYPE_VOD -> TimingProperties.WindowType.VOD
                                    else -> TimingProperties.WindowType.UNKNOWN
                                }
                            }
                            is DashManifest -> {
                                if (it.timeShiftBufferDepthMs > 0) TimingProperties.WindowType.LIVE
                                else TimingProperties.WindowType.EVENT
                            }
                            else -> TimingProperties.WindowType.UNKNOWN
                        }
                    }

                    timingProperties.onDynamicWindow(windowStartTime, windowStartTime, windowDuration, mediaStartTime,
                            exoPlayer.currentPosition, currentTime, windowType)

                    // Live latency is recorded only while low latency is active; otherwise zero is
                    // stored.
                    metricsProperty.setLiveLatency(if (lowLatencyActive) timingProperties.liveLatency else 0L)

                    // Manifest thumbnails are rebuilt on each timeline change, but only when the
                    // provider gave none.
                    if (thumbnailPropertyFixed == null) {
                        thumbnailPropertyDynamic = ThumbnailDynamicExtractor.build(timelineWindow.manifest)
                    }
                } else if (timelineWindow.isSeekable) {
                    timingProperties.onVod(timelineWindow.durationMs, exoPlayer.currentPosition)
                    if (thumbnailPropertyFixed == null) {
                        thumbnailPropertyDynamic = ThumbnailDynamicExtractor.build(timelineWindow.manifest)
                    }
                }

                chaptersProperty.reportTimeline()
            } else if (exoPlayer.duration != C.TIME_UNSET) {
                timingProperties.onAdvertisement(exoPlayer.duration, exoPlayer.currentPosition)
                thumbnailPropertyDynamic = null
            }
        }

        // ExoPlayer's loading flag maps directly to buffering resumed or suspended.
        override fun onIsLoadingChanged(isLoading: Boolean) {
            stateBuilder.suspend()

            if (isLoading) {
                networkStateProperty.onBufferingResumed()
            } else {
                networkStateProperty.onBufferingSuspended()
            }

            reportBufferedRange()

            stateBuilder.resume()
        }

        // Uses adjustedPlaybackSpeed so live streams report the rate picked by the speed control.
        private fun reportPlaying() {
            timingProperties.onPlaying(exoPlayer.isPlaying, adjustedPlaybackSpeed, exoPlayer.currentPosition)
        }

        // Also called from seek; the cap to HAVE_METADATA holds while limitToMetadata is set or
        // the start position has not been handled.
        fun reportReadyState() {
            readyStateProperty.readyState = detectReadyState(
                    exoPlayer.playbackState,
                    exoPlayer.currentTimeline,
                    exoPlayer.currentTracks,
                    hadTracks,
                    limitToMetadata || !hasSeekedToStartPosition)
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            stateBuilder.suspend()

            playbackRateProperty.value = playbackParameters.speed.toDouble()
            reportPlaying()

            stateBuilder.resume()
        }

        // Paused mirrors playWhenReady whatever the reason for the change.
        override fun onPlayWhenReadyChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, @Player.PlayWhenReadyChangeReason reason: Int) {
            stateBuilder.suspend()

            readyStateProperty.paused = !playWhenReady
            reportPlaying()

            stateBuilder.resume()
        }

        // Idle refreshes timeline, ads and buffering and suspends buffering; READY completes a
        // seek whose discontinuity came early; ENDED notifies the ad manager and timing. The
        // pending seek is retried whenever no ExoPlayer ad plays.
        override fun onPlaybackStateChanged(@Player.State playbackState: Int) {
            stateBuilder.suspend()

            reportReadyState()

            if (playbackState == Player.STATE_IDLE) {
                reportTimeline(exoPlayer.currentTimeline)
                reportAdGroups(exoPlayer.currentTimeline)
                reportBufferedRange()
                networkStateProperty.onBufferingSuspended()
            } else if (playbackState == Player.STATE_READY) {
                if (pendingSeekProcessed) {
                    pendingSeekProcessed = false
                    seekingProperty.onSeekFinished()
                }
            } else if (playbackState == Player.STATE_ENDED) {
                advertisementsManager.reportEnded()
                timingProperties.onEnded()
            }

            reportPlaying()
            reportCurrentAds()

            if (!exoPlayer.isPlayingAd) {
                maybeProcessPendingSeek()
            }
            stateBuilder.resume()
        }

        // Both fields are cleared before seek runs, because seek may store them again if the
        // player is still not ready; a target without a type is left in place.
        private fun maybeProcessPendingSeek() {
            pendingSeekTarget?.let { target ->
                val type = pendingSeekType ?: return

                pendingSeekType = null
                pendingSeekTarget = null

                // A queued start position such as 10.0 with TIMESHIFT matches startPosition and
                // startPositionType, so it is replayed as the startup position and skips seeking
                // restrictions.
                val atStartPosition = target == startPosition && type == startPositionType
                seek(target, type, SeekOptions(atStartPosition))
            }
        }

        // While buffering, metadata counts as known only with a non-empty timeline, tracks now or
        // before, and a positive window duration (an unknown duration, C.TIME_UNSET, is negative).
        // READY and ENDED give HAVE_ENOUGH_DATA and HAVE_CURRENT_DATA unless capped at
        // HAVE_METADATA.
        private fun detectReadyState(
                @Player.State playbackState: Int,
                timeline: Timeline,
                tracks: Tracks,
                hadTracks: Boolean,
                limitToMetadata: Boolean)
                : ReadyState {
            return when(playbackState) {
                Player.STATE_BUFFERING -> when {
                    timeline.isEmpty -> ReadyState.HAVE_NOTHING
                    tracks.isEmpty && !hadTracks -> ReadyState.HAVE_NOTHING
                    timeline.getWindow(exoPlayer.currentMediaItemIndex, timelineWindow).durationMs <= 0L
                            -> ReadyState.HAVE_NOTHING
                    else -> ReadyState.HAVE_METADATA
                }
                Player.STATE_READY ->
                    if (limitToMetadata) ReadyState.HAVE_METADATA else ReadyState.HAVE_ENOUGH_DATA
                Player.STATE_ENDED ->
                    if (limitToMetadata) ReadyState.HAVE_METADATA else ReadyState.HAVE_CURRENT_DATA
                Player.STATE_IDLE -> ReadyState.HAVE_NOTHING
                else -> ReadyState.HAVE_NOTHING
            }
        }

        override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
            metricsProperty.onDroppedFrames(droppedFrames)
        }

        // Bytes count as loaded only when the sample transferred any; the bitrate estimate is
        // stored on every sample.
        override fun onBandwidthSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {
            stateBuilder.suspend()

            reportBufferedRange()

            if (bytesTransferred > 0L) {
                networkStateProperty.onBytesLoaded()
                metricsProperty.onBytesLoaded(bytesTransferred)
            }
            metricsProperty.setBandwidthEstimate(bitrateEstimate)

            stateBuilder.resume()
        }

        // Offline content reports no buffered range. Otherwise the ranges are replaced by one
        // range from the current to the buffered position, both mapped through timing; positions
        // 5000 and 20000 give a single range between their mapped times.
        private fun reportBufferedRange() {
            if (loadedSource?.offlineContentId != null) {
                return
            }

            val current = exoPlayer.currentPosition
            val buffered = exoPlayer.bufferedPosition

            bufferedProperty.onReset()
            bufferedProperty.onLoadedData(
                    timingProperties.getTimeAtPosition(current),
                    timingProperties.getTimeAtPosition(buffered))
        }

        // ID3 text frames report their id and value; emsg events report their scheme URI and their
        // data decoded as UTF-8; other entries are ignored.
        override fun onMetadata(metadata: Metadata) {
            for (index in 0 until metadata.length()) {
                val entry = metadata[index]
                if (entry is TextInformationFrame) {
                    advertisementsManager.reportTimedMetadata(entry.id, entry.value)
                } else if (entry is EventMessage) {
                    advertisementsManager.reportTimedMetadata(entry.schemeIdUri, String(entry.messageData))
                }
            }
        }

        // A seek discontinuity reports the seek span to the ad manager and finishes the seek now
        // if READY, otherwise on the next READY. Every discontinuity refreshes timeline, ads,
        // playing state and buffering.
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, @Player.DiscontinuityReason reason: Int) {
            stateBuilder.suspend()

            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                advertisementsManager.reportSeek(seekingProperty.originalTime, seekingProperty.seekingTime)
                if (exoPlayer.playbackState == Player.STATE_READY) {
                    seekingProperty.onSeekFinished()
                } else {
                    pendingSeekProcessed = true
                }
            }
            reportTimeline(exoPlayer.currentTimeline)
            reportCurrentAds()
            reportPlaying()
            reportBufferedRange()

            stateBuilder.resume()
        }

        // An empty timeline clears the breaks. Breaks are built from ExoPlayer's ad groups only
        // while no ad timeline exists, so schedules from onAdDetails or an earlier call are kept;
        // indices run across all periods of the current window.
        private fun reportAdGroups(timeline: Timeline) {
            if (timeline.isEmpty) {
                advertisementProperty.scheduleAdBreaks(emptyList())
            } else if (advertisementProperty.timeline.isEmpty()) {
                timeline.getWindow(exoPlayer.currentMediaItemIndex, timelineWindow)

                val adBreakInfos = ArrayList<AdvertisementProperty.AdBreakInfo>()
                var adBreakIndex = 0
                val fromIndex = timelineWindow.firstPeriodIndex
                val toIndex = timelineWindow.lastPeriodIndex
                for (periodIndex in fromIndex..toIndex) {
                    timeline.getPeriod(periodIndex, timelinePeriod)
                    val periodOffsetUs = timelinePeriod.positionInWindowUs
                    for (adGroupIndex in 0 until timelinePeriod.adGroupCount) {
                        val adBreakOffsetUs = timelinePeriod.getAdGroupTimeUs(adGroupIndex)
                        val adCount = timelinePeriod.getAdCountInAdGroup(adGroupIndex)
                        // Ad groups without a known offset are placed at the end of the content
                        val adOffset = if (adBreakOffsetUs == C.TIME_END_OF_SOURCE || adBreakOffsetUs == C.TIME_UNSET) {
                            if (exoPlayer.contentDuration <= 0L) {
                                Double.POSITIVE_INFINITY
                            } else {
                                exoPlayer.contentDuration.toDouble()
                            }
                        } else {
                            // The offset is the period position plus the group time, in
                            // milliseconds: a period at 0 with a group at 30000000 µs gives
                            // 30000.0.
                            Util.usToMs(periodOffsetUs + adBreakOffsetUs).toDouble()
                        }

                        val timelineEvent = TimelineEvent.Builder().apply {
                            type = SourceTimelineEventType.ADVERTISEMENT
                            start = adOffset
                            end = adOffset
                        }.build()

                        val adBreak = AdBreak.Builder().apply {
                            this.adBreakIndex = adBreakIndex
                            this.adBreakOffset = adOffset
                            // An unknown ad count gives zero ads; any other count is clamped at
                            // zero.
                            this.totalAds = if (adCount == C.LENGTH_UNSET) 0 else adCount.coerceAtLeast(0)
                        }.build()

                        val ads = ArrayList<Ad>(10)
                        // With C.LENGTH_UNSET (-1) this range is empty and the break carries no
                        // ads.
                        for (adIndex in 0 until adCount) {
                            val adDurationUs = timelinePeriod.getAdDurationUs(adGroupIndex, adIndex)

                            val ad = Ad.Builder().apply {
                                this.adBreakIndex = adBreakIndex
                                adPosition = adIndex
                                // Ads of unknown duration are given 0.0.
                                duration = if (adDurationUs == C.TIME_END_OF_SOURCE || adDurationUs == C.TIME_UNSET) {
                                    0.0
                                } else {
                                    Util.usToMs(adDurationUs).toDouble()
                                }
                            }.build()
                            ads.add(ad)
                        }

                        val adBreakInfo = AdvertisementProperty.AdBreakInfo(timelineEvent, adOffset, adBreak, ads, false)
                        adBreakInfos.add(adBreakInfo)
                        adBreakIndex++
                    }
                }
                advertisementProperty.scheduleAdBreaks(adBreakInfos)
            }
        }

        // While ExoPlayer plays an ad, the ad starts at its group time mapped through timing;
        // otherwise only a client-side ad is ended, leaving server-side ads to the ad manager,
        // which gets a time update either way.
        private fun reportCurrentAds() {
            if (exoPlayer.isPlayingAd) {
                exoPlayer.currentTimeline.getPeriod(exoPlayer.currentPeriodIndex, timelinePeriod)
                val adGroupTimeUs = timelinePeriod.getAdGroupTimeUs(exoPlayer.currentAdGroupIndex)
                val adStartTimeMs = timingProperties.getTimeAtPosition(Util.usToMs(adGroupTimeUs))
                advertisementProperty.startAd(adStartTimeMs, exoPlayer.currentAdIndexInAdGroup)
            } else {
                if (advertisementProperty.currentAd?.inStreamAdvertisement == false) {
                    advertisementProperty.endAd()
                }
            }

            advertisementsManager.reportTimeUpdate()
        }

        // Every started loader is kept for release at the next load, unload or destroy.
        override fun onLoaderStart(loader: BaseClientAdsLoader) {
            activeAdsLoader = loader
            adsLoadersToRelease.add(loader)
        }

        override fun onLoaderStop(loader: BaseClientAdsLoader) {
            activeAdsLoader = null
        }

        // Once this schedules a non-empty ad timeline, reportAdGroups stops building breaks from
        // ExoPlayer's ad groups.
        override fun onAdDetails(sourceAds: SourceAds, infos: List<AdvertisementProperty.AdBreakInfo>) {
            advertisementProperty.scheduleAdBreaks(infos)
        }

        // Runs on the handler's looper after the proxy posts it; the rate property and timing
        // change only when the speed differs, while buffering is refreshed on every report.
        fun reportLivePlayback(adjustedPlaybackSpeed: Double) {
            if (playbackRateProperty.value != adjustedPlaybackSpeed) {
                playbackRateProperty.value = adjustedPlaybackSpeed
                reportPlaying()
            }

            reportBufferedRange()
        }

        // Repeated URLs are ignored. A null URL hides and clears the poster; streamed sources load
        // through GlideUrl at once, while offline sources load a parsed Uri inside a coroutine
        // under cancellationToken, so load and unload cancel it. Without a poster view nothing is
        // drawn, but the URL is still stored.
        override fun setImageUrl(url: URI?) {
            if (posterUrl == url) {
                return
            }
            posterUrl = url

            val requestManager = Glide.with(components.context.applicationContext)
            posterSurface?.let { surface ->
                if (url == null) {
                    surface.visibility = View.GONE
                    surface.setImageDrawable(null)
                    requestManager.clear(surface)
                } else {
                    if (state.source?.offlineContentId == null) {
                        surface.visibility = View.VISIBLE
                        requestManager.load(GlideUrl(url.toString())).into(surface)
                    } else {
                        CoroutineScope(cancellationToken).launch {
                            withContext(Dispatchers.Main) {
                                surface.visibility = View.VISIBLE
                                requestManager.load(Uri.parse(url.toString())).into(surface)
                            }
                        }
                    }
                }
            }
        }

        // Only the poster's layout is forwarded, as width and height: left 0 and right 1080 give a
        // width of 1080.
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            if (v == posterSurface) {
                posterPresenter.onLayout(right - left, bottom - top)
            }
        }

        override fun onAdSkipped(adGroupIndex: Int, adIndexInAdGroup: Int) {
        }
    }

    /**
     * Gives the chapter and server-ad helpers access to ad state and to playback; their seeks go
     * through the full seek path with the options they pass.
     */
    private inner class ComponentCallback : ChaptersPropertyBase.Callback, ServerAdsManager.Callback {
        override fun getAdvertisementProperty() = this@PlayerExoPlayer.advertisementProperty

        override fun getUtcTimestampOffset() = this@PlayerExoPlayer.utcTimestampOffset

        override fun getState() = this@PlayerExoPlayer.state

        override fun getAdGroupView(): ViewGroup? = adViewProvider?.adViewGroup

        override fun play() {
            this@PlayerExoPlayer.play()
        }

        override fun pause() {
            this@PlayerExoPlayer.pause()
        }

        override fun seek(targetTime: Double, seekType: SeekType, seekOptions: SeekOptions) {
            this@PlayerExoPlayer.seek(targetTime, seekType, seekOptions)
        }

        /**
         * Opens the URL with an ACTION_VIEW intent started from the components context.
         */
        override fun openUrl(url: String) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            components.context.startActivity(intent)
        }
    }

    /**
     * Passes every call to the wrapped control and additionally reports the adjusted live speed.
     */
    private class ProxyLivePlaybackSpeedControl(
            val handler: Handler,
            val base: LivePlaybackSpeedControl,
            val componentListener: ComponentListener
    ) : LivePlaybackSpeedControl {
        private var lastReport = 0L

        override fun setLiveConfiguration(liveConfiguration: MediaItem.LiveConfiguration) = base.setLiveConfiguration(liveConfiguration)

        override fun getTargetLiveOffsetUs() = base.targetLiveOffsetUs

        override fun setTargetLiveOffsetOverrideUs(liveOffsetUs: Long) = base.setTargetLiveOffsetOverrideUs(liveOffsetUs)

        override fun notifyRebuffer() = base.notifyRebuffer()

        // Forwards the adjusted speed to the listener at most once per interval
        override fun getAdjustedPlaybackSpeed(liveOffsetUs: Long, bufferedDurationUs: Long): Float {
            // lastReport starts at 0, so the first call reports; with calls at 1000, 1050 and 1101
            // ms only 1000 and 1101 report, since 1000 < 1050 - 100 fails and 1000 < 1101 - 100
            // holds.
            val adjustedSpeed = base.getAdjustedPlaybackSpeed(liveOffsetUs, bufferedDurationUs)
            val now = System.currentTimeMillis()
            if (lastReport < now - REPORT_INTERVAL) {
                lastReport = now
                // Posted so that reportLivePlayback runs on the handler's looper rather than on
                // ExoPlayer's playback thread, which calls this method.
                handler.post { componentListener.reportLivePlayback(adjustedSpeed.toDouble()) }
            }
            return adjustedSpeed
        }

        companion object {
            private const val REPORT_INTERVAL = 100L
        }
    }
}
