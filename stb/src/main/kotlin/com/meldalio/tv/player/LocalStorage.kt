/*
 * Key-value store for the page, held in a map and written through to SharedPreferences.
 * initStorage loads the saved entries into the map. Reads hit only the map, while adds and removes
 * update both the map and the preferences.
 */
package com.meldalio.tv.player

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import java.net.URL
import java.util.LinkedHashMap

class LocalStorage(val context: Context){
    /**
     * LinkedHashMap keeps keys in insertion order.
     */
    private val localStorage: MutableMap<String, String> = LinkedHashMap();
    /**
     * The preferences file is named after the host part of this fixed URL.
     */
    private val hostName = URL("https://files.tvplayer.example/jsscripts/TvApp/prod/astv/index.html").host

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences(hostName, Context.MODE_PRIVATE)
    }

    /**
     * Must run before any read, or getStorageData returns null for saved keys. Each value is
     * stringified, so a stored Int 5 becomes "5".
     */
    fun initStorage() {
        getPreferences().all.forEach {
            localStorage[it.key] = "${it.value}"
        }
    }

    fun getStorageData(key: String?): String? {
        return localStorage[key]
    }

    fun addStorageData(key: String?, value: String?) {
        Log.d("JScriptBridge", "ADD_STORAGE_DATA($key, $value)")
        // A null key or value is ignored, so there is no way to store an explicit null.
        if (key != null && value != null) {
            localStorage[key] = value

            val prefs = getPreferences()
            val prefsEditor = prefs.edit()
            prefsEditor.putString(key, value)
            // apply writes to disk asynchronously, while the map updates at once.
            prefsEditor.apply()
        }
    }

    fun removeStorageData(key: String?) {
        Log.d("JScriptBridge", "REMOVE_STORAGE_DATA($key, null)")
        if (key != null) {
            localStorage.remove(key)

            val prefs = getPreferences()
            val prefsEditor = prefs.edit()
            prefsEditor.remove(key)
            prefsEditor.apply()
        }
    }
}
