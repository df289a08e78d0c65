/*
 * The tests reach the shell's non-playback jobs the way the page does, through send and ask on the
 * bridge, and the way the box's user does, through key events and button clicks. Each test starts
 * its own Page; the storage test starts a second one after destroying the first to show that data
 * outlives the activity. Network, Wi-Fi, settings and installed apps come from Robolectric shadows
 * set up before the command is sent. PageRequest and Offline let a test call the WebViewClient's
 * error callback itself, because Robolectric's WebView never loads the page.
 */
package com.meldalio.tv.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.Button
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.meldalio.magiogo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** The shell's own jobs as the page reaches them through the bridge, and as the box's user does. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageShadowWebView::class])
class StbShellTest {

    @Test
    fun storageDataIsKeptAcrossARestart() {
        val page = Page.start()
        // ask returns the answer as a string, here "true" for a stored value.
        assertEquals("true", page.ask("""{"cmd":"ADD_STORAGE_DATA","data":{"key":"profile","value":"kids"}}"""))
        page.ask("""{"cmd":"ADD_STORAGE_DATA","data":{"key":"volume","value":"7"}}""")
        // Removed again so that after the restart only "profile" has a value.
        page.ask("""{"cmd":"REMOVE_STORAGE_DATA","data":{"key":"volume"}}""")
        page.controller.pause().stop().destroy()

        // Page.start clears the recorded scripts and builds a new activity, so only stored data
        // can carry over.
        val restarted = Page.start()
        val profile = JsonParser.parseString(restarted.ask("""{"cmd":"GET_STORAGE_DATA","data":{"key":"profile"}}""")).asJsonObject
        assertEquals("GET_STORAGE_DATA", profile["cmd"].asString)
        assertEquals("kids", profile["data"].asJsonObject["value"].asString)
        val volume = JsonParser.parseString(restarted.ask("""{"cmd":"GET_STORAGE_DATA","data":{"key":"volume"}}""")).asJsonObject
        // Gson's get gives null only when the member is absent, so the answer leaves the value out
        // instead of sending a JSON null.
        assertNull(volume["data"].asJsonObject["value"])
    }

    @Test
    fun deviceDataDescribesTheBoxAndItsWifiConnection() {
        val page = Page.start()
        val context = page.activity.applicationContext
        // Set after start but before GET_DEVICE_DATA, so the answer is expected to read the ID
        // when the command comes.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // The active network is given Wi-Fi transport, which the answer reports as connection type
        // 1.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val wifi = ShadowWifiInfo.newInstance().also {
            shadowOf(it).setRssi(-52)
            shadowOf(it).setFrequency(5180)
            shadowOf(it).setInetAddress(InetAddress.getLoopbackAddress())
        }
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)

        page.send("""{"cmd":"GET_DEVICE_DATA"}""")
        val data = page.waitFor("SET_DEVICE_DATA")["data"].asJsonObject
        assertEquals("a1b2c3d4e5f60718", data["DEVICE_SN"].asString)
        assertEquals(1, data["DEVICE_CONNECTION_TYPE"].asInt) // Wi-Fi
        assertEquals("127.0.0.1", data["DEVICE_IP"].asString)
        assertEquals(-52, data["RSSI"].asInt)
        assertEquals(5180, data["FREQUENCY"].asInt)
        assertEquals(Build.MODEL, data["DEVICE_MODEL"].asString)
        assertEquals(Build.VERSION.RELEASE, data["ATV_VERSION"].asString)
        assertEquals("com.meldalio.magiogo", data["APP_ID"].asString)
        assertEquals(34000350, data["VERSION_CODE"].asInt)
        // The test sets no MAC, so it only requires some non-empty value.
        assertTrue(data["DEVICE_MAC"].asString.isNotEmpty())
    }

    @Test
    fun launchesAnotherAppWithParamsOrItsStorePageAndChecksItsLaunchState() {
        val page = Page.start()
        val weather = ComponentName("com.example.weather", "com.example.weather.MainActivity")
        shadowOf(page.activity.packageManager).apply {
            // The weather app is registered with a MAIN/LAUNCHER filter so it counts as
            // launchable; com.example.radio is never registered and serves as the missing app.
            addActivityIfNotPresent(weather)
            addIntentFilterForActivity(weather, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }

        page.send("""{"cmd":"CHECK_APP_LAUNCH_STATE","data":{"appId":"com.example.weather"}}""")
        assertTrue(page.waitFor("WAS_APP_LAUNCH_STATE_CHECKED")["data"].asJsonObject["success"].asBoolean)
        page.send("""{"cmd":"CHECK_APP_LAUNCH_STATE","data":{"appId":"com.example.radio"}}""")
        assertFalse(page.waitFor("WAS_APP_LAUNCH_STATE_CHECKED")["data"].asJsonObject["success"].asBoolean)

        page.send("""{"cmd":"LAUNCH_APP_WITH_PARAMS","data":{"appId":"com.example.weather","params":"city=Brno"}}""")
        val launched = page.waitFor("WAS_LAUNCH_APP_WITH_PARAMS_SUCCESSFUL")["data"].asJsonObject
        assertTrue(launched["success"].asBoolean)
        // nextStartedActivity takes the oldest started intent off the queue, so the null at the
        // radio launch shows that nothing more was started.
        val started = shadowOf(page.activity).nextStartedActivity
        assertEquals(weather, started.component)
        // The params string is handed to the other app unchanged as the PAYLOAD extra.
        assertEquals("city=Brno", started.getStringExtra("PAYLOAD"))

        page.send("""{"cmd":"LAUNCH_APP_WITH_PARAMS","data":{"appId":"com.example.radio","params":""}}""")
        assertFalse(page.waitFor("WAS_LAUNCH_APP_WITH_PARAMS_SUCCESSFUL")["data"].asJsonObject["success"].asBoolean)
        assertNull(shadowOf(page.activity).nextStartedActivity)

        page.send("""{"cmd":"LAUNCH_APP_STORE","data":{"appId":"com.example.radio"}}""")
        val store = shadowOf(page.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store intent is a VIEW of an address whose id query parameter is the app ID.
        assertEquals("com.example.radio", store.data!!.getQueryParameter("id"))
    }

    @Test
    fun keyPressesAreForwardedToThePage() {
        val page = Page.start()
        val window = page.activity.window.decorView
        // true means the key-down was consumed by the shell.
        assertTrue(window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5))

        val keys = page.events("KEY").map { it["data"].asJsonObject }
        // Only two codes arrive although three events were dispatched, so the key-up was not
        // forwarded; mKeyCode is KeyEvent's own field name in the serialized event.
        assertEquals(listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_5), keys.map { it["keyEvent"].asJsonObject["mKeyCode"].asInt })
        // '5'.code is 53, the character the 5 key produces.
        assertEquals('5'.code, keys[1]["unicodeChar"].asInt)
    }

    @Test
    fun offlinePageShowsTheConnectionErrorAfterOneAutomaticRetryAndItsRetryButtonReloads() {
        val page = Page.start()
        val address = shadowOf(page.webView).lastLoadedUrl
        assertEquals("https://files.player.example/jsscripts/WebPlayer/prod/astv/index.html", address)
        fun errorView() = page.activity.findViewById<View>(R.id.connection_error)
        // A failed load is simulated by an error for the page's own address followed by the finish
        // callback, in that order.
        fun loadFails() = shadowOf(page.webView).webViewClient.run {
            onReceivedError(page.webView, PageRequest(address), Offline)
            onPageFinished(page.webView, address)
        }

        loadFails()
        // The first failure shows no error; the shell retries on its own instead.
        assertEquals(View.GONE, errorView().visibility)
        val first = page.activity
        // Five seconds of clock lets the retry run, which brings up a new activity loading the
        // same address.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS) // the automatic retry
        assertTrue(first !== page.activity)
        assertEquals(address, shadowOf(page.webView).lastLoadedUrl)

        loadFails()
        // A second failure after the retry shows the error view.
        assertEquals(View.VISIBLE, errorView().visibility)
        // With the error shown, keys reach its buttons instead of being kept for the page.
        assertFalse(page.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)))

        val failed = page.activity
        // The retry button also replaces the activity.
        page.activity.findViewById<Button>(R.id.connection_error_retry_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failed !== page.activity)
        assertEquals(View.GONE, errorView().visibility)
        shadowOf(page.webView).webViewClient.onPageFinished(page.webView, address) // back online
        assertEquals(View.INVISIBLE, page.activity.findViewById<View>(R.id.splashImage).visibility)
        // Scripts were cleared only at the first Page.start, so this counts device-data events
        // across all three activities: only the load that succeeded sent one.
        assertEquals(1, page.events("SET_DEVICE_DATA").size)
    }

    @Test
    fun malformedCommandsAreRefusedAndLeaveTheShellAsItWas() {
        val page = Page.start()
        // An unknown command name fails with the same message as a missing cmd tag.
        assertEquals("cmd tag is missing", assertThrows(JsonParseException::class.java) { page.send("""{"cmd":"DANCE"}""") }.message)
        assertThrows(JsonParseException::class.java) { page.ask("""{"data":{"key":"profile"}}""") }
        // PLAY has no answer, so the answering call does not know it; a SEEK without data does nothing.
        assertEquals("false", page.ask("""{"cmd":"PLAY"}"""))
        page.send("""{"cmd":"SEEK"}""")
        // None of the refused or ignored commands added an event; only the one already sent at
        // start is there.
        assertEquals(listOf("ON_VISIBILITY_CHANGED"), page.events().map { it["cmd"].asString })
    }

    /**
     * A minimal main-frame GET request carrying only the address, enough for onReceivedError.
     */
    private class PageRequest(private val address: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(address)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A host lookup failure, the error a box without a network gets.
     */
    private object Offline : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
    }
}
