/*
 * A player control button that hands every action check and execution to an
 * AudioSubtitlesButtonExecutor. The executor calls back through InternalView to open a freshly
 * configured AudioSubtitlesDialog. Icons, labels and mode are stored in the visuals provider and
 * action source, and are reachable only when those have the specialized types. The player, both
 * label generators and the action dispatcher are mirrored into the executor whenever they change,
 * and the dispatcher is present only while the view is attached to a window.
 */
package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls

/**
 * Clickable view that executes [OpenAudioSubtitlesAction], [DisableCaptionsAction], [EnableCaptionsAction] actions.
 *
 * For easier configuration of predefined XML styles see [AudioSubtitlesButtonVisualsProvider], [AudioSubtitlesButtonActionSource]
 */
class AudioSubtitlesButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.player24i_audioSubtitlesButtonStyle,
    @StyleRes defStyleRes: Int = R.style.Widget_Player24i_AudioSubtitlesButton,
) : PlayerActionButton(context, attrs, defStyleAttr, defStyleRes), PlayerControls,
    ActionExecutor {

    /**
     * Read only when showDialog builds a dialog, so changing it does not affect a dialog that is
     * already open; the same holds for pauseWhileOpen, dismissAfterChange and dialogStyle.
     */
    var applyChangesImmediately = true
    var pauseWhileOpen = true

    /**
     * Style for the [AudioSubtitlesDialog].
     */
    var dialogStyle: TrackSelectionStyle = DefaultTrackSelectionStyle()

    override var player: PlayerBase?
        get() = super.player
        set(value) {
            // The executor keeps its own player reference, so every assignment must reach both the
            // base button and the executor.
            super.player = value
            executor.player = value
        }

    /**
     * The default value set here does not run the setter, which is why init copies it into the
     * executor by hand.
     */
    var audioLabelsGenerator: AudioOptionsGenerator =
        DefaultAudioTrackOptionsGenerator(AudioTrackOptionsTranslatorAndroid(context))
        set(value) {
            // Equal values return early, so reassigning the same generator causes no action change
            // dispatch.
            if (field == value) {
                return
            }
            field = value
            executor.audioLabelsGenerator = value
            // The action source is asked to re-dispatch because the actions built from the
            // generators' labels may now differ.
            specializedActionSource?.dispatchActionChange()
        }

    var textLabelsGenerator: TextOptionsGenerator =
        DefaultTextTrackOptionsGenerator(TextTrackOptionsTranslatorAndroid(context))
        set(value) {
            if (field == value) {
                return
            }
            field = value
            executor.textLabelsGenerator = value
            specializedActionSource?.dispatchActionChange()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The dispatcher is looked up again on each attach, because the view may be attached under
        // a different hierarchy each time.
        executor.actionDispatcher = getActionDispatcher()
    }

    override fun onDetachedFromWindow() {
        // This is cleared before the base detach runs, so the executor holds a dispatcher only
        // while the view is attached.
        executor.actionDispatcher = null
        super.onDetachedFromWindow()
    }

    override fun isSupported(action: Action): Boolean {
        return executor.isSupported(action)
    }

    override fun isEnabled(action: Action): Boolean {
        return executor.isEnabled(action)
    }

    override fun execute(action: Action) {
        executor.execute(action)
    }

    /**
     * This is null when visuals is unset or is some other provider type; every icon and label
     * accessor below then reads null and ignores writes.
     */
    private val specializedVisuals: AudioSubtitlesButtonVisualsProvider?
        get() = visuals as? AudioSubtitlesButtonVisualsProvider

    private val specializedActionSource: AudioSubtitlesButtonActionSource?
        get() = actionSource as? AudioSubtitlesButtonActionSource

    /**
     * Sets what kind of actions should this view execute
     *
     * @see OpenAudioSubtitlesAction
     * @see DisableCaptionsAction
     * @see EnableCaptionsAction
     */
    var mode: AudioSubtitlesButtonMode
        get() {
            // If the action source is not an AudioSubtitlesButtonActionSource, this reports
            // DIALOG_ONLY, and the setter below drops the value.
            return specializedActionSource?.mode ?: AudioSubtitlesButtonMode.DIALOG_ONLY
        }
        set(value) {
            specializedActionSource?.mode = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var disabledIcon: Drawable?
        get() {
            return specializedVisuals?.disabledIcon
        }
        set(value) {
            specializedVisuals?.disabledIcon = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var enableCaptionsIcon: Drawable?
        get() {
            return specializedVisuals?.enableCaptionsIcon
        }
        set(value) {
            specializedVisuals?.enableCaptionsIcon = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var disableCaptionsIcon: Drawable?
        get() {
            return specializedVisuals?.disableCaptionsIcon
        }
        set(value) {
            specializedVisuals?.disableCaptionsIcon = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var tracksIcon: Drawable?
        get() {
            return specializedVisuals?.tracksIcon
        }
        set(value) {
            specializedVisuals?.tracksIcon = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var disabledLabel: CharSequence?
        get() {
            return specializedVisuals?.disabledLabel
        }
        set(value) {
            specializedVisuals?.disabledLabel = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var enableCaptionsLabel: CharSequence?
        get() {
            return specializedVisuals?.enableCaptionsLabel
        }
        set(value) {
            specializedVisuals?.enableCaptionsLabel = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var disableCaptionsLabel: CharSequence?
        get() {
            return specializedVisuals?.disableCaptionsLabel
        }
        set(value) {
            specializedVisuals?.disableCaptionsLabel = value
        }

    /**
     * Value of the same property in [AudioSubtitlesButtonVisualsProvider]
     */
    var tracksLabel: CharSequence?
        get() {
            return specializedVisuals?.tracksLabel
        }
        set(value) {
            specializedVisuals?.tracksLabel = value
        }

    /**
     * Creates and shows new instance of [AudioSubtitlesDialog].
     *
     * Player, actionDispatcher, audio and text generators, applyChangeImmediately,
     * dismissAfterChange, pauseWhileOpen and style are assigned automatically.
     */
    private fun showDialog() {
        val context = getContext()
        // Each call creates a new dialog; nothing keeps a reference to it after show().
        val audioSubtitlesDialog = AudioSubtitlesDialog(context)
        audioSubtitlesDialog.setAudioLabelsGenerator(audioLabelsGenerator)
        audioSubtitlesDialog.setTextLabelsGenerator(textLabelsGenerator)
        audioSubtitlesDialog.setApplyChangesImmediately(applyChangesImmediately)
        audioSubtitlesDialog.setDismissAfterChange(dismissAfterChange)
        audioSubtitlesDialog.setPauseWhileOpen(pauseWhileOpen)
        audioSubtitlesDialog.setPlayer(player)
        // The dispatcher is read fresh from the view rather than from the executor's copy.
        audioSubtitlesDialog.setActionDispatcher(getActionDispatcher())
        audioSubtitlesDialog.setStyle(dialogStyle)
        audioSubtitlesDialog.show()
    }

    var dismissAfterChange = false

    /**
     * This is declared above init, so it already exists when the init block runs.
     */
    private val executor = AudioSubtitlesButtonExecutor(InternalView())

    init {
        // A provider is created only when the base constructor left visuals unset.
        if (visuals == null) {
            visuals = AudioSubtitlesButtonVisualsProvider(context, attrs, defStyleAttr, defStyleRes)
        }
        if (isInEditMode) {
            // In the layout editor, the executor gets an EditModePlayer built from the same
            // attributes, so the preview has player state without a real player.
            executor.fallbackPlayerState = EditModePlayer(context, attrs, defStyleAttr)
        }
        // Both generators must be copied in before initialize(), because their initial values
        // bypassed the setters.
        executor.audioLabelsGenerator = audioLabelsGenerator
        executor.textLabelsGenerator = textLabelsGenerator
        executor.initialize()
        if (actionSource == null) {
            // The action source is built from the same attributes, so an XML mode value takes
            // effect here.
            actionSource = AudioSubtitlesButtonActionSource(context, attrs, defStyleAttr, defStyleRes)
        }
    }

    /**
     * This exposes only showDialog to the executor while the button's own method stays private.
     */
    private inner class InternalView : AudioSubtitlesButtonInternalView {
        override fun showDialog() {
            this@AudioSubtitlesButton.showDialog()
        }
    }
}
