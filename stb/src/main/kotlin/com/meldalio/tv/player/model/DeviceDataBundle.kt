/*
 * Describes the device and the app through named JSON fields, and passes optional raw JSON up to
 * DataBundle.
 */
package com.meldalio.tv.player.model

import com.google.gson.annotations.SerializedName

/**
 * Gson writes and reads the upper case keys instead of the property names, so renaming a property
 * keeps its JSON key. The connectionType field is a non-null Int that defaults to -1, while the
 * other values default to null.
 */
internal class DeviceDataBundle(
    @SerializedName("DEVICE_SN") val serialNumber: String? = null,
    @SerializedName("DEVICE_IP") val ip: String? = null,
    @SerializedName("DEVICE_MAC") val mac: String? = null,
    @SerializedName("DEVICE_CONNECTION_TYPE") val connectionType: Int = -1,
    @SerializedName("DEVICE_MODEL") val model: String? = null,
    @SerializedName("APP_ID") val appId: String? = null,
    @SerializedName("VERSION_NAME") val versionName: String? = null,
    @SerializedName("VERSION_CODE") val versionCode: Int? = null,
    @SerializedName("ATV_VERSION") val atvVersion: String? = null,
    @SerializedName("ATV_CODENAME") val atvCodename: String? = null,
    @SerializedName("DEVICE") val device: String? = null,
    @SerializedName("MANUFACTURER") val manufacturer: String? = null,
    @SerializedName("RSSI") val rssi: Int? = null,
    @SerializedName("FREQUENCY") val frequency: Int? = null,
    json: String? = null
) : DataBundle(json)
