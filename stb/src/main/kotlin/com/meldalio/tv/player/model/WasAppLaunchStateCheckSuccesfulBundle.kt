/*
 * Records whether the launch-state check for the app with appId succeeded; the optional json is
 * passed to DataBundle.
 */
package com.meldalio.tv.player.model

class WasAppLaunchStateCheckSuccesfulBundle(val success: Boolean, val appId: String, json: String? = null) : DataBundle(json)
