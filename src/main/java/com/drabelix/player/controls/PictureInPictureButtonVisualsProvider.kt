/*
 * Provides the picture-in-picture button's icon and label, read from the theme's
 * `PictureInPictureButton` styleable attributes at construction. Both can be replaced later, and
 * each real change calls `dispatchVisualsChange()`. `get` returns an `Entry` only for an enabled
 * `EnterPictureInPictureAction`, so a disabled or unrelated action yields null.
 */
package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.MainThread

open class PictureInPictureButtonVisualsProvider
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PlayerButtonVisualsRegistry() {

    @property:MainThread
    var enterIcon: Drawable? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    @property:MainThread
    var enterLabel: CharSequence? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    init {
        // The attribute lookup combines the XML attributes, the default style attribute and the
        // default style resource.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.PictureInPictureButton, defStyleAttr, defStyleRes)
        try {
            // These assignments go through the setters, so a non-null attribute value already
            // triggers `dispatchVisualsChange()` during construction.
            enterIcon = array.getDrawable(R.styleable.PictureInPictureButton_enterIcon)
            enterLabel = array.getText(R.styleable.PictureInPictureButton_enterLabel)
        } finally {
            // Recycling in `finally` returns the `TypedArray` even if reading an attribute throws.
            array.recycle()
        }
    }

    override fun get(action: Action, enabled: Boolean): Entry? {
        // A disabled action gets no visuals at all, not even for picture-in-picture.
        return if (enabled) {
            when (action) {
                is EnterPictureInPictureAction -> Entry(enterIcon, enterLabel)
                else -> null
            }
        } else {
            null
        }
    }
}
