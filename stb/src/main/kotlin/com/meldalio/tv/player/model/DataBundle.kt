/*
 * Base type for command payloads, holding an optional raw JSON string.
 */
package com.meldalio.tv.player.model

abstract class DataBundle (val json: String? = null)
