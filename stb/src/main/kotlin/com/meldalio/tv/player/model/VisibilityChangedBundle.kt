/*
 * Carries a required visibility string, with optional raw JSON passed to DataBundle.
 */
package com.meldalio.tv.player.model

internal class VisibilityChangedBundle(
    val visibility: String,
    json: String? = null
) : DataBundle(json)
