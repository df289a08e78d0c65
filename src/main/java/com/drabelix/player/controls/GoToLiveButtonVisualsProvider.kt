/*
 * Supplies the icon and label a go-to-live button shows, picked from three states: disabled, at
 * the live edge, or able to go live. Values come from styled attributes at construction and can be
 * replaced later. Each real change calls dispatchVisualsChange.
 */
package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/**
 * [PlayerButtonVisualsRegistry] for [GoToLiveAction]
 *
 * NOTE: Uses custom xml attributes declared in this library under `R.styleable.GoToLiveButton`
 */
open class GoToLiveButtonVisualsProvider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PlayerButtonVisualsRegistry() {

    // Drawables and texts for GoToLive action
    var disabledIcon: Drawable? = null
        set(value) {
            // Every icon and label setter ignores an equal value, so repeated assignments do not
            // trigger dispatchVisualsChange; the same pattern repeats for the five properties
            // below.
            if (field == value) return
            field = value
            this.dispatchVisualsChange()
        }
    var atLiveIcon: Drawable? = null
        set(value) {
            if (field == value) return
            field = value
            this.dispatchVisualsChange()
        }
    var goLiveIcon: Drawable? = null
        set(value) {
            if (field == value) return
            field = value
            this.dispatchVisualsChange()
        }

    var disabledLabel: CharSequence? = null
        set(value) {
            if (field == value) return
            field = value
            this.dispatchVisualsChange()
        }
    var atLiveLabel: CharSequence? = null
        set(value) {
            if (field == value) return
            field = value
            this.dispatchVisualsChange()
        }
    var goLiveLabel: CharSequence? = null
        set(value) {
            if (field == value) return
            field = value
            this.dispatchVisualsChange()
        }

    /**
     * Attributes resolve from the XML attrs first, then the default style attribute, then the
     * default style resource; missing ones come back null. Because the assignments go through the
     * setters, each non-null value already calls dispatchVisualsChange during construction.
     */
    init {
        context.theme
            .obtainStyledAttributes(attrs, R.styleable.GoToLiveButton, defStyleAttr, defStyleRes)
            .apply {
                disabledIcon = getDrawable(R.styleable.GoToLiveButton_disabledIcon)
                atLiveIcon = getDrawable(R.styleable.GoToLiveButton_atLiveIcon)
                goLiveIcon = getDrawable(R.styleable.GoToLiveButton_goLiveIcon)

                disabledLabel = getText(R.styleable.GoToLiveButton_disabledLabel)
                atLiveLabel = getText(R.styleable.GoToLiveButton_atLiveLabel)
                goLiveLabel = getText(R.styleable.GoToLiveButton_goLiveLabel)

                // recycle hands the TypedArray back for reuse, so it must come after the last
                // read.
                recycle()
            }
    }

    override fun get(action: Action, enabled: Boolean): Entry? {
        if (action !is GoToLiveAction) return null

        return when {
            // Disabled takes precedence over the live-edge flag, so a disabled live-edge action
            // shows the disabled visuals; any other action type returns null above.
            !enabled -> Entry(disabledIcon, disabledLabel)
            action.onLiveEdge -> Entry(atLiveIcon, atLiveLabel)
            else -> Entry(goLiveIcon, goLiveLabel)
        }
    }
}
