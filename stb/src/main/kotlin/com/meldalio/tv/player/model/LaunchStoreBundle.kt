/*
 * Names, by app id, the app for a store launch request.
 */
package com.meldalio.tv.player.model

class LaunchStoreBundle (
    val appId: String,
    json: String? = null
) : DataBundle(json)
