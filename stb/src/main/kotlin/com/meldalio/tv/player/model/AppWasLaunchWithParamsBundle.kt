/*
 * Carries a required launch parameters string as a data bundle.
 */
package com.meldalio.tv.player.model

internal class AppWasLaunchWithParamsBundle(
    val params: String, json: String? = null,
) : DataBundle()
