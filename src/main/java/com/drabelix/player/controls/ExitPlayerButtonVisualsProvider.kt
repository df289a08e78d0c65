/*
 * Supplies the icon and label for the exit-player action, read from theme attributes at
 * construction and changeable later.
 */
package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

open class ExitPlayerButtonVisualsProvider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PlayerButtonVisualsRegistry() {

    /**
     * Setting a value equal to the current one does nothing; a real change notifies observers
     * through dispatchVisualsChange, as the label setter also does.
     */
    var exitIcon: Drawable? = null
        set(value) {
            if (field != value) {
                field = value
                dispatchVisualsChange()
            }
        }

    var exitLabel: CharSequence? = null
        set(value) {
            if (field != value) {
                field = value
                dispatchVisualsChange()
            }
        }

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.ExitPlayerButton, defStyleAttr, defStyleRes).apply {
            exitIcon = getDrawable(R.styleable.ExitPlayerButton_exitIcon)
            exitLabel = getText(R.styleable.ExitPlayerButton_exitLabel)
        }.recycle()
    }

    /**
     * Only an enabled ExitPlayerAction gets an entry; disabled or other actions yield null.
     */
    override fun get(action: Action, enabled: Boolean): Entry? {
        return if (enabled && action is ExitPlayerAction) Entry(exitIcon, exitLabel) else null
    }
}
