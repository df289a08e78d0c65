package com.drabelix.player.controls

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerState

/**
 * Implements the business logic for [PlayerActionButton] that we wish to decouple from the Android view system.
 * This involves logic that determines the content and behavior of a view based on the provided [PlayerState]
 * provided by the [PlayerBase]. This presenter will know **nothing** about the [PlayerActionButton].
 * This helps decoupling the project from the Android view system layer.
 *
 * @suppress
 */
class PlayerActionButtonPresenter(private val view: PlayerActionButtonInternalView) {

    var actionSource: PlayerButtonActionSource? = null
        set(value) {
            if (field == value) return

            // Suspension is a single flag, not a count, so any resume call ends it, including the
            // nested one in the contextLiveData setter.
            suspendInvalidations()

            field?.removeInvalidateListener(componentListener)
            field = value

            value?.addInvalidateListener(componentListener)
            // An empty list makes onEvent refresh on every player event.
            watchedEvents = value?.watchedEvents ?: emptyList()

            // Empty or missing context sources need no live data at all
            contextLiveData = value?.contextSources?.takeIf { it.isNotEmpty() }?.let { sources ->
                contextProvider?.let { provider -> sources.map { provider.getLiveData<Any?>(it) } }
            }

            // While suspended this only marks the state invalid; the single refresh happens in
            // resumeInvalidations.
            invalidateState()

            resumeInvalidations()
        }

    /**
     * Used when no player is set or the player reports no state.
     */
    var fallbackPlayerState: PlayerState? = null

    var player: PlayerBase? = null
        set(value) {
            if (field == value) return

            suspendInvalidations()

            field?.removeEventListener("", componentListener)
            field = value

            if (value != null) {
                value.addEventListener("", componentListener)
            }
            invalidateState()

            resumeInvalidations()
        }

    /**
     * Context live data depends on both the provider and the action source, so it is rebuilt
     * whenever either changes.
     */
    var contextProvider: PlayerUiContextProvider? = null
        set(value) {
            if (field == value) return
            field = value

            if (value != null) {
                suspendInvalidations()

                contextLiveData = actionSource?.contextSources?.takeIf { it.isNotEmpty() }
                        ?.map { value.getLiveData<Any?>(it) }

                invalidateState()

                resumeInvalidations()
            }
            else {
                // Dropping the live data removes its observers; refreshAction then passes one null
                // per context source.
                contextLiveData = null
                invalidateState()
            }
        }

    var actionDispatcher: ActionDispatcher? = null
        set(value) {
            if (field == value) return
            field?.removeListener(componentListener)
            field = value
            value?.addListener(componentListener)

            // Not suspended, so this refreshes the view at once.
            invalidateState()
        }

    var actionEnabled = false
        private set

    /**
     * Gets the [Action] for the current [actionSource] for the view to visualize.
     */
    var action: Action? = null
        private set

    private var areInvalidationsPaused: Boolean = false
    private var isInvalidated: Boolean = false
    private var watchedEvents: List<Class<*>> = emptyList()

    /**
     * observeForever observers must be removed explicitly, so the old list is always detached
     * before the new one is attached.
     */
    private var contextLiveData: List<LiveData<out Any?>>? = null
        set(value) {
            if (field == value) return
            suspendInvalidations()
            val oldLiveData = field
            oldLiveData?.forEach { it.removeObserver(contextObserver) }
            field = value
            // observeForever delivers an already-set value immediately; the suspension folds those
            // calls into one refresh.
            value?.forEach { it.observeForever(contextObserver) }
            resumeInvalidations()
        }

    /**
     * One observer is shared by all sources so it can be removed from each by identity.
     */
    private val contextObserver = Observer<Any?> {
        invalidateState()
    }

    private val playerState: PlayerState?
        get() = player?.state ?: fallbackPlayerState

    private val componentListener = ComponentListener()

    private fun suspendInvalidations() {
        areInvalidationsPaused = true
    }

    private fun resumeInvalidations() {
        if (!areInvalidationsPaused) return
        areInvalidationsPaused = false
        if (isInvalidated) {
            isInvalidated = false
            refreshAction()
        }
    }

    /**
     * Refreshes now, or defers to resumeInvalidations while suspended.
     */
    fun invalidateState() {
        if (areInvalidationsPaused) {
            isInvalidated = true
        }
        else {
            refreshAction()
        }
    }

    fun initialize() { }

    fun onEvent(event: Event) {
        // No watched events means any event may affect the action
        if (watchedEvents.isEmpty()) {
            invalidateState()
        } else if (watchedEvents.contains(event.javaClass)) {
            invalidateState()
        }
    }

    fun onActionsChanged() {
        invalidateState()
    }

    private fun refreshAction() {
        val actionSource = actionSource
        val state = playerState
        // Keeps the list the same length and order as contextSources when no provider is set, e.g.
        // two sources give [null, null].
        val context = contextLiveData?.map { it.value ?: null }
                ?: actionSource?.contextSources?.let { classes ->
                    classes.map<Class<out Any?>, Any?> { null } }
                ?: emptyList()
        // Without a source or a state the view is still updated, with no action and disabled.
        val pair = if (actionSource != null && state != null) {
            actionSource.selectAction(state, context)
        } else null
        this.action = pair?.first
        // A missing result counts as disabled.
        this.actionEnabled = pair?.second == true
        this.view.setAction(this.action, this.actionEnabled)
    }

    /**
     * Use this method to have the presenter dispatch the current [action] using the [actionDispatcher].
     * This will automatically add the [KeepControlsAction] so that the hosting [PlayerControlsView] will stay visible.
     *
     * @return `true` if the click was handled, otherwise `false`.
     */
    fun onClick(): Boolean {
        val actionDispatcher = actionDispatcher ?: return false
        val action = action ?: return false
        if (!actionDispatcher.tryExecute(action)) return false
        // Sent only after the action itself ran; its own result does not affect the return value.
        actionDispatcher.tryExecute(KeepControlsAction)
        return true
    }

    /**
     * One object serves all three listener roles so each setter can unregister it by identity.
     */
    private inner class ComponentListener : ActionChangedListener, EventListener, ActionListener {
        override fun onActionChanged() {
            this@PlayerActionButtonPresenter.onActionsChanged()
        }

        override fun onEvent(event: Event) {
            this@PlayerActionButtonPresenter.onEvent(event)
        }

        override fun onActionsChanged() {
            this@PlayerActionButtonPresenter.onActionsChanged()
        }
    }
}
