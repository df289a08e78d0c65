/*
 * Copies the prop array's first boolean (false when absent) onto both the view and its current
 * player, if one exists.
 */
package com.drabelix.prdplayer

import com.facebook.react.bridge.ReadableArray

internal object ContinueInBackgroundSetter : (PRDPlayerView, ReadableArray?) -> Unit {
  override fun invoke(view: PRDPlayerView, array: ReadableArray?) {
    val continueInBackground = getBoolean(array, 0, false)
    view.continueInBackground = continueInBackground
    view.player?.continueInBackground = continueInBackground
  }
}
