/*
 * Decides whether the player controls are shown by turning incoming actions into a deadline,
 * `showingUntil`, which a `TimeProvider` timer turns into a visible or hidden state. Control flows
 * `execute` → `evaluate` → the `showingUntil` setter → `onShowingUntilChanged`. That step either
 * flips `visible` at once or schedules `delayedHideRunnable`. `onVisibleChanged` then calls
 * `view.show()` or `view.hide()` and notifies the listeners. The `TimeProvider` arrives through
 * `LiveData` taken from `contextProvider`, and without one, timed showing cannot start. All state
 * is touched on the main thread.
 */
package com.drabelix.player.controls

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.TimeProvider

class HideableControlsPresenter(
    private val view: HideableControlsInternalView
) : HideableControlsPublicView {

    /**
     * These are sentinel deadlines: 0 means hidden with no timer, and `Long.MAX_VALUE` means shown
     * with no timer. `onShowingUntilChanged` checks for them before it compares the deadline
     * against the clock.
     */
    companion object {
        private const val HIDDEN_FOREVER = 0L
        private const val SHOWN_FOREVER = Long.MAX_VALUE
    }

    // References

    var actionDispatcher: ActionDispatcher? = null
        @MainThread
        set(value) {
            if (field == value) {
                return
            }
            // The presenter unregisters from the old dispatcher before registering with the new
            // one, so it is attached to at most one dispatcher at a time.
            field?.unregisterExecutor(this)
            field = value
            value?.registerExecutor(this)
        }

    var contextProvider: PlayerUiContextProvider? = null
        @MainThread
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // A non-null provider hands over its `TimeProvider` `LiveData`. Assigning null
            // detaches the observer, and through that setter it also clears `timeProvider`.
            if (value != null) {
                setTimeProviderContainer(value.getLiveData(TimeProvider::class.java))
            } else {
                setTimeProviderContainer(null)
            }
        }

    override var player: PlayerBase? = null
        @MainThread
        set

    var manageFullscreen: Boolean = true
        @MainThread
        set

    // Configuration
    override var defaultShowTime: Long = 5000L
        @MainThread
        set

    // Properties

    private var timeProvider: TimeProvider? = null
        @MainThread
        set(value) {
            if (field == value) {
                return
            }
            // The pending hide was posted on the old provider, so it is cancelled there. The flag
            // is then reset so the new provider can schedule its own timer.
            field?.cancel(delayedHideRunnable)
            isHideScheduled = false
            field = value
            if (field != null) {
                // The deadline is recomputed against the new clock, keeping the current visibility
                // as the desired state.
                evaluate(visible)
            }
        }

    private var timeProviderContainer: MutableLiveData<TimeProvider>? = null
        @MainThread
        set(value) {
            if (field == value) {
                return
            }
            // `observeForever` is not tied to a lifecycle, so the observer must be removed
            // explicitly when the container is replaced or cleared.
            field?.removeObserver(timeProviderObserver)
            field = value
            if (field == null) {
                timeProvider = null
            } else {
                value?.observeForever(timeProviderObserver)
            }
        }
    private val timeProviderObserver = Observer<TimeProvider> { timeProvider = it }

    // Internal State
    private var isHideScheduled = false
    /**
     * While true, `evaluate` always yields `SHOWN_FOREVER`. Changing this flag does not
     * re-evaluate by itself.
     */
    var isInEditMode = false
    private var isInitialized = false

    // The time in milliseconds when the controls should be visible until
    private var showingUntil = SHOWN_FOREVER
        /**
         * The handler runs only when the value actually changes, which is why the timer calls
         * `onShowingUntilChanged` directly instead of reassigning the same deadline.
         */
        @MainThread
        set(value) {
            val oldValue = field
            if (oldValue == value) {
                return
            }
            field = value
            onShowingUntilChanged(oldValue, value)
        }


    private var visible = true
        /**
         * Visibility starts as true, so the first hide produces a real transition. Only actual
         * changes reach `onVisibleChanged`.
         */
        @MainThread
        set(value) {
            val oldValue = field
            if (oldValue == value) {
                return
            }
            field = value
            onVisibleChanged(oldValue, value)
        }

    /**
     * The first evaluation starts the countdown for the initially visible controls if a time
     * provider is already present.
     */
    fun initialize() {
        isInitialized = true
        evaluate(visible)
    }

    private val delayedHideRunnable = Runnable {
        // The flag is cleared first so that the handler sees no pending timer and can schedule
        // again for any time still remaining.
        isHideScheduled = false
        onDelayedHideTimer()
    }

    /**
     * Example: controls are shown at t=0 with a 5000 ms show time, so the deadline is 5000. A keep
     * action at t=2000 moves it to 7000 without rescheduling. The timer fires at 5000, finds
     * `hideIn` = 2000, and schedules again for 2000 ms.
     */
    @MainThread
    private fun onDelayedHideTimer() {
        // Emulates an equal value change to trigger auto hide
        onShowingUntilChanged(showingUntil, showingUntil)
    }

    @MainThread
    private fun onShowingUntilChanged(original: Long, value: Long) {
        val timeProvider = timeProvider
        // Without a provider `hideIn` is 0, but the timed branch below is skipped, so only the two
        // sentinel values can change visibility.
        val hideIn = if (timeProvider == null) {
            0L
        } else {
            value - timeProvider.currentTimeMillis()
        }
        // Both sentinels drop any pending timer, because their visibility no longer depends on
        // time.
        if (value == HIDDEN_FOREVER) {
            if (isHideScheduled) {
                isHideScheduled = false
                timeProvider?.cancel(delayedHideRunnable)
            }
            visible = false
        } else if (value == SHOWN_FOREVER) {
            if (isHideScheduled) {
                isHideScheduled = false
                timeProvider?.cancel(delayedHideRunnable)
            }
            visible = true
        } else if (timeProvider != null) {
            // The deadline is already reached, as happens when `evaluate(false)` sets it to the
            // current time, so the controls hide immediately.
            if (hideIn <= 0) {
                if (isHideScheduled) {
                    isHideScheduled = false
                    timeProvider.cancel(delayedHideRunnable)
                }
                visible = false
            } else {
                visible = true
                // A new timer is started only if none is pending. A pending one is replaced only
                // when the deadline moved earlier, because a later deadline is picked up when the
                // earlier timer fires.
                if (!isHideScheduled) {
                    isHideScheduled = true
                    timeProvider.delay(hideIn, delayedHideRunnable)
                } else if (original > value) {
                    // We have reduced the timeout
                    // reschedule
                    timeProvider.cancel(delayedHideRunnable)
                    timeProvider.delay(hideIn, delayedHideRunnable)
                }
            }
        }
    }

    @MainThread
    private fun onVisibleChanged(original: Boolean, value: Boolean) {
        // The view and listeners hear only about real transitions.
        if (original == false && value) {
            view.show()
            dispatchVisibleChanged(true)
        } else if (original && !value) {
            view.hide()
            dispatchVisibleChanged(false)
        }
    }

    @MainThread
    private fun dispatchVisibleChanged(visible: Boolean) {
        for (listener in listeners) {
            listener.onControlsVisible(visible)
        }
    }

    // Listeners
    private val listeners = arrayListOf<HideableControlsChanged>()

    /**
     * Duplicates are allowed, and each copy is notified. `remove` drops one occurrence.
     */
    override fun addListener(listener: HideableControlsChanged) {
        listeners.add(listener)
    }

    override fun removeListener(listener: HideableControlsChanged) {
        listeners.remove(listener)
    }

    // Action Handling
    private val forcePermanently = hashSetOf<Any>()
    /**
     * Each set holds the sources currently holding that mode. The mode lasts while any source
     * remains, and a source added twice counts once.
     */
    private val showPermanently = hashSetOf<Any>()
    private val disablePermanently = hashSetOf<Any>()

    /**
     * The same seven action types are listed in `isEnabled`, so every supported action is always
     * enabled.
     */
    override fun isSupported(action: Action): Boolean {
        return when (action) {
            is ToggleControlsAction,
            is HideControlsAction,
            is ShowControlsAction,
            is KeepControlsAction,
            is ForceControlsPermanentlyAction,
            is ShowControlsPermanentlyAction,
            is DisableControlsAction -> true
            else -> false
        }
    }

    override fun isEnabled(action: Action): Boolean {
        return when (action) {
            is ToggleControlsAction,
            is HideControlsAction,
            is ShowControlsAction,
            is KeepControlsAction,
            is ForceControlsPermanentlyAction,
            is ShowControlsPermanentlyAction,
            is DisableControlsAction -> true
            else -> false
        }
    }

    /**
     * A keep action re-evaluates the current visibility, which in timed mode restarts the full
     * show time from now.
     */
    override fun execute(action: Action) {
        if (action is ToggleControlsAction) {
            evaluate(!visible)
        } else if (action is HideControlsAction) {
            evaluate(false)
        } else if (action is ShowControlsAction) {
            evaluate(true)
        } else if (action is KeepControlsAction) {
            evaluate(visible)
        } else if (action is DisableControlsAction) {
            // Re-enabling re-evaluates only if this source had actually disabled the controls.
            if (action.value) {
                disablePermanently.add(action.source)
                evaluate(false)
            } else if (disablePermanently.remove(action.source)) {
                evaluate(visible)
            }
        } else if (action is ForceControlsPermanentlyAction) {
            if (action.value) {
                forcePermanently.add(action.source)
                evaluate(true)
            } else if (forcePermanently.remove(action.source)) {
                // Releasing a force also requests showing, so once nothing pins the controls they
                // stay up for one timed period.
                evaluate(true)
            }
        } else if (action is ShowControlsPermanentlyAction) {
            if (action.value) {
                showPermanently.add(action.source)
                evaluate(true)
            } else {
                // Unlike the other releases, this one always re-evaluates, even if the source was
                // never added.
                showPermanently.remove(action.source)
                evaluate(visible)
            }
        }
    }

    // Logic
    @MainThread
    private fun evaluate(desiredVisible: Boolean) {
        val timeProvider = timeProvider
        // The checks run in priority order: edit mode, disable, force, show-permanently, then
        // timed. For example, with a 5000 ms show time at clock 10000, showing sets the deadline
        // to 15000 and hiding sets it to 10000.
        if (isInEditMode) {
            showingUntil = SHOWN_FOREVER
        } else if (!disablePermanently.isEmpty()) {
            showingUntil = HIDDEN_FOREVER
        } else if (!forcePermanently.isEmpty()) {
            showingUntil = SHOWN_FOREVER
        } else if (!showPermanently.isEmpty()) {
            // In show-permanently mode, toggles map straight to the sentinels and no timer is
            // involved.
            if (desiredVisible) {
                showingUntil = SHOWN_FOREVER
            } else {
                showingUntil = HIDDEN_FOREVER
            }
        } else if (timeProvider != null) {
            if (desiredVisible) {
                showingUntil = timeProvider.currentTimeMillis() + defaultShowTime
            } else {
                showingUntil = timeProvider.currentTimeMillis()
            }
        }
    }

    @MainThread
    fun onSystemUiChanged(fullscreen: Boolean) {
        // Leaving fullscreen shows the controls for a timed period when fullscreen is managed.
        // Entering fullscreen changes nothing.
        if (fullscreen) {
            // do nothing
        } else if (manageFullscreen) {
            evaluate(true)
        }
    }

    @MainThread
    fun resolveSystemUiMode(): HideableControlsSystemUiMode {
        // The mode is `UNMANAGED` unless management is on and the player reports fullscreen. In
        // that case it mirrors the controls' visibility.
        return when {
            !manageFullscreen -> HideableControlsSystemUiMode.UNMANAGED
            player?.state?.fullscreen != true -> HideableControlsSystemUiMode.UNMANAGED
            visible -> HideableControlsSystemUiMode.VISIBLE
            else -> HideableControlsSystemUiMode.HIDDEN
        }
    }
}
