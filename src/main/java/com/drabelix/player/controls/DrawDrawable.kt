/*
 * Draw action that paints a drawable into fixed bounds, first applying the stored state set when
 * the drawable is stateful.
 */
package com.drabelix.player.controls

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class DrawDrawable(
    val drawable: Drawable,
    val drawableState: IntArray,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) : DrawAction() {
    override fun draw(canvas: Canvas) {
        if (drawable.isStateful) {
            drawable.setState(drawableState)
        }
        drawable.setBounds(left, top, right, bottom)
        drawable.draw(canvas)
    }
}
