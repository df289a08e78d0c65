/*
 * Keys that DeviceIdProvider uses to look up device identifiers.
 */
@file:JvmName("DeviceIdProviderKt")

package com.meldalio.tv.player

internal const val ANDROID_ID_KEY = "android_id"

internal const val GSF_CONTENT_PROVIDER_URI = "content://com.google.android.gsf.gservices"
