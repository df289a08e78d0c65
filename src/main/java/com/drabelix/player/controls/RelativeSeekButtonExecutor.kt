package com.drabelix.player.controls

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.SeekedEvent
import com.drabelix.player.base.SeekingEvent
import com.drabelix.player.base.TimeProvider
import com.drabelix.player.base.TimeRange
import com.drabelix.player.base.TimeUpdateEvent
import kotlin.properties.Delegates

/**
 * Action Executor that handles [SeekBackwardAction] and [SeekForwardAction] as relative seeks.
 *
 * Every relative seek action adds its amount to the pending seek, which is applied
 * relative to the current player time.
 *
 * After every relative seek action this executor will initiate (or prolong) coalesce period
 * during which multiple relative seek actions are joined into single seek execution.
 * The coalesce period lasts for [seekDelay] milliseconds after the last relative seek action was received.
 * A playing player is paused during the coalesce period and resumed after the seek.
 *
 * The seek amount of repeated actions is scaled by [repeatExtrapolator].
 *
 * Default extrapolator used for [repeatExtrapolator] is [RelativeSeekExtrapolatorExponential]
 * with `base` = `0.3` and `pow` = `1.007`.
 *
 * @see RelativeSeekExtrapolator
 * @see RelativeSeekExtrapolatorExponential
 */
class RelativeSeekButtonExecutor : ActionExecutor, PlayerControls {

    /**
     * The listener follows the player: it is detached from the old one before it is attached to
     * the new one, so events from a replaced player no longer refresh the enabled state.
     */
    override var player: PlayerBase? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable

        oldValue?.removeEventListener("", eventListener)

        newValue?.addEventListener("", eventListener)

        invalidateEnabled()
    }

    /**
     * Registration follows the dispatcher, so this executor is registered with at most one
     * dispatcher at a time.
     */
    var actionDispatcher: ActionDispatcher? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable

        oldValue?.unregisterExecutor(this)
        newValue?.registerExecutor(this)
    }

    var contextProvider: PlayerUiContextProvider? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable

        // Both containers come from the same provider. Clearing the provider drops both, and
        // dropping the time provider container also flushes any pending seek through
        // setTimeProvider(null).
        if (newValue != null) {
            setSeekingContextContainer(newValue.getLiveData(SharedSeekingContext::class.java))
            setTimeProviderContainer(newValue.getLiveData(TimeProvider::class.java))
        } else {
            setSeekingContextContainer(null)
            setTimeProviderContainer(null)
        }
    }

    /**
     * Numeric value determining behavior of this [RelativeSeekButtonExecutor].
     *
     * Any value < 0 will support [SeekBackwardAction].
     * In this case [player] seek target coordinate will be decreased as relative seek actions are executed.
     *
     * Any value > 0 will support [SeekForwardAction].
     * In this case [player] seek target coordinate will be increased as relative seek actions are executed.
     *
     * Zero value *disables* this [RelativeSeekButtonExecutor].
     */
    var sign: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable

        invalidateEnabled()
    }

    /**
     * Base amount of seek applied by relative seek actions that don't specify their own amount.
     */
    var amount: Double by Delegates.observable(10e3) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable

        invalidateEnabled()
    }

    /**
     * Relative seek amount extrapolator to use with Repeat Count of relative seek actions.
     */
    var repeatExtrapolator: RelativeSeekExtrapolator = DEFAULT_EXTRAPOLATOR

    /**
     * Delay in milliseconds during which pending relative seek actions are coalesced before triggering actual seek.
     */
    var seekDelay: Long = DEFAULT_SEEK_DELAY

    /**
     * Offset added to the current position when checking whether forward seeking is possible
     * on live streams, compared against the end of [PlayerState.getSeekableRange].
     */
    var timeshiftOffset: Double by Delegates.observable(10e3) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable

        invalidateEnabled()
    }

    private var seekingContextContainer: MutableLiveData<SharedSeekingContext>? = null
    /**
     * This is the accumulated signed offset in milliseconds. Zero means no coalesce period is
     * running, and triggerSeek relies on that to detect the first action of a period.
     */
    private var pendingSeek: Double = 0.0
    /**
     * This is true only when this executor paused a playing player, so finishPendingSeek never
     * starts playback that was already paused.
     */
    private var pausedBySeeking: Boolean = false
    private var timeProvider: TimeProvider? = null
    private var timeProviderContainer: MutableLiveData<TimeProvider>? = null
    private val eventListener: EventListener = EventListener(::onEvent)
    private val delayedSeekRunnable: Runnable = Runnable(::finishPendingSeek)
    private val seekingContextObserver = Observer<SharedSeekingContext> {
        invalidateEnabled()
    }

    private val timeProviderObserver = Observer<TimeProvider> {
        setTimeProvider(it)
    }

    private fun setSeekingContextContainer(value: MutableLiveData<SharedSeekingContext>?) {
        if (seekingContextContainer == value) return

        seekingContextContainer?.removeObserver(seekingContextObserver)
        seekingContextContainer = value
        seekingContextContainer?.observeForever(seekingContextObserver)

        invalidateEnabled()
    }

    /**
     * Reads fall back to an empty context when no container is set, and writes are dropped.
     */
    private var seekingContext: SharedSeekingContext
        get() = seekingContextContainer?.value ?: SharedSeekingContext()
        set(value) {
            seekingContextContainer?.value = value
        }

    private fun setTimeProviderContainer(value: MutableLiveData<TimeProvider>?) {
        if (timeProviderContainer == value) return

        timeProviderContainer?.removeObserver(timeProviderObserver)
        timeProviderContainer = value

        if (value == null) {
            setTimeProvider(null)
        } else {
            timeProviderContainer?.observeForever(timeProviderObserver)
        }
    }

    /**
     * Before the provider changes, the seek scheduled on the old provider is cancelled and applied
     * at once, so it is neither lost nor run later by that provider.
     */
    private fun setTimeProvider(value: TimeProvider?) {
        if (timeProvider == value) return

        // flush the seek pending on the previous provider
        timeProvider?.run {
            cancel(delayedSeekRunnable)
            finishPendingSeek()
        }

        timeProvider = value
    }

    var fallbackPlayerState: PlayerState? = null

    private val playerState: PlayerState?
        get() = player?.state ?: fallbackPlayerState

    private var isInitialized = false

    fun initialize() {
        isInitialized = true

        invalidateEnabled()
    }

    /**
     * Dispatcher notifications are suppressed until initialize(), so properties set before it
     * trigger no onActionsChanged calls.
     */
    private fun invalidateEnabled() {
        if (!isInitialized) return

        actionDispatcher?.onActionsChanged()
    }

    private fun detectEnabled(): Boolean {
        val state = playerState
        val seekableRange = state?.seekableRange
        val adInProgress = state?.currentAd != null && state?.canSkipAd == false

        val seekingContext = this.seekingContext

        // The position is taken in this order: the shared seek target being previewed, then the
        // player's own seek target, then the current time. This way enabled state reflects where
        // playback is heading.
        val currentPosition = when {
            state == null -> 0.0
            seekingContext.seeking -> seekingContext.target
            state.seeking -> state.seekingTime
            else -> state.currentTime
        }

        // A missing state, a missing seekable range or an ad that cannot be skipped disables both
        // directions.
        if (state == null || seekableRange == null || adInProgress) return false

        return when {
            sign < 0 -> currentPosition > seekableRange.start
            // On live streams, forward seeking needs timeshiftOffset of headroom. With a range end
            // of 60000 and an offset of 10000, forward stays enabled only while the position is
            // below 50000.
            sign > 0 && state.live -> currentPosition + timeshiftOffset < seekableRange.end
            sign > 0 -> currentPosition < seekableRange.end
            else -> false
        }
    }

    /**
     * Each of these events can change position, seekable range or seeking state, so each one asks
     * the dispatcher to query enabled state again.
     */
    private fun onEvent(event: Event) {
        when (event) {
            is CanPlayEvent,
            is EmptiedEvent,
            is TimeUpdateEvent,
            is SeekingEvent,
            is SeekedEvent,
            -> invalidateEnabled()
        }
    }

    override fun isSupported(action: Action): Boolean = when (action) {
        is SeekBackwardAction -> sign < 0
        is SeekForwardAction -> sign > 0
        else -> false
    }

    override fun isEnabled(action: Action): Boolean = when (action) {
        is SeekBackwardAction -> sign < 0 && detectEnabled()
        is SeekForwardAction -> sign > 0 && detectEnabled()
        else -> false
    }

    override fun execute(action: Action) {
        when (action) {
            is SeekBackwardAction -> execute(-1, action.amount, action.repeatCount, action.trigger)
            is SeekForwardAction -> execute(1, action.amount, action.repeatCount, action.trigger)
        }
    }

    private fun execute(actionSign: Int, actionAmount: Double, actionRepeat: Int, actionTrigger: SeekTrigger) {
        // An action for the other direction is ignored, so this executor only moves one way.
        if (actionSign * sign <= 0) return

        // An action amount of exactly 0.0 falls back to [amount].
        val baseAmount = actionAmount.let {
            when (it) {
                0.0 -> amount
                else -> it
            }
        }

        // A repeat count of 0 applies the base amount once. For a backward action with amount
        // 10000 and an extrapolator result of 2.0, the offset is -20000.
        val finalAmount = baseAmount * actionSign * when (actionRepeat) {
            0 -> 1.0
            else -> repeatExtrapolator.extrapolateRelativeSeek(actionRepeat)
        }

        return triggerSeek(
            amount = finalAmount,
            trigger = actionTrigger
        )
    }

    private fun triggerSeek(amount: Double, trigger: SeekTrigger) {
        // Without a player, the action is dropped and nothing accumulates.
        val player = (player ?: return)

        // This must be read before the addition, because it decides whether this action opens a
        // new coalesce period.
        val start = pendingSeek == 0.0

        pendingSeek += amount

        // The shared target is the player time plus the whole pending offset, clamped to the
        // seekable range, so the UI can show where the coalesced seek will land.
        if (seekingContextContainer != null) {
            seekingContext = seekingContext.copy(
                dragging = trigger.dragging,
                tapping = trigger.tapping,
                keyboard = trigger.keyboard,
                origin = player.state.currentTime,
                target = (player.state.currentTime + pendingSeek).coerceIn(player.state.seekableRange)
            )
        }

        // Coalescing needs both a time provider and a positive delay. Otherwise the seek is
        // applied immediately.
        if (timeProvider != null && seekDelay > 0) {
            if (start) {
                pendingSeek = amount
                // Only a playing player is paused, and only on the first action, so later actions
                // in the same period leave pausedBySeeking unchanged.
                pausedBySeeking = !player.state.paused
                if (pausedBySeeking) {
                    player.pause()
                }
            }

            // Cancelling and then delaying restarts the countdown. With a 500 ms delay, actions at
            // 0, 300 and 600 ms produce one seek at about 1100 ms.
            timeProvider?.apply {
                cancel(delayedSeekRunnable)
                delay(seekDelay, delayedSeekRunnable)
            }
        } else {
            finishPendingSeek()
        }
    }

    private fun finishPendingSeek() {
        val player = (player ?: return)

        // The value is copied before it is reset. A repeated call after a flush finds zero and
        // returns early, without a second seek or resume.
        val pendingSeek = this.pendingSeek
        if (pendingSeek == 0.0) return

        this.pendingSeek = 0.0
        // The shared context is cleared before the real seek is issued, which ends the preview.
        seekingContext = SharedSeekingContext()
        // The offset is applied to the player time at this moment, not to the origin stored in the
        // shared context.
        player.seek(player.currentTime + pendingSeek)

        if (pausedBySeeking) {
            pausedBySeeking = false
            player.play()
        }
    }

    private fun Long.coerceIn(range: LongRange?): Long =
        if (range != null) coerceIn(range.first, range.last) else this

    /**
     * A null range leaves the value unchanged. For example, 70000 with a range of 0 to 60000
     * becomes 60000.
     */
    private fun Double.coerceIn(range: TimeRange?): Double = when {
        range == null -> this
        this < range.start -> range.start
        this > range.end -> range.end
        else -> this
    }

    companion object {
        const val DEFAULT_SEEK_DELAY = 500L
        val DEFAULT_EXTRAPOLATOR = RelativeSeekExtrapolatorExponential(
            base = 0.3,
            pow = 1.007
        )
    }
}
