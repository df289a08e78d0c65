package com.meldalio.tv.player

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meldalio.magiogo.R
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowWebView
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * Robolectric's WebView keeps only the last script evaluated; the page sees every one, so this
 * keeps them all in order.
 */
@Implements(WebView::class)
class PageShadowWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        scripts.add(script)
    }

    companion object {
        val scripts: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    }
}

/** The web page's side of the bridge: what it calls on window.Android and what it is sent back. */
class Page(val controller: ActivityController<StbPlayerActivity>) {
    val activity: StbPlayerActivity get() = controller.get()
    val webView: CustomWebView get() = activity.findViewById(R.id.webContent)
    private val bridge: JScriptBridge get() = shadowOf(webView).getJavascriptInterface("Android") as JScriptBridge

    /** window.Android.sendEventToWrapper(json) */
    fun send(json: String) = bridge.sendEventToWrapper(json)

    /** window.Android.sendEventWithReponseToWrapper(json) */
    fun ask(json: String): String = bridge.sendEventWithReponseToWrapper(json)

    /** The events the shell sent to the page, as the JSON inside Android.onWrapperEvent('...'). */
    fun events(): List<JsonObject> = synchronized(PageShadowWebView.scripts) {
        PageShadowWebView.scripts.map {
            JsonParser.parseString(it.removePrefix("javascript:Android.onWrapperEvent('").removeSuffix("')")).asJsonObject
        }
    }

    fun events(cmd: String) = events().filter { it["cmd"].asString == cmd }

    /** Lets the player's threads and the main looper run on, `step` ms of clock at a time, until [done]. */
    fun runUntil(done: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        while (!done()) {
            check(System.nanoTime() < deadline) { "timed out; page got ${events().map { it["cmd"].asString }}" }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }
    }

    private var read = 0

    /** The next event of that kind after the last one waited for, letting playback run until it comes. */
    fun waitFor(cmd: String): JsonObject {
        fun next() = events().withIndex().firstOrNull { it.index >= read && it.value["cmd"].asString == cmd }
        runUntil { next() != null }
        return next()!!.also { read = it.index + 1 }.value
    }

    companion object {
        /** Starts the shell as Android does (launcher activity, created, started, resumed). */
        fun start(): Page {
            PageShadowWebView.scripts.clear()
            return Page(Robolectric.buildActivity(StbPlayerActivity::class.java).setup())
        }
    }
}

/**
 * Serves the test media on 127.0.0.1, with byte ranges as a media server does. media/clip.mp4 was made with
 * ffmpeg: 4 s of 96x54 H.264 at 5 fps, two 8 kHz AAC tracks (eng, slk) and a mov_text subtitle (eng).
 */
object MediaServer {
    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/media/") { exchange ->
                val bytes = MediaServer::class.java.getResourceAsStream(exchange.requestURI.path)?.readBytes()
                if (bytes == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    val from = exchange.requestHeaders.getFirst("Range")?.substringAfter("bytes=")?.substringBefore("-")?.toInt() ?: 0
                    exchange.responseHeaders.add("Content-Type", "video/mp4")
                    exchange.responseHeaders.add("Accept-Ranges", "bytes")
                    if (from > 0) exchange.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
                    exchange.sendResponseHeaders(if (from > 0) 206 else 200, (bytes.size - from).toLong())
                    exchange.responseBody.use { it.write(bytes, from, bytes.size - from) }
                }
                exchange.close()
            }
            start()
        }
    }

    fun url(name: String) = "http://127.0.0.1:${server.address.port}/media/$name"

    /**
     * Registers an H.264 and an AAC decoder with Robolectric's codec shadows. Robolectric has no
     * real decoders: the video one passes the samples through, the audio one gives the silence
     * one AAC frame (1024 samples per channel, 16 bit) decodes to.
     */
    fun installDecoders() {
        addDecoder("robo.decoder.avc", MediaFormat.MIMETYPE_VIDEO_AVC,
            CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel62 }) { input, output ->
            output.put(input)
        }
        addDecoder("robo.decoder.aac", MediaFormat.MIMETYPE_AUDIO_AAC,
            CodecProfileLevel().apply { profile = CodecProfileLevel.AACObjectLC }) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(2048))
        }
    }

    private fun addDecoder(name: String, mime: String, profileLevel: CodecProfileLevel, decode: (ByteBuffer, ByteBuffer) -> Unit) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
                .setIsEncoder(false).setProfileLevels(arrayOf(profileLevel))
                .apply { if (mime.startsWith("video/")) setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)) }
                .build())
            .build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> decode(input, output) })
    }
}
