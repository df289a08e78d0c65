/*
 * Holds the icons and labels for play, pause and stop, plus one icon and label shared by every
 * disabled action. get() maps an action and its enabled flag to an Entry. Initial values are read
 * from the PlayPauseButton styled attributes in init. Each setter calls dispatchVisualsChange only
 * when the value actually changes.
 */
package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/**
 * A visuals registry that provides visuals for the [PlayPauseButtonExecutor].
 *
 * A [PlayerButton] can be configured to use this visual provider to provide icons and labels for play, pause and stop.
 * Additionally a separate icon for a disabled state can be set.
 */
open class PlayPauseButtonVisualsProvider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PlayerButtonVisualsRegistry() {

    /**
     * Shown for any action whose enabled flag is false, whatever the action type.
     */
    var disabledIcon: Drawable? = null
        set(value) {
            // Drawable does not override equals, so this compares references; assigning the same
            // instance again causes no dispatch.
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var playIcon: Drawable? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var pauseIcon: Drawable? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var stopIcon: Drawable? = null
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

    var playLabel: CharSequence? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var pauseLabel: CharSequence? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    var stopLabel: CharSequence? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            dispatchVisualsChange()
        }

    /**
     * The enabled flag is checked before the action type. A disabled TogglePlayPauseAction
     * therefore gets the disabled entry, but an enabled one gets null. An entry can hold null icon
     * or label when that value was never set.
     */
    override fun get(action: Action, enabled: Boolean): Entry? {
        return if (!enabled) {
            Entry(icon = disabledIcon, label = disabledLabel)
        }
        else when (action) {
            is PlayAction -> Entry(icon = playIcon, label = playLabel)
            is PauseAction -> Entry(icon = pauseIcon, label = pauseLabel)
            is StopAction -> Entry(icon = stopIcon, label = stopLabel)
            else -> null
        }
    }

    /**
     * These assignments go through the setters. A missing attribute yields null, which equals the
     * current null, so no dispatch happens for it.
     */
    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PlayPauseButton,
            defStyleAttr,
            defStyleRes
        )

        disabledIcon = a.getDrawable(R.styleable.PlayPauseButton_disabledIcon)
        playIcon = a.getDrawable(R.styleable.PlayPauseButton_playIcon)
        pauseIcon = a.getDrawable(R.styleable.PlayPauseButton_pauseIcon)
        stopIcon = a.getDrawable(R.styleable.PlayPauseButton_stopIcon)

        disabledLabel = a.getText(R.styleable.PlayPauseButton_disabledLabel)
        playLabel = a.getText(R.styleable.PlayPauseButton_playLabel)
        pauseLabel = a.getText(R.styleable.PlayPauseButton_pauseLabel)
        stopLabel = a.getText(R.styleable.PlayPauseButton_stopLabel)

        // The TypedArray must not be read after recycle, so every value is read first.
        a.recycle()
    }
}
