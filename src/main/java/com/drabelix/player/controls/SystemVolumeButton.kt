package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Button that reflects the current system volume state.
 */
class SystemVolumeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.player24i_systemVolumeButtonStyle, defStyleRes: Int = R.style.Widget_Player24i_SystemVolumeButton) : PlayerButton(context, attrs, defStyleAttr, defStyleRes) {
    /** Icon to show when the system volume is muted. If null, then no icon will be shown. */
    var mutedIcon: Drawable? = null
        set(value) {
            // Equal values are ignored so repeated assignments don't restyle the button.
            if (field == value) return
            field = value
            invalidateVisuals()
        }
    /** Icon to show when the system volume is not muted. If null, then no icon will be shown. */
    var volumeIcon: Drawable? = null
        set(value) {
            if (field == value) return
            field = value
            invalidateVisuals()
        }
    /** Content description to show when the system volume is muted. If null, then no content description will be shown. */
    var mutedLabel: CharSequence? = null
        set(value) {
            if (field == value) return
            field = value
            invalidateVisuals()
        }
    /** Content description to show when the system volume is not muted. If null, then no content description will be shown. */
    var volumeLabel: CharSequence? = null
        set(value) {
            if (field == value) return
            field = value
            invalidateVisuals()
        }
    /** Whether the system volume is muted; null hides and disables the button. */
    var muted: Boolean? = null
        set(value) {
            if (field == value) return
            field = value
            invalidateVisuals()
        }

    private val presenter = SystemVolumeButtonPresenter(InternalView())

    /**
     * Layout preview gets a dummy helper, so no AudioManager is needed in edit mode.
     */
    private val helper: SystemVolumeHelper = if (isInEditMode) SystemVolumeHelperDummy() else SystemVolumeHelperAndroid(context)
    private var initialized = false

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.SystemVolumeButton, defStyleAttr, defStyleRes).apply {
            mutedIcon = getDrawable(R.styleable.SystemVolumeButton_mutedIcon)
            volumeIcon = getDrawable(R.styleable.SystemVolumeButton_volumeIcon)
            mutedLabel = getText(R.styleable.SystemVolumeButton_mutedLabel)
            volumeLabel = getText(R.styleable.SystemVolumeButton_volumeLabel)

            recycle()
        }

        // Setters run while reading attributes return early until this flag is set, so those reads
        // don't each restyle the button.
        initialized = true
        // Seeds the presenter with the current state before any listener is attached. Previous
        // volume is passed as 0. Fixed-volume devices take a separate path.
        with(helper) {
            if (fixedVolume) presenter.onVolumeFixed()
            else presenter.onVolumeChanged(volume, 0, maxVolume)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The presenter listens only while attached, so a detached view is not kept by the
        // helper's listener list.
        helper.addVolumeChangeListener(presenter)
    }

    override fun onDetachedFromWindow() {
        // Removed before super, mirroring the add after super on attach.
        helper.removeVolumeChangeListener(presenter)

        super.onDetachedFromWindow()
    }

    private fun invalidateVisuals() {
        if (!initialized) return

        // A null muted state clears icon and label and hides and disables the button.
        when (muted) {
            true -> {
                setIcon(mutedIcon)
                setLabel(mutedLabel)
                isEnabled = true
                visibility = View.VISIBLE
            }
            false -> {
                setIcon(volumeIcon)
                setLabel(volumeLabel)
                isEnabled = true
                visibility = View.VISIBLE
            }
            else -> {
                setIcon(null)
                setLabel(null)
                isEnabled = false
                visibility = View.GONE
            }
        }

    }

    /**
     * The presenter handles the click only when super.performClick returns false. The click is
     * always reported as handled.
     */
    override fun performClick(): Boolean =
        if (super.performClick()) true
        else {
            presenter.onClick()
            true
        }

    private inner class InternalView : SystemVolumeButtonInternalView {
        override fun showVolumeControls() {
            helper.showVolumeControls()
        }

        override fun setMutedState(muted: Boolean?) {
            this@SystemVolumeButton.muted = muted
        }
    }
}
