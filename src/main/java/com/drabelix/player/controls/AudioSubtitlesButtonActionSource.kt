/*
 * Provides the button's action list, chosen by a mode that can come from the AudioSubtitlesButton
 * XML attributes. A mode change, or any of the listed player track and metadata events, leads to a
 * new action change dispatch, and the actions list is rebuilt from the current mode on every read.
 */
package com.drabelix.player.controls

import android.content.Context
import android.util.AttributeSet

import com.drabelix.player.base.AddAudioTrackEvent
import com.drabelix.player.base.AddTextTrackEvent
import com.drabelix.player.base.ChangeAudioTrackEvent
import com.drabelix.player.base.ChangeTextTrackEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.RemoveAudioTrackEvent
import com.drabelix.player.base.RemoveTextTrackEvent

open class AudioSubtitlesButtonActionSource() : PlayerButtonActionSourceDispatched() {
    var mode = AudioSubtitlesButtonMode.DIALOG_ONLY

        set(value) {
            // Assigning the current mode again is a no-op, so no dispatch happens.
            if (field == value) {
                return
            }
            field = value
            dispatchActionChange()
        }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : this() {

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.AudioSubtitlesButton,
            defStyleAttr,
            defStyleRes,
        ).let {
            // The value is mapped as 0, 1, 2 to DIALOG_ONLY, TOGGLE_ONLY, TOGGLE_ALLOWED. A
            // missing attribute yields -1, and any other number also keeps the current mode,
            // DIALOG_ONLY. For example, mode=1 assigns TOGGLE_ONLY through the setter.
            mode = when (it.getInt(R.styleable.AudioSubtitlesButton_mode, -1)) {
                0 -> AudioSubtitlesButtonMode.DIALOG_ONLY
                1 -> AudioSubtitlesButtonMode.TOGGLE_ONLY
                2 -> AudioSubtitlesButtonMode.TOGGLE_ALLOWED
                else -> mode
            }
            it.recycle()
        }
    }

    /**
     * These events cover metadata load, emptying and every audio or text track addition, removal
     * or change, which are the points where the available tracks can differ.
     */
    override val watchedEvents: List<Class<*>> = listOf(
        LoadedMetadataEvent::class.java,
        EmptiedEvent::class.java,
        AddAudioTrackEvent::class.java,
        AddTextTrackEvent::class.java,
        RemoveAudioTrackEvent::class.java,
        RemoveTextTrackEvent::class.java,
        ChangeAudioTrackEvent::class.java,
        ChangeTextTrackEvent::class.java,
    )

    /**
     * TOGGLE_ONLY gives two actions and DIALOG_ONLY gives one. Every other mode, such as
     * TOGGLE_ALLOWED, gives four, listing OpenAudioSubtitlesAction twice with true and false.
     */
    override val actions: List<Action>
        get() = when (mode) {
            AudioSubtitlesButtonMode.TOGGLE_ONLY -> listOf(DisableCaptionsAction(false), EnableCaptionsAction(false))
            AudioSubtitlesButtonMode.DIALOG_ONLY -> listOf(
                OpenAudioSubtitlesAction(
                    false,
                ),
            )
            else -> listOf(
                OpenAudioSubtitlesAction(true),
                DisableCaptionsAction(true),
                EnableCaptionsAction(true),
                OpenAudioSubtitlesAction(false),
            )
        }
}
