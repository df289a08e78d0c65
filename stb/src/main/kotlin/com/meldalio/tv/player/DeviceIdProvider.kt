/*
 * Produces a device identifier by trying the gservices content provider ID, then Settings.Secure
 * ANDROID_ID, and finally a random UUID. Failures in either lookup are logged and turned into
 * null, so the next source is tried.
 */
package com.meldalio.tv.player

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.Settings
import android.util.Log
import java.util.UUID

class DeviceIdProvider(private val contentResolver: ContentResolver) {

    private fun getAndroidUId() = try {
        Settings.Secure.getString(contentResolver, ANDROID_ID_KEY)
    } catch (exception : Exception) {
        Log.e("DeviceUIdProvider", "Failed to get device id - ANDROID_ID - $exception")
        null
    }


    private fun getGsfAndroidUId() = try {
        getGsfId()
    } catch (exception : Exception) {
        Log.e("DeviceUIdProvider", "Failed to get device id - GSF ID - $exception")
        null
    }

    private fun getUUID() = UUID.randomUUID().toString()

    /**
     * A null or blank result from both sources yields a fresh UUID, which is not stored and
     * differs on each call.
     */
    fun getId(): String = (getGsfAndroidUId() ?: getAndroidUId()).let {
        if (it.isNullOrBlank()) getUUID() else it
    }

    private fun getGsfId(): String? {
        val c: Cursor = contentResolver.query(
                Uri.parse(GSF_CONTENT_PROVIDER_URI),
                null,
                null,
                arrayOf(ANDROID_ID_KEY),
                null
        ) ?: return null
        // Needs a first row with at least two columns, because the value is read from column 1.
        if (!c.moveToFirst() || c.columnCount < 2) {
            if (!c.isClosed) {
                c.close()
            }
            return null
        }
        try {
            // Converts the decimal string to hex, so "255" becomes "ff". A non-numeric value
            // returns null.
            return java.lang.Long.toHexString(c.getString(1).toLong())
        } catch (e: NumberFormatException) {
            return null
        } finally {
            if (!c.isClosed) {
                c.close()
            }
        }
    }

}
