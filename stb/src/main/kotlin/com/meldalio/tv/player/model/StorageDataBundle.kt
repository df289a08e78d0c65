/*
 * Key and value pair for storage data; its raw JSON is never set.
 */
package com.meldalio.tv.player.model

import com.google.gson.annotations.SerializedName

internal class StorageDataBundle(
    @SerializedName("key") val key: String? = null,
    @SerializedName("value") val value: String? = null) : DataBundle()
