package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/**
 * The visual registry for the video quality button.
 *
 * Provide [disabledIcon] to show an icon when no video quality options are available.
 *
 * Provide [tracksIcon] to show an icon when video quality options are available.
 *
 * Provide [disabledLabel] to control the label / tooltip when no video quality options are
 * available.
 *
 * Provide [tracksLabel] to control the label / tooltip when video quality options are available.
 */
open class VideoQualityButtonVisualsProvider @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : PlayerButtonVisualsRegistry() {
    var disabledIcon: Drawable? = null
        set(value) {
            // Skipping equal values avoids redundant visuals-change dispatches. Drawables compare
            // by reference here.
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var tracksIcon: Drawable? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var disabledLabel: CharSequence? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var tracksLabel: CharSequence? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    init {
        // Values resolve from attrs first, then the theme attribute defStyleAttr, then
        // defStyleRes.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.VideoQualityButton, defStyleAttr, defStyleRes)
        // Attributes that are not set resolve to null, which means nothing is shown.
        disabledIcon = typedArray.getDrawable(R.styleable.VideoQualityButton_disabledIcon)
        tracksIcon = typedArray.getDrawable(R.styleable.VideoQualityButton_tracksIcon)
        disabledLabel = typedArray.getText(R.styleable.VideoQualityButton_disabledLabel)
        tracksLabel = typedArray.getText(R.styleable.VideoQualityButton_tracksLabel)
        // The TypedArray must be recycled after its last read and not used afterwards.
        typedArray.recycle()
    }

    override fun get(action: Action, enabled: Boolean): Entry? {
        // When disabled, the disabled visuals are shown for any action. When enabled, only
        // OpenVideoQualityAction gets an entry and other actions get null.
        return if (!enabled) {
            Entry(disabledIcon, disabledLabel)
        } else {
            when (action) {
                is OpenVideoQualityAction -> Entry(tracksIcon, tracksLabel)
                else -> null
            }
        }
    }
}
