/*
 * Supplies the icon and label shown for each audio/subtitles action, initially read from the
 * `AudioSubtitlesButton` theme attributes. Every property setter calls `dispatchVisualsChange`
 * only when the new value differs from the old one, so registered listeners hear only real
 * changes. `get` turns an action and its enabled state into an `Entry`, and the disabled state
 * takes priority over the action's kind.
 */
package com.drabelix.player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

open class AudioSubtitlesButtonVisualsProvider @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : PlayerButtonVisualsRegistry() {
	var disabledIcon: Drawable? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	var enableCaptionsIcon: Drawable? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	var disableCaptionsIcon: Drawable? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	var tracksIcon: Drawable? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	var disabledLabel: CharSequence? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	var enableCaptionsLabel: CharSequence? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	var disableCaptionsLabel: CharSequence? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	var tracksLabel: CharSequence? = null
		set(value) {
			if (field != value) {
				field = value
				dispatchVisualsChange()
			}
		}

	/**
	 * Values are assigned through the setters, so each attribute that is present differs from the
	 * initial null and dispatches a change during construction. Attributes that are absent leave
	 * the property null. The TypedArray is recycled only after all eight reads.
	 */
	init {
		val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.AudioSubtitlesButton, defStyleAttr,
			defStyleRes)
		disabledIcon = styledAttributes.getDrawable(R.styleable.AudioSubtitlesButton_disabledIcon)
		enableCaptionsIcon = styledAttributes.getDrawable(R.styleable.AudioSubtitlesButton_enableCaptionsIcon)
		disableCaptionsIcon = styledAttributes.getDrawable(R.styleable.AudioSubtitlesButton_disableCaptionsIcon)
		tracksIcon = styledAttributes.getDrawable(R.styleable.AudioSubtitlesButton_tracksIcon)
		disabledLabel = styledAttributes.getText(R.styleable.AudioSubtitlesButton_disabledLabel)
		enableCaptionsLabel = styledAttributes.getText(R.styleable.AudioSubtitlesButton_enableCaptionsLabel)
		disableCaptionsLabel = styledAttributes.getText(R.styleable.AudioSubtitlesButton_disableCaptionsLabel)
		tracksLabel = styledAttributes.getText(R.styleable.AudioSubtitlesButton_tracksLabel)
		styledAttributes.recycle()
	}

	/**
	 * The disabled check comes first, so a disabled DisableCaptionsAction shows disabledIcon and
	 * disabledLabel. An enabled ToggleCaptionsAction, or any other unlisted action, gets null.
	 */
	override fun get(action: Action, enabled: Boolean): Entry? {
		return when {
			!enabled -> {
				Entry(disabledIcon, disabledLabel)
			}
			action is OpenAudioSubtitlesAction -> {
				Entry(tracksIcon, tracksLabel)
			}
			action is EnableCaptionsAction -> {
				Entry(enableCaptionsIcon, enableCaptionsLabel)
			}
			action is DisableCaptionsAction -> {
				Entry(disableCaptionsIcon, disableCaptionsLabel)
			}
			else -> {
				null
			}
		}
	}
}
