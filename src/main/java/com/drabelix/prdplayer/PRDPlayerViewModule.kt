/*
 * Exposes React Native methods that look up a registered player engine by key to report its
 * supported formats, measure an image's intrinsic size through Glide, and drive offline downloads.
 * Download calls are posted to the main-looper handler. There, withOfflineService resolves the
 * engine's offline service, creates one OfflineRegistration per engine key on first use, runs the
 * action block, then rechecks the refresh timer. Each registration forwards service events to
 * JavaScript. While any download is in progress, it also emits the full download list every
 * UPDATE_INTERVAL milliseconds. The offlineListeners map is read and written only inside handler
 * posts, including teardown.
 */
package com.drabelix.prdplayer

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.drabelix.player.base.DownloadEvent
import com.drabelix.player.base.DownloadState
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.OfflineService
import com.drabelix.player.base.OfflineServiceEvent
import com.drabelix.player.base.PlayerException

class PRDPlayerViewModule(
  private val reactContext: ReactApplicationContext
): ReactContextBaseJavaModule(reactContext) {
  companion object {
    /**
     * One event name is shared by the forwarded service events, the periodic snapshots and the
     * initial snapshot.
     */
    private val offlineServiceEventName = Event.makeEventName(OfflineServiceEvent::class.java)
    /**
     * Refresh period in milliseconds, so one snapshot per second while downloads run.
     */
    const val UPDATE_INTERVAL = 1000L
  }

  /**
   * Refresh runnables and all offline calls run on the main looper through this handler.
   */
  private val handler = Handler(Looper.getMainLooper())

  /**
   * Per-engine bridge that forwards offline events and keeps a one-shot repost timer alive only
   * while a download is in progress.
   */
  inner class OfflineRegistration(
    val engineKey: String,
    val offlineService: OfflineService,
  ) {
    val listener = EventListener(::onOfflineService)
    // Once true, rescheduleTimer can only cancel, never post.
    var closed = false
    val refreshRunnable = Runnable(::onRefreshTimer)
    // True while refreshRunnable is pending, so the runnable is never posted twice.
    var scheduled = false

    init {
      offlineService.addEventListener(offlineServiceEventName, listener)
      // Emits an immediate snapshot and starts the timer if a download is already in progress.
      onRefreshTimer()
    }

    // Only the DownloadEvent entries of extraChanges are forwarded. A state change may start or
    // end the timer, hence the reschedule.
    fun onOfflineService(event: OfflineServiceEvent) {
      eventEmitter.emit(offlineServiceEventName, readableMapOf(
        "engineKey" to engineKey,
        "downloads" to event.downloads.map { it.toReadableMap() },
        "extraChanges" to event.extraChanges.filterIsInstance<DownloadEvent>().map { it.download.toReadableMap() }
      ))
      rescheduleTimer()
    }

    fun onRefreshTimer() {
      // The runnable has just fired, and postDelayed is one-shot. Clearing the flag lets
      // rescheduleTimer post it again; otherwise refreshing would stop after one tick.
      scheduled = false
      eventEmitter.emit(offlineServiceEventName, readableMapOf(
        "engineKey" to engineKey,
        "downloads" to offlineService.downloads.map { it.toReadableMap() }
      ))
      rescheduleTimer()
    }

    fun rescheduleTimer() {
      // With two downloads and one IN_PROGRESS this is true, unless the registration is closed.
      val shouldEnable = !closed && offlineService.downloads.any { it.state == DownloadState.IN_PROGRESS }

      // Only transitions act: already scheduled plus still needed, or idle plus not needed, does
      // nothing.
      if (!scheduled && shouldEnable) {
        // Register timers
        handler.postDelayed(refreshRunnable, UPDATE_INTERVAL)
        scheduled = true
      }

      else if (scheduled && !shouldEnable) {
        // Cancel timers
        handler.removeCallbacks(refreshRunnable)
        scheduled = false
      }

    }

    fun close() {
      // Set before rescheduleTimer so the pending refresh is removed rather than kept.
      closed = true
      rescheduleTimer()
      offlineService.removeEventListener(offlineServiceEventName, listener)
    }
  }

  /**
   * One registration per engine key, created lazily in withOfflineService.
   */
  private val offlineListeners = HashMap<String, OfflineRegistration>()

  @ReactMethod fun getSupportedFormats(engineKey: String, promise: Promise) {
    // Rejects when no factory is registered under engineKey.
    val factory = PlayerFactoryRegistry[engineKey]
    if (factory != null) {
      promise.resolve(factory.getSupportedFormats(reactApplicationContext).toJson().toReadableMap())
    } else {
      promise.reject(IllegalStateException("Engine $engineKey not registered"))
    }
  }

  @ReactMethod fun getThumbnailSize(url: String?, promise: Promise) {
    if (url.isNullOrEmpty()) {
      promise.reject(IllegalArgumentException("Missing url"))
      return
    }

    // Use Glide to determine the intrinsic image size of this URL
    val loader = Glide.with(reactContext).asBitmap().let {
      // For data URLs, everything after the "base64," marker is decoded with default flags. A data
      // URL without that marker is rejected.
      if (url.startsWith("data:")) {
        val i = url.indexOf("base64,")
        if (i < 0) {
          promise.reject(IllegalArgumentException("Data url is not base64-encoded"))
          return
        }
        it.load(Base64.decode(url.substring(i + "base64,".length), 0))
      } else {
        it.load(url)
      }
    }

    // dontTransform and DownsampleStrategy.NONE keep the bitmap at the source's pixel size, so the
    // reported width and height are intrinsic.
    loader
      .dontTransform()
      .diskCacheStrategy(DiskCacheStrategy.DATA)
      .downsample(DownsampleStrategy.NONE)
      .listener(object : RequestListener<Bitmap> {
        override fun onLoadFailed(
          e: GlideException?,
          model: Any?,
          target: Target<Bitmap>,
          isFirstResource: Boolean
        ): Boolean {
          promise.reject(e)
          // Returning true marks the outcome as handled, so the target itself is not notified.
          return true
        }

        override fun onResourceReady(
          resource: Bitmap,
          model: Any,
          target: Target<Bitmap>?,
          dataSource: DataSource,
          isFirstResource: Boolean
        ): Boolean {
          val prd = PRDThumbnailSize(
            cache = dataSource == DataSource.DATA_DISK_CACHE,
            height = resource.height,
            source = url,
            width = resource.width
          )
          promise.resolve(prd.toJson().toReadableMap())
          return true
        }
      }).submit()
  }

  @ReactMethod fun downloadItem(
    engineKey: String,
    rawSource: ReadableMap,
    rawRestrictions: ReadableMap
  ) {
    // No promise, so failures reach JavaScript as "error" events.
    withOfflineService(engineKey, block = DownloadItemBlock(rawSource, rawRestrictions))
  }

  @ReactMethod fun downloadResume(
    engineKey: String,
    contentId: String
  ) {
    withOfflineService(engineKey, block = DownloadResumeBlock(contentId))
  }

  @ReactMethod fun downloadPause(
    engineKey: String,
    contentId: String
  ) {
    withOfflineService(engineKey, block = DownloadPauseBlock(contentId))
  }

  @ReactMethod fun downloadDelete(
    engineKey: String,
    contentId: String
  ) {
    withOfflineService(engineKey, block = DownloadDeleteBlock(contentId))
  }

  @ReactMethod fun downloadSetup(
    engineKey: String,
    promise: Promise
  ) {
    // The promise is also passed to withOfflineService, so a lookup failure rejects it instead of
    // emitting an event.
    withOfflineService(engineKey, promise, block = DownloadSetupBlock(promise, engineKey))
  }

  override fun getName(): String {
    // JavaScript finds this module under this name.
    return "PRDPlayerViewManager"
  }

  override fun onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy()

    // Posted so teardown runs on the same thread as withOfflineService and cannot interleave with
    // it.
    handler.post {
      offlineListeners.entries.forEach { it.value.close() }
      offlineListeners.clear()
      // Engines must be registered again before any later lookup succeeds.
      PlayerFactoryRegistry.clear()
    }
  }

  private val eventEmitter get() = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

  private fun withOfflineService(
    engineKey: String,
    promise: Promise? = null,
    block: (OfflineService) -> Unit
  ) {
    handler.post {
      try {
        val factory = PlayerFactoryRegistry[engineKey]
          ?: throw PlayerException {
            code = "G00"
            message = "Engine $engineKey not registered"
          }
        val offlineService = factory.getOfflineService(reactApplicationContext)

        // An existing registration for the key is reused as is.
        var registration = offlineListeners[engineKey]
        if (registration == null) {
          registration = OfflineRegistration(engineKey, offlineService)
          offlineListeners[engineKey] = registration
        }

        // Runs before the timer check so that a started or resumed download turns on refreshing
        // immediately.
        block(offlineService)

        // Force timer to be rescheduled if needed.
        registration.rescheduleTimer()
      }

      catch (exception: PlayerException) {
        // Without a promise, errors become a global "error" event carrying the exception's own
        // map.
        if (promise == null) {
          eventEmitter.emit("error", readableMapOf("error" to exception.toReadableMap()))
        } else {
          promise.reject(exception)
        }
      }

      catch (exception: Exception) {
        // Other exceptions are reported with code A00 and only their message.
        if (promise == null) {
          eventEmitter.emit("error", readableMapOf("error" to readableMapOf(
            "code" to "A00",
            "message" to exception.message
          )))
        } else {
          promise.reject(exception)
        }
      }
    }
  }
}
