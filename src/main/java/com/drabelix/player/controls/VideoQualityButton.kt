package com.drabelix.player.controls

import android.content.Context
import android.util.AttributeSet
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls

/**
 * A button to change between video quality/resolution tracks.
 *
 * This widget is bound to a single media player, which must be provided.
 *
 * The button is disabled unless the media offers more than one video quality.
 *
 * Clicking the button will open a video quality dialog.
 */
class VideoQualityButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.player24i_videoQualityButtonStyle,
        defStyleRes: Int = R.style.Widget_Player24i_VideoQualityButton
) : PlayerActionButton(context, attrs, defStyleAttr, defStyleRes), PlayerControls, ActionExecutor {

    /**
     * Whether the video quality dialog applies changes immediately. The default is `true`.
     */
    var applyChangesImmediately = true

    /**
     * Whether the video quality dialog is dismissed after a change. The default is `true`.
     */
    var dismissAfterChange = true

    /**
     * Whether the media player should pause playback while the dialog is open. The default is `true`.
     */
    var pauseWhileOpen = true

    /**
     * The style to apply on the video quality dialog when opened.
     */
    var dialogStyle: TrackSelectionStyle = DefaultTrackSelectionStyle()

    /**
     * The labels generator to render video qualities.
     */
    var videoLabelsGenerator: VideoQualityOptionsGenerator =
            DefaultVideoQualityOptionsGenerator(VideoQualityOptionsTranslatorAndroid(context))
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // The executor keeps its own reference and uses it to decide whether the button is
            // enabled.
            executor.videoLabelsGenerator = value
        }

    /**
     * Lets the executor open the dialog without making [showDialog] public.
     */
    private inner class InternalView : VideoQualityButtonInternalView {
        override fun showDialog() {
            this@VideoQualityButton.showDialog()
        }
    }

    /**
     * Declared before the init block so it exists when init configures it, because property
     * initializers and init blocks run in source order.
     */
    private val executor = VideoQualityButtonExecutor(InternalView())

    override var player: PlayerBase?
        get() = super.player
        set(value) {
            super.player = value
            executor.player = value
        }

    init {
        // The default provider is built only when no visuals are set yet, so an existing registry
        // is kept.
        if (visuals == null) visuals = VideoQualityButtonVisualsProvider(context, attrs,
                defStyleAttr, defStyleRes)
        // In layout preview there is no player, so the fallback gives the executor a state to
        // read.
        if (isInEditMode) executor.fallbackPlayerState = EditModePlayer(context, attrs, defStyleAttr)
        // The generator must reach the executor before initialize(), which builds the options from
        // it. Without a generator the options list is empty and the button stays disabled.
        executor.videoLabelsGenerator = videoLabelsGenerator
        // Until this call the executor ignores state updates. Calling it last means the first
        // computation sees the generator and any fallback state.
        executor.initialize()
        actionSource = VideoQualityButtonActionSource()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        executor.actionDispatcher = getActionDispatcher(this)
    }

    override fun onDetachedFromWindow() {
        executor.actionDispatcher = null
        super.onDetachedFromWindow()
    }

    override fun isSupported(action: Action) = executor.isSupported(action)
    override fun isEnabled(action: Action) = executor.isEnabled(action)
    override fun execute(action: Action) = executor.execute(action)

    /**
     * These are safe casts. If visuals or actionSource hold another type, the icon and label
     * properties below read null and ignore writes.
     */
    private val specializedVisuals get() = visuals as? VideoQualityButtonVisualsProvider
    private val specializedActionSource get() = actionSource as? VideoQualityButtonActionSource

    /**
     * Drawable shown when no video quality choices are available.
     *
     * Use `null` to show nothing.
     */
    var disabledIcon
        get() = specializedVisuals?.disabledIcon
        set(value) {
            specializedVisuals?.disabledIcon = value
        }

    /**
     * Drawable shown when video quality choices are available.
     *
     * Use `null` to show nothing.
     */
    var tracksIcon
        get() = specializedVisuals?.tracksIcon
        set(value) {
            specializedVisuals?.tracksIcon = value
        }

    /**
     * Label / tooltip text shown when no video quality choices are available.
     *
     * Use `null` to show nothing.
     */
    var disabledLabel
        get() = specializedVisuals?.disabledLabel
        set(value) {
            specializedVisuals?.disabledLabel = value
        }

    /**
     * Label / tooltip text shown when video quality choices are available.
     *
     * Use `null` to show nothing.
     */
    var tracksLabel
        get() = specializedVisuals?.tracksLabel
        set(value) {
            specializedVisuals?.tracksLabel = value
        }

    /**
     * The dialog gets the settings and player as they are when it opens. Later changes on the
     * button are not pushed to an open dialog.
     */
    private fun showDialog() {
        val context = this.context
        VideoQualityDialog(context).apply {
            videoLabelsGenerator = this@VideoQualityButton.videoLabelsGenerator
            applyChangesImmediately = this@VideoQualityButton.applyChangesImmediately
            dismissAfterChange = this@VideoQualityButton.dismissAfterChange
            pauseWhileOpen = this@VideoQualityButton.pauseWhileOpen
            player = this@VideoQualityButton.player
            actionDispatcher = getActionDispatcher(this@VideoQualityButton)
            style = dialogStyle
        }.show()
    }
}
