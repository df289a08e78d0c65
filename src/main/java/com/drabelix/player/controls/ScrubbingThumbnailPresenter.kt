/*
 * Positions and fills a scrubbing thumbnail while the user drags a seek control. Changes to the
 * seeking context, player events, layout and thumb position all funnel into invalidateState. It
 * hides the view unless seeking without tapping; otherwise it computes a clamped horizontal offset
 * and the contents, and pushes them to the view when either differs. Thumbnail images load in
 * coroutines parented to a replaceable Job, and the pending and last time fields drop stale
 * results. onEmptied cancels outstanding work and clears the cached thumbnail.
 */
package com.drabelix.player.controls

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.Thumbnail

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class ScrubbingThumbnailPresenter(
    private val view: ScrubbingThumbnailInternalView
) {

    var contextProvider: PlayerUiContextProvider? = null
        set(value) {
            // Setting a provider swaps the observed LiveData through the setter below, so a null
            // provider also detaches the old observer.
            field = value
            seekingContextLiveData = value?.getLiveData(SharedSeekingContext::class.java)
        }
    protected var seekingContextLiveData: LiveData<SharedSeekingContext>? = null
        set(value) {
            // observeForever keeps the observer until it is removed, so the old LiveData must be
            // released before the new one is stored.
            if (field == value) return
            field?.removeObserver(seekingContextObserver)
            field = value
            value?.observeForever(seekingContextObserver)
        }
    private val seekingContextObserver = Observer<SharedSeekingContext> { invalidateState() }

    /**
     * Moves the event listener to the new player. Clearing the player also runs onEmptied, which
     * cancels loads and drops the cached thumbnail.
     */
    var player: PlayerBase? = null
        set(value) {
            if (field == value) return
            field?.removeEventListener("", playerListener)
            field = value
            value?.addEventListener("", playerListener)
            invalidateState()
            if (value == null) {
                onEmptied()
            }
        }
    protected val playerListener = EventListener { onEvent(it) }
    /**
     * Uses fallbackPlayerState only when there is no player or the player reports no state.
     */
    val playerState get() = player?.state ?: fallbackPlayerState
    var fallbackPlayerState: PlayerState? = null

    var timeTextExtractor: PlayerTextExtractor? = ScrubbingTimeTextExtractor()
        set(value) {
            if (field == value) return
            field = value
            invalidateState()
        }

    /**
     * Every coroutine from launch runs here, including the invalidateState call made after a
     * thumbnail loads.
     */
    var asyncDispatcher: CoroutineDispatcher = Dispatchers.Main

    protected var containerWidth = 0
    protected var containerHeight = 0
    protected var thumbnailWidth = 0
    protected var thumbnailHeight = 0
    /**
     * A negative value means the thumb position is unknown; see detectThumbRelativeX.
     */
    protected var thumbRelativeX = 0

    /**
     * Parent of every launched coroutine. It is replaced after cancel because a cancelled Job
     * cannot start new children.
     */
    protected var cancellationToken = Job()
    /**
     * NaN means no request is in flight. For lastPlayerTime, NaN means nothing has loaded since
     * creation or the last onEmptied.
     */
    protected var pendingPlayerTime = Double.NaN
    protected var lastPlayerTime = Double.NaN

    protected var contents: ScrubbingThumbnailContents? = null
    protected var translationX = 0
    protected var lastThumbnail: Thumbnail? = null

    fun onLayout(containerWidth: Int, containerHeight: Int, thumbnailWidth: Int, thumbnailHeight: Int) {
        if (this.containerWidth == containerWidth && this.containerHeight == containerHeight
            && this.thumbnailWidth == thumbnailWidth && this.thumbnailHeight == thumbnailHeight
        ) {
            return
        }

        this.containerWidth = containerWidth
        this.containerHeight = containerHeight
        this.thumbnailWidth = thumbnailWidth
        this.thumbnailHeight = thumbnailHeight
        invalidateState()
    }

    fun onThumbPosition(thumbRelativeX: Int) {
        if (this.thumbRelativeX == thumbRelativeX) return
        this.thumbRelativeX = thumbRelativeX
        invalidateState()
    }

    protected open fun onEvent(event: Event) {
        when (event) {
            is LoadedMetadataEvent -> onLoadedMetadata()
            is EmptiedEvent -> onEmptied()
        }
    }

    protected fun launch(block: suspend () -> Unit) {
        // Each call builds a scope from the current token, so a later cancel in onEmptied also
        // stops this coroutine.
        CoroutineScope(cancellationToken + asyncDispatcher).launch {
            block()
        }
    }

    protected open fun onLoadedMetadata() {
        val player = player ?: return
        val playerState = playerState ?: return
        launch {
            loadMetadata(player, playerState, this@ScrubbingThumbnailPresenter)
        }
        invalidateState()
    }

    protected open fun onEmptied() {
        cancellationToken.cancel()
        cancellationToken = Job()
        lastPlayerTime = Double.NaN
        lastThumbnail = null

        invalidateState()
    }

    /**
     * Re-entrancy guard: nested calls made while the view or observers react are dropped, not
     * queued.
     */
    protected var invalidating = false

    protected open fun invalidateState() {
        if (invalidating) return
        try {
            invalidating = true

            val player = player
            val playerState = playerState
            val seekingContext = seekingContextLiveData?.value ?: SharedSeekingContext()
            // Hides when there is no state, when not seeking, or while tapping. Resetting contents
            // ensures hideThumbnail runs once per hide.
            if (playerState == null || !seekingContext.seeking || seekingContext.tapping) {
                if (contents != null) {
                    translationX = 0
                    contents = null
                    view.hideThumbnail()
                }
                return
            }

            val playerTime = seekingContext.target
            val translationX = calculateTranslationX(playerTime, playerState, seekingContext)
            val contents = extractContents(playerTime, player, playerState, seekingContext)
            // Skips redundant view updates; this relies on equality of ScrubbingThumbnailContents.
            if (this.translationX == translationX && this.contents == contents) return

            this.translationX = translationX
            this.contents = contents
            view.showThumbnail(translationX, contents)
        } finally {
            invalidating = false
        }
    }

    protected open fun extractContents(
        playerTime: Double,
        player: PlayerBase?,
        playerState: PlayerState,
        seekingContext: SharedSeekingContext
    ): ScrubbingThumbnailContents {
        val thumbnailImage = extractThumbnail(playerTime, player, seekingContext)
        // A missing extractor or null text yields an empty string.
        val timeText = extractTimeText(playerTime, playerState, seekingContext) ?: ""
        return ScrubbingThumbnailContents(thumbnailImage, timeText)
    }

    protected open fun extractThumbnail(
        playerTime: Double,
        player: PlayerBase?,
        seekingContext: SharedSeekingContext
    ): ScrubbingThumbnailImage? {
        player ?: return null

        val lastThumbnail = lastThumbnail
        val lastStartMaybe = lastThumbnail?.start
        val lastEndMaybe = lastThumbnail?.end
        // The range is inclusive. A thumbnail with start 10 and end 20 covers times 10, 15 and 20,
        // but not 20.5.
        val isLastFoundCompatible =
            lastStartMaybe != null && lastEndMaybe != null && lastStartMaybe <= playerTime && playerTime <= lastEndMaybe
        // A cached thumbnail that lacks start or end is never treated as outdated, so it keeps
        // being shown for any time.
        val isLastFoundOutdated =
            lastThumbnail == null || (lastStartMaybe != null && lastEndMaybe != null && !isLastFoundCompatible)
        // Load only when nothing was loaded yet, or when no request is pending and the cached thumbnail doesn't cover the time
        val shouldLoad = if (lastPlayerTime.isNaN()) {
            true
        } else if (pendingPlayerTime.isInfinite() || pendingPlayerTime.isNaN()) {
            !(playerTime == lastPlayerTime || isLastFoundCompatible)
        } else {
            // While a request is pending, no new request starts, whatever the time.
            false
        }
        var thumbnailFound = false

        if (shouldLoad) {
            pendingPlayerTime = playerTime
            launch {
                val thumbnails = player.getThumbnails(doubleArrayOf(playerTime))
                // Until a first load finishes, lastPlayerTime stays NaN, so each pass starts a
                // request and overwrites pendingPlayerTime. Older responses then fail this check
                // and are discarded.
                if (playerTime != pendingPlayerTime) {
                    return@launch
                }

                pendingPlayerTime = Double.NaN
                lastPlayerTime = playerTime
                this@ScrubbingThumbnailPresenter.lastThumbnail = thumbnails[0]
                logger.d(
                    "Loaded thumbnail for $playerTime: ${this@ScrubbingThumbnailPresenter.lastThumbnail?.x},${this@ScrubbingThumbnailPresenter.lastThumbnail?.y} ${this@ScrubbingThumbnailPresenter.lastThumbnail?.url}"
                )
                thumbnailFound = true
                // Starts a fresh pass, which picks up the stored thumbnail via the compatibility
                // check.
                invalidateState()
            }
        }

        // An outdated cache yields no image rather than a frame for the wrong time.
        val desiredThumbnail = if (!isLastFoundOutdated || thumbnailFound) {
            this@ScrubbingThumbnailPresenter.lastThumbnail
        } else {
            null
        } ?: return null
        // Missing geometry defaults to origin 0,0 and Int.MAX_VALUE size, and a missing start
        // falls back to the requested time.
        return ScrubbingThumbnailImage(
            desiredThumbnail.start ?: playerTime,
            desiredThumbnail.url,
            desiredThumbnail.imageData,
            desiredThumbnail.x ?: 0,
            desiredThumbnail.y ?: 0,
            desiredThumbnail.width ?: Int.MAX_VALUE,
            desiredThumbnail.height ?: Int.MAX_VALUE
        )
    }

    protected open fun extractTimeText(
        playerTime: Double,
        playerState: PlayerState,
        seekingContext: SharedSeekingContext
    ): String? {
        val extractor = timeTextExtractor ?: return null
        // Context values are looked up in the order of contextSources. Without a provider, each
        // value is null.
        return extractor.extractText(playerState, extractor.contextSources.map { source ->
            contextProvider?.get(source)
        })
    }

    protected fun calculateTranslationX(
        playerTime: Double,
        playerState: PlayerState,
        seekingContext: SharedSeekingContext
    ): Int {
        val thumb = detectThumbRelativeX(playerTime, playerState, seekingContext)
        val left = thumb - thumbnailWidth / 2
        // Centres the thumbnail on the thumb, then clamps it inside the container. For
        // thumbnailWidth 80 and containerWidth 300, thumb 100 gives 60, and thumb 290 gives 250,
        // clamped to 220. This requires containerWidth >= thumbnailWidth, since coerceIn rejects
        // an empty range.
        return left.coerceIn(0, containerWidth - thumbnailWidth)
    }

    /**
     * Subclasses override this to enable the proportional position in detectThumbRelativeX.
     */
    open val allowThumbFallback get() = false

    protected open fun detectThumbRelativeX(
        playerTime: Double,
        playerState: PlayerState,
        seekingContext: SharedSeekingContext
    ): Int {
        if (thumbRelativeX >= 0) return thumbRelativeX
        if (!allowThumbFallback) return 0

        // Maps the time proportionally across the container. For range 0..100, time 25 and width
        // 400, the result is 100.
        val seekableStart = playerState.seekableRange.start
        val seekableEnd = playerState.seekableRange.end
        // An empty or inverted range returns 0, avoiding a division by zero.
        if (seekableStart >= seekableEnd) return 0

        return ((playerTime - seekableStart) / (seekableEnd - seekableStart) * containerWidth).roundToInt()
    }
}
