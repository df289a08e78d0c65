/*
 * Executes `EnterPictureInPictureAction` by forwarding it to registered `PictureInPictureListener`
 * objects. The action counts as enabled only while at least one listener is registered. Adding or
 * removing a listener calls `onActionsChanged` on the current dispatcher, so dependents can
 * re-query whether the action is enabled. The executor registers itself with whichever dispatcher
 * is assigned and unregisters from the previous one.
 */
package com.drabelix.player.controls

import androidx.annotation.MainThread

class PictureInPictureButtonExecutor : ActionExecutor {

    var actionDispatcher: ActionDispatcher? = null
        @MainThread
        set(value) {
            if (field == value) {
                return
            }
            field?.unregisterExecutor(this)
            field = value
            value?.registerExecutor(this)
        }

    private val listeners = arrayListOf<PictureInPictureListener>()

    private val hasListeners get() = !listeners.isEmpty()

    @MainThread
    fun addListener(listener: PictureInPictureListener) {
        listeners.add(listener)
        // Listener count decides `isEnabled`, so the dispatcher is told that action states may
        // have changed.
        invalidateState()
    }

    @MainThread
    fun removeListener(listener: PictureInPictureListener) {
        listeners.remove(listener)
        invalidateState()
    }

    @MainThread
    private fun invalidateState() {
        actionDispatcher?.onActionsChanged()
    }

    override fun isSupported(action: Action): Boolean {
        return action is EnterPictureInPictureAction
    }

    override fun isEnabled(action: Action): Boolean {
        // The action is supported even with no listeners, but it is reported as disabled then.
        return action is EnterPictureInPictureAction && hasListeners
    }

    override fun execute(action: Action) {
        if (action is EnterPictureInPictureAction) {
            // `execute` does not check for listeners, so with none registered the request goes
            // nowhere.
            dispatchRequest()
        }
    }

    @MainThread
    private fun dispatchRequest() {
        for (listener in listeners) {
            listener.onPictureInPictureRequested()
        }
    }
}
