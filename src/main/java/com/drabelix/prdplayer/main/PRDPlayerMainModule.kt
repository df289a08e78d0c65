/*
 * Exposes a React Native module named PRDPlayerMain that registers ExoPlayer-based player
 * factories under string keys and reports which formats a registered engine supports. Registration
 * is queued onto the main thread, where a factory is created, handed to the offline service and
 * stored in the shared registry. The format query reads that registry synchronously. The private
 * factory subclass supplies shared components whose server-side ads manager provider is the
 * composite one.
 */
package com.drabelix.prdplayer.main

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.drabelix.player.base.impl.ServerAdsManagerComposite
import com.drabelix.player.base.impl.ServerAdsManagerProvider
import com.drabelix.player.exoplayer.DefaultSharedComponents
import com.drabelix.player.exoplayer.OfflineServiceExoPlayer
import com.drabelix.player.exoplayer.PlayerFactoryExoPlayer
import com.drabelix.player.exoplayer.SharedComponents
import com.drabelix.prdplayer.PlayerFactoryRegistry
import com.drabelix.prdplayer.toReadableMap

internal class PRDPlayerMainModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Bound to the main looper, so posted registration work runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @ReactMethod
    fun register(key: String, configuration: ReadableMap) {
        handler.post {
            val factory = PlayerFactoryExoPlayerStl()
            OfflineServiceExoPlayer.setFactory(factory)
            PlayerFactoryRegistry.register(key, factory)
        }
    }

    @ReactMethod
    fun getSupportedFormats(key: String, promise: Promise) {
        // Because register defers its work, a query that arrives before that posted task runs
        // finds no factory, and the promise is rejected.
        val factory = PlayerFactoryRegistry.get(key)

        if (factory != null) {
            promise.resolve(factory.getSupportedFormats(reactApplicationContext).toJson().toReadableMap())
        } else {
            promise.reject(IllegalStateException("Engine $key not registered"))
        }
    }

    override fun getName() = "PRDPlayerMain"

    private class PlayerFactoryExoPlayerStl : PlayerFactoryExoPlayer() {
        override fun createSharedComponents(context: Context): SharedComponents = SharedComponentsStl(context)
    }

    private class SharedComponentsStl(context: Context) : DefaultSharedComponents(context) {
        override fun getServerAdsManagerProvider(): ServerAdsManagerProvider = ServerAdsManagerComposite.Provider()
    }
}
