/*
 * Holds a size, a drawable state and a queue of draw actions; flush replays the actions onto a
 * real Canvas in insertion order, then empties the queue.
 */
package com.drabelix.player.controls

import android.graphics.Canvas

class VirtualCanvas {
    var width: Int = 0
    var height: Int = 0
    val pendingActions = mutableListOf<DrawAction>()
    var drawableState: IntArray = intArrayOf()

    fun layout(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun add(action: DrawAction) {
        pendingActions.add(action)
    }

    fun flush(canvas: Canvas) {
        pendingActions.forEach { it.draw(canvas) }
        pendingActions.clear()
    }
}
