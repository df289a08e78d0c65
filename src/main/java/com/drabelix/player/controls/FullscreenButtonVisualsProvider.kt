/*
 * Provides icon and label pairs for the enter and exit fullscreen actions, loaded from theme
 * attributes and replaceable afterwards, with each change notifying observers through
 * dispatchVisualsChange.
 */
package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

open class FullscreenButtonVisualsProvider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PlayerButtonVisualsRegistry() {

    var enterIcon: Drawable? = null
        set(value) {
            // Comparing with the current value keeps an unchanged assignment from triggering a
            // visuals change; the other three setters follow the same rule.
            if (field != value) {
                field = value
                dispatchVisualsChange()
            }
        }

    var exitIcon: Drawable? = null
        set(value) {
            if (field != value) {
                field = value
                dispatchVisualsChange()
            }
        }

    var enterLabel: CharSequence? = null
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
        context.theme.obtainStyledAttributes(attrs, R.styleable.FullscreenButton, defStyleAttr, defStyleRes).run {
            try {
                enterIcon = getDrawable(R.styleable.FullscreenButton_enterIcon)
                exitIcon = getDrawable(R.styleable.FullscreenButton_exitIcon)
                enterLabel = getText(R.styleable.FullscreenButton_enterLabel)
                exitLabel = getText(R.styleable.FullscreenButton_exitLabel)
            } finally {
                // The typed array is recycled even when reading an attribute throws.
                recycle()
            }
        }
    }

    override fun get(action: Action, enabled: Boolean): Entry? {
        // Only enabled enter or exit actions get an entry, each with its own icon and label;
        // ToggleFullscreenAction and any disabled action receive null.
        return if (enabled) {
            when {
                action is EnterFullscreenAction -> Entry(enterIcon, enterLabel)
                action is ExitFullscreenAction -> Entry(exitIcon, exitLabel)
                else -> null
            }

        } else null
    }
}
