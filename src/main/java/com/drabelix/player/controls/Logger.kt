/*
 * Declares the package-internal `LogSource`, built from a package name and a version string.
 */
package com.drabelix.player.controls

import com.drabelix.player.base.LogSource

internal val logger = LogSource("com.drabelix.player.controls", "0.6.0-alpha.39")
