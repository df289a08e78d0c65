/*
 * Requests an app launch by id and parameters, with an optional URI.
 */
package com.meldalio.tv.player.model

class LaunchAppBundle(
    val appId: String,
    val params: String,
    val uri: String? = null,
    json: String? = null
) : DataBundle(json)
