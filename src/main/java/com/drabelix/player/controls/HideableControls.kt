package com.drabelix.player.controls

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.attachPlayerToChildren
import com.drabelix.player.base.detachPlayerFromChildren

/**
 * Controls that dim while no interaction is happening.
 *
 * The controls are shown and hidden automatically according to settings such as `defaultShowTime`,
 * fading in and out over `animationDuration`.
 *
 * When the controls are set to hide, the system ui finds the window it's attached to,
 * fetches the decor view and hides the system ui as well by setting those system ui flags.
 */
class HideableControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.Widget_Player24i_HideableControls
) : FrameLayout(context, attrs, defStyleAttr), HideableControlsPublicView {

    private val presenter: HideableControlsPresenter = HideableControlsPresenter(InternalView())

    override var defaultShowTime: Long
        get() = presenter.defaultShowTime
        set(value) {
            presenter.defaultShowTime = value
        }

    override var player: PlayerBase?
        get() = presenter.player
        set(value) {
            // Children get the same player, or are detached when it is cleared.
            presenter.player = value
            if (value == null) {
                detachPlayerFromChildren(this)
            } else {
                attachPlayerToChildren(this, value)
            }
        }

    var manageFullscreen: Boolean
        get() = presenter.manageFullscreen
        set(value) {
            presenter.manageFullscreen = value
        }

    /**
     * The animation duration in milliseconds, 350 on default
     */
    var animationDuration: Long = DEFAULT_ANIMATION_DURATION

    private var systemUiMode: HideableControlsSystemUiMode = HideableControlsSystemUiMode.UNMANAGED

    private var window: Window? = null

    override fun addListener(listener: HideableControlsChanged) = presenter.addListener(listener)

    override fun removeListener(listener: HideableControlsChanged) = presenter.removeListener(listener)

    override fun isSupported(action: Action) = presenter.isSupported(action)

    override fun isEnabled(action: Action) = presenter.isEnabled(action)

    override fun execute(action: Action) = presenter.execute(action)

    init {
        // Edit mode must be known before the presenter initializes.
        presenter.setInEditMode(isInEditMode)
        presenter.initialize()

        context.theme.obtainStyledAttributes(attrs, R.styleable.HideableControls, defStyleAttr, defStyleRes).apply {
            try {
                defaultShowTime = getLong(R.styleable.HideableControls_defaultShowTime, defaultShowTime)
                animationDuration = getLong(R.styleable.HideableControls_animationDuration, animationDuration)
                // Current values serve as defaults when an attribute is absent. manageFullscreen
                // defaults to true only on API 24 and above.
                manageFullscreen = getBoolean(R.styleable.HideableControls_manageFullscreen, Build.VERSION.SDK_INT >= 24)
            } finally {
                recycle()
            }
        }
    }

    /**
     * TypedArray has no getLong. The value is read as an Int, so a default outside the Int range
     * is truncated by toInt() before use.
     */
    private fun TypedArray.getLong(index: Int, default: Long): Long = getInteger(index, default.toInt()).toLong()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The dispatcher, context provider and window can only be looked up once the view is in a
        // hierarchy. The window must be found before the mode is applied, because
        // applySystemUiMode does nothing without a window.
        presenter.actionDispatcher = getActionDispatcher(this)
        presenter.contextProvider = findPlayerUiContextProvider(this)
        window = findWindow()

        setSystemUiMode(presenter.resolveSystemUiMode())
    }

    // Re-apply the system UI mode when the resolved mode differs from the applied one
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The resolved mode can change between layouts, so it is compared on each pass. It is
        // reapplied only when it differs from the applied mode.
        if (isAttachedToWindow && systemUiMode != presenter.resolveSystemUiMode()) {
            // Applied after the current layout pass
            post {
                setSystemUiMode(presenter.resolveSystemUiMode())
            }
        }
    }

    /**
     * Finds the window the view is attached to through its activity,
     * hiding the system UI is handled by that window
     */
    private fun findWindow(): Window? {
        // Find window VIA activity
        var ctx = context
        // Walks the ContextWrapper chain to the first Activity. Returns null when there is none,
        // and then the system UI is never changed.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) return ctx.window

            ctx = ctx.baseContext
        }

        return null
    }

    override fun onDetachedFromWindow() {
        presenter.actionDispatcher = null
        presenter.contextProvider = null
        // The system UI must be restored before the window reference is dropped. Without the
        // window the restore would silently do nothing.
        setSystemUiMode(HideableControlsSystemUiMode.UNMANAGED)
        window = null
        super.onDetachedFromWindow()
    }

    private fun setSystemUiMode(mode: HideableControlsSystemUiMode) {
        // Skips reapplying flags when the mode is unchanged; this is what lets onLayout and the
        // animations call it freely.
        if (systemUiMode == mode) return
        systemUiMode = mode

        applySystemUiMode(mode)
    }

    private fun applySystemUiMode(mode: HideableControlsSystemUiMode) {
        // Window reference is found when attached to the window
        val window = this.window ?: return
        when (mode) {
            // Clears every flag the other modes may have set and returns the system UI to its
            // normal state.
            HideableControlsSystemUiMode.UNMANAGED -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // Show status bar (if it was already hidden)

                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility
                    .changeBits(
                        false,
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
            }
            HideableControlsSystemUiMode.HIDDEN -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // Hide the status bar

                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility
                    .changeBits(
                        true,
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
            }

            // The status and navigation bars stay shown here, but the layout flags stay set, so
            // content keeps its full-screen layout and does not jump when the bars hide.
            HideableControlsSystemUiMode.VISIBLE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // Show status bar (if it was already hidden)

                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility
                    .changeBits(
                        true,
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
                    .changeBits(
                        false,
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
            }
        }
    }

    override fun onWindowSystemUiVisibilityChanged(visible: Int) {
        super.onWindowSystemUiVisibilityChanged(visible)
        // The FULLSCREEN bit tells the presenter whether the system hid the status bar, including
        // changes made by the system itself.
        presenter.onSystemUiChanged((visible and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
    }

    /**
     * Sets or clears the [mask] bits in [this] bitmask depending on [set], returning the desired value
     */
    private fun Int.changeBits(set: Boolean, mask: Int): Int =
        if (set) this or mask // Bitwise OR, set mask; e.g. 0011 | 0100 -> 0111
        else this and mask.inv() // Inverse mask (0100 -> 1011), then bitwise AND with this; 0111 & 1011 -> 0011

    private inner class InternalView : HideableControlsInternalView {
        override fun show() {
            // Visibility is set at the start so the fade-in can be seen. The mode is resolved at
            // that moment, after the presenter has switched to showing.
            animate()
                .alpha(1f)
                .setDuration(animationDuration)
                .withStartAction {
                    // Make the controls visible before fading in
                    visibility = View.VISIBLE

                    setSystemUiMode(presenter.resolveSystemUiMode())
                }
        }

        override fun hide() {
            // The mode is resolved only after the fade-out ends, and the view becomes INVISIBLE
            // rather than GONE, so its layout is kept.
            animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .withEndAction {
                    setSystemUiMode(presenter.resolveSystemUiMode())

                    // Make the controls invisible once faded out
                    visibility = View.INVISIBLE
                }
        }
    }

    companion object {
        const val DEFAULT_SHOW_DURATION = 5000L

        const val DEFAULT_ANIMATION_DURATION = 350L
    }
}
