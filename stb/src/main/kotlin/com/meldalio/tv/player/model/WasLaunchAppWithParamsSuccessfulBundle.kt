/*
 * Records whether launching the app with appId with parameters succeeded; the optional json is
 * passed to DataBundle.
 */
package com.meldalio.tv.player.model

class WasLaunchAppWithParamsSuccessfulBundle(val success: Boolean, val appId: String, json: String? = null) : DataBundle(json)
