/*
 * Chooses which go-to-live action a player button shows and whether it is enabled, by asking the
 * ActionDispatcher passed in as the first context value. The player events it reacts to are listed
 * in watchedEvents.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.AbortEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.PauseEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.PlayingEvent
import com.drabelix.player.base.TimeUpdateEvent
import com.drabelix.player.base.WaitingEvent

open class GoToLiveButtonActionSource : PlayerButtonActionSource {
    override val watchedEvents: List<Class<*>> = listOf(
        TimeUpdateEvent::class.java,
        PlayingEvent::class.java,
        WaitingEvent::class.java,
        PauseEvent::class.java,
        AbortEvent::class.java,
        EmptiedEvent::class.java
    )

    /**
     * Both listener hooks are empty, so this source never pushes invalidations itself.
     */
    override fun addInvalidateListener(listener: ActionChangedListener) {}
    override fun removeInvalidateListener(listener: ActionChangedListener) {}

    /**
     * Three fixed instances, so every selection returns one of the same objects. unseekable is
     * built with a positional true, and onLiveEdge with its named flag.
     */
    private val normal = GoToLiveAction()
    private val unseekable = GoToLiveAction(true)
    private val onLiveEdge = GoToLiveAction(onLiveEdge = true)

    override val contextSources: List<Class<*>>
        get() = listOf(ActionDispatcher::class.java)

    override fun selectAction(playerState: PlayerState, contextValues: List<Any?>): Pair<Action, Boolean>? {
        // A first context value that is not an ActionDispatcher, including null, yields null; an
        // empty list throws instead.
        val actionRouter = contextValues[0] as? ActionDispatcher ?: return null
        val seekableRange = playerState.seekableRange
        // Order matters: a live stream with an empty seekable range is settled before the
        // dispatcher is asked about normal. So normal is paired with true only when seeking is
        // possible and the dispatcher enables it; otherwise the live-edge variant is shown as
        // disabled.
        return when {
            !playerState.live -> Pair(normal, false)
            seekableRange.empty -> Pair(unseekable, actionRouter.isEnabled(unseekable))
            actionRouter.isEnabled(normal) -> Pair(normal, true)
            else -> Pair(onLiveEdge, false)
        }
    }
}
