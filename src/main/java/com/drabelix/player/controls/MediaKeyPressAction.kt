/*
 * An action carrying the Android `KeyEvent` of a media key press.
 */
package com.drabelix.player.controls

import android.view.KeyEvent

data class MediaKeyPressAction(
    val event: KeyEvent
) : Action()
