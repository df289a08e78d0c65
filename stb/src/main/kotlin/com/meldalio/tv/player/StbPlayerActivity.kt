/*
 * Hosts a web UI in a custom web view and drives an ExoPlayer video layer beneath it, on commands
 * sent by that content through a JScriptBridge. Fire-and-forget commands are marshalled onto the
 * UI thread, while storage reads answer the caller synchronously with a JSON string. Playback can
 * only be created or switched while the hand-maintained lifecycle registry is RESUMED, and onPause
 * releases the player. Results, device facts (network type, IP, Wi-Fi signal, a MAC or a stored
 * fallback id), key-down presses and intent launch payloads all flow back to the content as
 * JSEvents. A saved web view state, enabled before launching another app, decides whether onResume
 * restores the page or reloads it.
 */
package com.meldalio.tv.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.google.gson.GsonBuilder
import com.meldalio.magiogo.R
import com.meldalio.tv.player.model.AppWasLaunchWithParamsBundle
import com.meldalio.tv.player.model.Command
import com.meldalio.tv.player.model.DeviceDataBundle
import com.meldalio.tv.player.model.JSEvent
import com.meldalio.tv.player.model.JsKeyEvent
import com.meldalio.tv.player.model.KeyEventBundle
import com.meldalio.tv.player.model.LaunchAppBundle
import com.meldalio.tv.player.model.LaunchStoreBundle
import com.meldalio.tv.player.model.PlayerBundle
import com.meldalio.tv.player.model.StorageDataBundle
import com.meldalio.tv.player.model.TracksBundle
import com.meldalio.tv.player.model.VisibilityChangedBundle
import com.meldalio.tv.player.model.WasAppLaunchStateCheckSuccesfulBundle
import com.meldalio.tv.player.model.WasLaunchAppWithParamsSuccessfulBundle
import com.meldalio.tv.player.model.WifiInformations
import java.io.BufferedReader
import java.io.FileReader
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.Inet4Address
import java.net.NetworkInterface
import org.json.JSONObject

class StbPlayerActivity : Activity(), LifecycleOwner {
    /**
     * Both listeners are kept in fields so switchStream can detach them while the playlist is
     * swapped and attach the same instances again.
     */
    private var eventsListener: PlayerEventsListener? = null
    private var videoListener: PlayerVideoListener? = null

    internal var exoPlayer: ExoPlayer? = null
    /**
     * Only assigned in initPlayer, so the audio and subtitle commands need a player to have been
     * initialised at least once before they arrive.
     */
    internal lateinit var trackSelector: CustomTrackSelector
    /**
     * Updated by hand in each lifecycle callback. initPlayer and switchStream check it for
     * RESUMED, so playback commands that arrive while paused do nothing.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry
    private lateinit var bridge: JScriptBridge
    /**
     * Latch so the initial device data goes to the content once per activity instance, no matter
     * how often the web view callback fires.
     */
    private var initDeviceDataSent: Boolean = false
    /**
     * Set to ACCEPT_ORIGINAL_SERVER in onCreate and installed as the process-wide CookieHandler by
     * createMediaSource, so stream HTTP requests keep cookies from the server that set them.
     */
    private val defaultCookieManager = CookieManager()

    /**
     * Constructed with the activity at field init, but initStorage runs first thing in onCreate,
     * before any storage command can arrive.
     */
    internal val localStorage: LocalStorage = LocalStorage(this)

    /**
     * These lazy lookups resolve on first access, which must come after setContentView in
     * onCreate.
     */
    private val webContent: CustomWebView by lazy { findViewById<CustomWebView>(R.id.webContent) }
    internal val connectionError: ConnectionErrorView by lazy { findViewById<ConnectionErrorView>(R.id.connection_error) }
    private val splashImage: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.splashImage) }
    private val simpleExoPlayerView: CustomPlayerView by lazy { findViewById<CustomPlayerView>(R.id.simpleExoPlayerView) }

    /**
     * Latch for the first web view callback. It is set the first time the flag is true while the
     * connection error stays hidden and gone, so the splash is hidden only once per such run; any
     * other call clears it.
     */
    private var errorShownAndGone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("StbPlayerActivity", "OnCreate")
        Log.d("StbPlayerActivity", "StartInfo - referrer: $referrer, callingActivity: $callingActivity, callingPackage: $callingPackage, intent: $intent")
        super.onCreate(savedInstanceState)
        // Storage is initialised before the bridge exists, because the bridge can serve
        // GET_STORAGE_DATA synchronously as soon as content runs.
        localStorage.initStorage()
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED)

        setContentView(R.layout.activity_main)

        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)

        Flavor().suitestInstrument(webContent)

        bridge = object : JScriptBridge(webContent) {
            override fun onIncomingEvent(event: JSEvent) {
                Log.d("StbPlayerActivity", "IncomingEvent: ${event.cmd}")
                when (event.cmd) {
                    // Every command except QUIT goes through runWhenAlive, which first hides the
                    // connection error. QUIT finishes the activity directly.
                    Command.START_PLAY -> runWhenAlive { startPlay(event.data as? PlayerBundle) }
                    Command.PLAY -> runWhenAlive { exoPlayer?.playWhenReady = true }
                    Command.PAUSE -> runWhenAlive { exoPlayer?.playWhenReady = false }
                    Command.QUIT -> finish()
                    Command.STOP -> runWhenAlive { releasePlayer() }
                    Command.SEEK -> runWhenAlive { seekPosition(event.data as? PlayerBundle) }
                    Command.GET_DEVICE_DATA -> runWhenAlive { sendDeviceData() }
                    // Unlike the player commands, these use a hard cast, so the event data must
                    // really be that bundle type or the posted action throws on the UI thread.
                    Command.LAUNCH_APP_WITH_PARAMS -> runWhenAlive { launchAppWithParams(event.data as LaunchAppBundle) }
                    Command.LAUNCH_APP_STORE -> runWhenAlive { launchStore(event.data as LaunchStoreBundle) }
                    Command.SEND_LAUNCH_PARAMS -> runWhenAlive { sendLaunchParams() }
                    Command.AUDIO_CHANGE_CONFIRM -> runWhenAlive { trackSelector.setAudioTrack(event.data as? TracksBundle) }
                    Command.SUBTITLE_CHANGE_CONFIRM -> runWhenAlive { trackSelector.setSubtitleTrack(event.data as? TracksBundle) }
                    Command.CHECK_APP_LAUNCH_STATE -> runWhenAlive { checkAppLaunchState(event.data as LaunchStoreBundle) }
                    else -> Log.w("StbPlayerActivity", "Unknown command: ${event.cmd.name}")
                }
            }

            override fun onIncomingEventWithResponse(event: JSEvent): String {
                // Defaults to "true". Only GET_STORAGE_DATA replaces it with real data, and
                // unknown commands turn it to "false".
                var result = "true"
                Log.d("StbPlayerActivity", "IncomingEventWithResponse: ${event.cmd}")
                when (event.cmd) {
                    Command.GET_STORAGE_DATA -> {
                        val storageDataBundle: StorageDataBundle? = event.data as? StorageDataBundle
                        // Runs on the bridge's calling thread, so the stored value is returned in
                        // the same call, unlike the commands below.
                        result = onGetStorageData(storageDataBundle?.key)
                    }
                    // The remove, add and switch branches only post work with runWhenAlive, so
                    // "true" goes back to the content before the action has run.
                    Command.REMOVE_STORAGE_DATA -> runWhenAlive {
                        val storageDataBundle: StorageDataBundle? = event.data as? StorageDataBundle
                        localStorage.removeStorageData(storageDataBundle?.key)
                    }
                    Command.ADD_STORAGE_DATA -> runWhenAlive {
                        val storageDataBundle: StorageDataBundle? = event.data as? StorageDataBundle
                        localStorage.addStorageData(storageDataBundle?.key, (event.data as? StorageDataBundle)?.value)
                    }
                    Command.SWITCH_STREAM -> runWhenAlive { switchStream(event.data as? PlayerBundle) }
                    else -> {
                        Log.w("StbPlayerActivity", "Unknown command: ${event.cmd.name}")
                        result = "false"
                    }
                }
                return result
            }

            /**
             * Hides the connection error and then runs the action, both on the UI thread.
             */
            private fun runWhenAlive(action: ()->Unit) {
                // runOnUiThread runs at once when already on the UI thread and posts otherwise;
                // from a background caller the two posts keep this order, so the error is hidden
                // before the action runs.
                runOnUiThread { connectionError.hide() }
                runOnUiThread(action)
            }
        }
        // Three callbacks follow. The first takes a Boolean, the second always reports a
        // connection error, and the third reports one only when no player exists.
        webContent.onCreateStbPlayerActivity(bridge,
            {
                // Worked cases: true with the error held hidden and gone hides the splash once and
                // sets the latch; true otherwise clears the latch; false clears the latch, hides
                // the splash and sends the first device data.
                if(it && connectionError.stayHidden && connectionError.visibility == View.GONE) {
                    if(!errorShownAndGone) {
                        errorShownAndGone = true
                        splashImage.visibility = View.INVISIBLE
                    }
                } else if(it) {
                    errorShownAndGone = false
                } else {
                    errorShownAndGone = false
                    splashImage.visibility = View.INVISIBLE
                    sendDeviceDataIfNotYetSent()
                }
            },
            { connectionError.onReceivedError() },
            {
                if (exoPlayer == null) {
                    connectionError.onReceivedError()
                }
            })

        // Kotlin's infix `and` binds tighter than `!=`, so this tests (flags and FLAG_DEBUGGABLE)
        // != 0. WebView remote debugging is enabled only in debuggable builds.
        if (0 != (applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // super is called only when the web view's saveState returns non-null; otherwise the
        // activity's own state is not saved through super.
        webContent.saveState(outState)?.let {
            super.onSaveInstanceState(outState)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.d("StbPlayer.dispatchKey", event.toString())
        // Only key-down events are forwarded to the content, as a key code plus its unicode
        // character. Key-up events are not sent.
        if (event?.action == KeyEvent.ACTION_DOWN) {
            bridge.sendEventToContent(JSEvent(Command.KEY, KeyEventBundle(JsKeyEvent(event?.keyCode), event?.unicodeChar)))
        }
        // Keys are consumed here unless the connection error view is visible; only then does
        // normal dispatch run, so that view can take input.
        return if (connectionError.visibility == View.VISIBLE) super.dispatchKeyEvent(event) else true
    }

    override fun onNewIntent(intent: Intent?) {
        Log.d("StbPlayerActivity", "onNewIntent")
        val pl = intent?.getStringExtra(PAYLOAD)
        Log.d("StbPlayerActivity", pl.toString())

        if (pl != null) {
            // JSONObject.quote escapes the text and wraps it in double quotes, and the substring
            // strips those outer quotes. For example, a"b becomes "a\"b" and is sent as a\"b.
            val payload = JSONObject.quote(pl)
            bridge.sendEventToContent(JSEvent(Command.APP_WAS_LAUNCH_WITH_PARAMS, AppWasLaunchWithParamsBundle(payload.substring(startIndex = 1, endIndex = payload.length - 1))))
        }

        super.onNewIntent(intent)
        // The intent is replaced after the event is sent, so a later SEND_LAUNCH_PARAMS reads this
        // newest payload.
        setIntent(intent)
    }

    fun startPlay(data: PlayerBundle?) {
        // Any current player is torn down first, so each START_PLAY builds a fresh player, track
        // selector and listener pair.
        releasePlayer()
        initPlayer(data)
    }

    fun initPlayer(data: PlayerBundle?) {
        // Outside RESUMED this returns silently, so content must resend START_PLAY after the
        // activity resumes.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Log.d("StbPlayer.initPlayer", data.toString())

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            data?.url ?: run { // if no url is provided, do not init the player
                Log.e("StbPlayerActivity", "No stream url provided")
                return
            }

            simpleExoPlayerView.requestFocus()

            // A new selector goes to each player. The events listener receives it explicitly,
            // because `this` inside apply is the player.
            trackSelector = CustomTrackSelector(baseContext)
            exoPlayer = ExoPlayer.Builder(baseContext)
                .setTrackSelector(trackSelector)
                .setLoadControl(CustomLoadControl.create())
                .build().apply {
                    eventsListener = PlayerEventsListener(bridge, this, this@StbPlayerActivity.trackSelector)
                    videoListener = PlayerVideoListener(bridge, this)
                    addListener(eventsListener!!)
                    addListener(videoListener!!)
                }
            simpleExoPlayerView!!.player = exoPlayer
            // Clears cues left on the reused view from a previous stream.
            simpleExoPlayerView.subtitleView?.setCues(null)

            mediaSourceFromStreamData(data)?.let {
                exoPlayer?.playWhenReady = true
                simpleExoPlayerView.visibility = View.VISIBLE
                // A non-zero position is passed as the start position in setMediaSource. Zero uses
                // the plain overload and starts at the default position.
                if (data.position.toInt() != 0){
                    exoPlayer?.setMediaSource(it, data.position)
                    exoPlayer?.prepare()
                }else{
                    exoPlayer?.setMediaSource(it)
                    exoPlayer?.prepare()
                }
            } ?: run {
                Log.e("StbPlayerActivity", "Unknown media source")
            }

            // Focus returns to the web content, so the player view keeps focus only briefly during
            // setup.
            webContent.requestFocus()
        }
    }

    fun switchStream(data: PlayerBundle?) {
        // Without a live player, switching is the same as a fresh START_PLAY.
        if (exoPlayer == null) {
            startPlay(data)
            return
        }

        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Log.d("StbPlayer.switchStream", data.toString())

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            data?.url ?: run { // if no url is provided, do not init the player
                Log.e("StbPlayerActivity.switchStream", "No stream url provided")
                return
            }

            // Keeping content on reset and using a transparent shutter leaves the last frame on
            // screen while the new source loads, instead of a black shutter.
            simpleExoPlayerView.setKeepContentOnPlayerReset(true)
            simpleExoPlayerView.setShutterBackgroundColor(Color.TRANSPARENT)
            simpleExoPlayerView.requestFocus()

            mediaSourceFromStreamData(data)?.let {
                exoPlayer?.playWhenReady = true
                simpleExoPlayerView.visibility = View.VISIBLE
                // Listeners are detached while the playlist changes, so they do not report the
                // transition events of the swap.
                eventsListener?.let { eventsListener -> exoPlayer?.removeListener(eventsListener) }
                videoListener?.let { videoListener -> exoPlayer?.removeListener(videoListener) }
                // Appends the new source and then drops index 0, so with one item queued the new
                // source ends up alone at index 0.
                exoPlayer?.addMediaSource(it)
                exoPlayer?.removeMediaItem(0)
                eventsListener?.let { eventsListener -> exoPlayer?.addListener(eventsListener) }
                videoListener?.let { videoListener -> exoPlayer?.addListener(videoListener) }

                // Position 0 means no seek, so the new item starts at its default position.
                if (data.position.toInt() != 0) exoPlayer?.seekTo(data.position)
                exoPlayer?.trackSelectionParameters?.buildUpon()
                exoPlayer?.prepare()
            } ?: run {
                Log.e("StbPlayerActivity.switchStream", "Unknown media source")
            }

            webContent.requestFocus()
        }
    }

    fun seekPosition(data: PlayerBundle?) {
        // Null data or no current player makes this a no-op.
        data?.let {
            exoPlayer?.seekTo(data.position)
        }
    }

    private fun mediaSourceFromStreamData(data: PlayerBundle): BaseMediaSource? {
        return createMediaSource(data.url, data.drmServerUrl)
    }

    /**
     * Picks the source type by substring, in order: "m3u8" gives HLS (chunkless preparation
     * allowed), then "mpd" gives DASH, then "mp4" gives progressive. For example,
     * ".../a.mp4/index.m3u8" is HLS. Anything else returns null, and callers only log it.
     */
    @Suppress("DEPRECATION")
    private fun createMediaSource(stream: String?, drmServerUrl: String?): BaseMediaSource? {
        //Cookies - START
        val httpFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(baseContext, "STL"))
        // DefaultDataSource handles non-HTTP URIs itself and sends HTTP(S) through the factory
        // above with its fixed user agent.
        val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(baseContext, httpFactory)
        // Installs the activity's cookie manager as the JVM-wide default once; later calls see it
        // already set and skip.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager)
        }
        //Cookies - END
        var mediaItem = MediaItem.fromUri(Uri.parse(stream))
        // With a DRM server URL the item carries a Widevine configuration using that URL as the
        // license URI; without one the plain item is used.
        if (drmServerUrl != null) {
            mediaItem = MediaItem.Builder()
                .setUri(Uri.parse(stream))
                .setDrmConfiguration(
                    MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                        .setLicenseUri(drmServerUrl)
                        .build()
                ).build()
        }
        val mediaSource: BaseMediaSource? = when {
            stream == null || stream.contains("m3u8") -> HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem)
            stream.orEmpty().contains("mpd") -> DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
            stream.orEmpty().contains("mp4") -> ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
            else -> null
        }
        return mediaSource
    }

    fun releasePlayer() {
        // When no player exists this only logs, so repeated calls from onPause and onDestroy are
        // harmless.
        exoPlayer?.let {
            Log.d("StbPlayerActivity", "releasePlayer")
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            simpleExoPlayerView?.visibility = View.INVISIBLE
            it.stop()
            it.release()
            // Nulling the field is what switchStream and the third web view callback test to
            // decide that no player exists.
            exoPlayer = null
            webContent.requestFocus()
        } ?: run {
            Log.d("StbPlayerActivity", "Player already released")
        }
    }

    private fun sendDeviceDataIfNotYetSent() {
        if (!initDeviceDataSent) {
            sendDeviceData()
            initDeviceDataSent = true
        }
    }

    /**
     * Serialises the reply with a Gson instance that has JSEventDeserializer registered for
     * JSEvent, and returns the JSON text as the bridge response.
     */
    fun onGetStorageData(key: String?): String {
        val data = localStorage.getStorageData(key)
        val response = JSEvent(Command.GET_STORAGE_DATA, StorageDataBundle(key, data))
        Log.d("JScriptBridge", "GET_STORAGE_DATA($key)")
        return GsonBuilder()
                .registerTypeAdapter(JSEvent::class.java, JSEventDeserializer())
                .create().toJson(response)
    }

    fun launchAppWithParams(data: LaunchAppBundle) {
        // A null launch intent means the package cannot be launched; that is reported to the
        // content as false, and nothing starts.
        val launchIntent = packageManager.getLaunchIntentForPackage(data.appId)

        if (launchIntent == null) {
            bridge.sendEventToContent(JSEvent(Command.WAS_LAUNCH_APP_WITH_PARAMS_SUCCESSFUL,
                    WasLaunchAppWithParamsSuccessfulBundle(false, data.appId)))
        } else {
            // Saving is enabled before leaving, so the next onResume restores the page instead of
            // reloading it.
            webContent.enableSavingState() // restore WebView after return to MagioGO

            bridge.sendEventToContent(JSEvent(Command.WAS_LAUNCH_APP_WITH_PARAMS_SUCCESSFUL,
                    WasLaunchAppWithParamsSuccessfulBundle(true, data.appId)))
            // A non-empty uri wins: it is opened with ACTION_VIEW and the launch intent is left
            // unused. Otherwise the params ride in the PAYLOAD extra of the launch intent.
            if (data.uri.isNullOrEmpty().not()) {
                startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(data.uri)))
                return
            } else {
                launchIntent.putExtra(PAYLOAD, data.params)
                startActivity(launchIntent)
                return
            }
        }
    }

    fun checkAppLaunchState(data: LaunchStoreBundle) {
        // Only asks whether the package manager returns a launch intent for the id; nothing is
        // started.
        val launchIntent = packageManager.getLaunchIntentForPackage(data.appId)
        if (launchIntent == null) {
            bridge.sendEventToContent(JSEvent(Command.WAS_APP_LAUNCH_STATE_CHECKED,
                    WasAppLaunchStateCheckSuccesfulBundle(false, data.appId)))
        } else {
            bridge.sendEventToContent(JSEvent(Command.WAS_APP_LAUNCH_STATE_CHECKED,
                    WasAppLaunchStateCheckSuccesfulBundle(true, data.appId)))
        }
    }

    /**
     * Opens the Play Store page of the given app.
     */
    fun launchStore(data: LaunchStoreBundle) {
        // The app id is appended as given to the details URL.
        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + data.appId)))
    }

    fun sendLaunchParams() {
        // Reads the intent that onNewIntent last stored, or the starting intent, and uses the same
        // quote-and-strip encoding as onNewIntent.
        val pl = intent?.getStringExtra(PAYLOAD)
        if (pl != null) {
            val payload = JSONObject.quote(pl)
            bridge.sendEventToContent(JSEvent(Command.APP_WAS_LAUNCH_WITH_PARAMS, AppWasLaunchWithParamsBundle(payload.substring(startIndex = 1, endIndex = payload.length - 1))))
        }
    }

    fun sendDeviceData() {
        val uuid = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        val model = Build.MODEL
        val appVer = "3.5.0"
        val appName: String = "com.meldalio.magiogo"
        val releaseNumber: String = Build.VERSION.RELEASE
        val codeName: String = Build.VERSION.CODENAME
        val device: String = Build.DEVICE
        val manufacturer: String = Build.MANUFACTURER
        val endPointType = getConnectionType()
        // Wi-Fi details are looked up only when the active transport is Wi-Fi. Otherwise rssi and
        // frequency stay null and the IP comes from the interface scan.
        val wifiInfo = if (endPointType == TYPE_WIFI) getWifiInfo() else null
        val rssi: Int? = wifiInfo?.rssi
        val frequency: Int? = wifiInfo?.frequency
        val ip: String? = wifiInfo?.ip ?: getWiredIpAddress()
        // The value sent as the MAC may be the stored device id when every MAC lookup fails.
        val mac = findMacAddress()
        bridge.sendEventToContent(JSEvent(Command.SET_DEVICE_DATA,
                DeviceDataBundle(uuid, ip, mac, endPointType, model, appName, appVer, 34000350, releaseNumber, codeName, device, manufacturer, rssi, frequency)))
    }

    private fun findMacAddress() : String? {
        var mac: String?
        mac = getMacAddress(ETHERNET_INTERFACE_NAME)
        if (!isMacAddressValid(mac)) {
            Log.e("StbPlayerActivity", "MAC: failed for $ETHERNET_INTERFACE_NAME")
            mac = getMacAddress(WIFI_INTERFACE_NAME)
        }
        if (!isMacAddressValid(mac)) {
            Log.e("StbPlayerActivity", "MAC: failed for $WIFI_INTERFACE_NAME")
            mac = getMacAddressFromSysFiles(ETHERNET_INTERFACE_NAME)
        }
        if (!isMacAddressValid(mac)) {
            Log.e("StbPlayerActivity", "MAC: Access to system file failed for $ETHERNET_INTERFACE_NAME")
            mac = getMacAddressFromSysFiles(WIFI_INTERFACE_NAME)
        }
        if (!isMacAddressValid(mac)) {
            Log.e("StbPlayerActivity", "MAC: Access to system file failed for $WIFI_INTERFACE_NAME")
            Log.e("StbPlayerActivity", "MAC: all attempts failed, getting Android ID")
            mac = getAndStoreDeviceId()
        }
        Log.d("StbPlayerActivity", "MAC: ${if (mac.isNullOrEmpty()) "NONE" else mac}")
        return mac
    }

    private fun getAndStoreDeviceId(): String? {
        // A blank or missing stored value counts as absent. A new id is then generated and stored
        // under UUID_STORAGE_KEY, so later calls return the same id.
        val previousDeviceId = localStorage.getStorageData(UUID_STORAGE_KEY)
        val deviceId = if (previousDeviceId.isNullOrBlank()) {
            DeviceIdProvider(this.contentResolver).getId().also { localStorage.addStorageData(UUID_STORAGE_KEY, it) }
        } else previousDeviceId
        return deviceId
    }

    private fun isMacAddressValid(mac: String?) = !mac.isNullOrEmpty() && mac != FAKE_MAC

    /**
     * Finds the interface by exact name and formats each byte as two uppercase hex digits joined
     * by colons; a byte of -1 formats as "FF". A missing interface gives "". A null hardware
     * address or any enumeration error throws inside the try, and the result is also "".
     */
    @Suppress("deprecation")
    private fun getMacAddress(connectionName: String): String {
        try {
            val networkInterface: NetworkInterface? = NetworkInterface.getNetworkInterfaces()
                .iterator()
                .asSequence()
                .find { it.name == connectionName }
            return networkInterface?.let { netInterface ->
                netInterface.hardwareAddress.map { b -> String.format("%02X", b) }.joinToString(":")
            } ?: ""
        } catch (e: Exception) {
            Log.e("StbPlayerActivity", e.toString())
        }
        return ""
    }

    private fun getMacAddressFromSysFiles(connectionName: String): String {
        var reader: BufferedReader? = null
        try {
            // Reads /sys/class/net/<name>/address in 100-char chunks, removes newlines and
            // uppercases it, so "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF". Any failure
            // logs and gives "", and the reader is closed in finally.
            val path = String.format("/sys/class/net/%s/address", connectionName)
            if (TextUtils.isEmpty(path)) return ""
            val strBuilder = StringBuffer(100)
            reader = BufferedReader(FileReader(path))
            val cbuf = CharArray(100)
            var read = 0
            while (reader.read(cbuf).also { read = it } != -1) {
                strBuilder.append(String(cbuf, 0, read))
            }
            return strBuilder.toString().replace("\n", "").uppercase()
        } catch (t: Throwable) {
            Log.e("StbPlayerActivity", t.toString())
        }
        finally {
            reader?.close()
        }
        return ""
    }

    private fun getConnectionType(): Int {
        // -1: no known connection type
        var result = -1
        // Uses the active network's capabilities when they exist and returns at once. Only when
        // they are null does the deprecated activeNetworkInfo path run, and it recognises Wi-Fi
        // and Ethernet only.
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.let { manager ->
            manager.getNetworkCapabilities(manager.activeNetwork)?.let {
                // Ethernet is tested before Wi-Fi, so a network with both transports reports
                // TYPE_ETHERNET.
                result = when {
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> TYPE_ETHERNET
                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TYPE_WIFI
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TYPE_CELLULAR
                    it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> TYPE_VPN
                    else -> -1
                }
                return result
            }
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.let { info ->
                result = when {
                    info.type == ConnectivityManager.TYPE_WIFI -> TYPE_WIFI
                    info.type == ConnectivityManager.TYPE_ETHERNET -> TYPE_ETHERNET
                    else -> -1
                }
            }
        }
        return result
    }

    private fun getWiredIpAddress(): String? {
        // Returns the first non-loopback IPv4 address in enumeration order, across all interfaces.
        for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
            for (inetAddress in networkInterface.inetAddresses) {
                if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress) {
                    // Returns null when no interface has a non-loopback IPv4 address.
                    return inetAddress.hostAddress
                }
            }
        }
        return null
    }

    private fun getWifiInfo(): WifiInformations? {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        wifiManager?.let { manager ->
            if (manager.isWifiEnabled) {
                // getWifiInfo returns null when the service is missing, Wi-Fi is off, or there is
                // no connection info.
                val wifiInfo: WifiInfo? = manager.connectionInfo
                return if (wifiInfo != null) {
                    val rssi = wifiInfo.rssi
                    val frequency = wifiInfo.frequency
                    val ip = manager.connectionInfo?.ipAddress ?: 0
                    val IP = "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
                    WifiInformations(IP, rssi, frequency)
                } else
                    null
            }
        }
        return null
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onStart() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED)
        Log.d("StbPlayerActivity", "OnStart")
        super.onStart()
    }

    override fun onResume() {
        // The registry reaches RESUMED before the web content reloads, so START_PLAY sent right
        // after loading passes the state check.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED)
        Log.d("StbPlayerActivity", "OnResume")
        super.onResume()
        connectionError.reset()
        webContent.onResume()
        webContent.resumeTimers()
        // A saved state exists only after launchAppWithParams enabled it. It is restored once and
        // saving is turned off again; every other resume reloads the page. Both paths tell the
        // content it is visible.
        if (webContent.isSavedState()) {
            webContent.restore()
            webContent.disableSavingState()
            bridge.sendEventToContent(JSEvent(Command.ON_VISIBILITY_CHANGED, VisibilityChangedBundle("VISIBLE")))
        } else {
            webContent.loadUrl()
            bridge.sendEventToContent(JSEvent(Command.ON_VISIBILITY_CHANGED, VisibilityChangedBundle("VISIBLE")))
        }
    }

    override fun onPause() {
        // Content learns it is hidden before the registry drops to STARTED and the player is
        // released. From then on, playback commands are ignored until the next resume.
        bridge.sendEventToContent(JSEvent(Command.ON_VISIBILITY_CHANGED, VisibilityChangedBundle("HIDDEN")))
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED)
        Log.d("StbPlayerActivity", "OnPause")
        releasePlayer()
        webContent.onPause()
        webContent.pauseTimers()
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED)
        Log.d("StbPlayerActivity", "OnStop")
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED)
        Log.d("StbPlayerActivity", "OnDestroy")
        // Usually a no-op, because onPause has already released the player.
        releasePlayer()
        Flavor().suitestUnInstrument(webContent)
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("StbPlayerActivity", "OnActivityResult")
        // Returning from the settings request rebuilds the activity, which runs onCreate again
        // with a new bridge and web view setup.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            Log.i("StbPlayerActivity", "onActivityResult REQUEST_CODE_SETTINGS")
            recreate()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object NetworkType {
        /**
         * These codes are sent to the content as the connection type; -1 is used when none
         * applies.
         */
        private const val TYPE_CELLULAR = 0
        private const val TYPE_WIFI = 1
        private const val TYPE_ETHERNET = 9
        private const val TYPE_VPN = 17

        /**
         * isMacAddressValid rejects this value, like an empty one, so the MAC lookup moves on to
         * the next source.
         */
        private const val FAKE_MAC = "02:00:00:00:00:00"

        private const val UUID_STORAGE_KEY = "uuid"

        /**
         * Extra key for the payload read from incoming intents and also put on intents that launch
         * other apps.
         */
        private const val PAYLOAD = "PAYLOAD"
        private const val TAG = "NetworkUtils"
        private const val ETHERNET_INTERFACE_NAME = "eth0"
        private const val WIFI_INTERFACE_NAME = "wlan0"
    }
}
