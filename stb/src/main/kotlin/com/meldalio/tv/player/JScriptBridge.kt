/*
 * Two-way bridge between page JavaScript and native code. The page calls the two
 * @JavascriptInterface methods, which parse the string into a JSEvent and pass it to the subclass.
 * The response variant hands its String straight back to the page as the call's return value.
 * Outgoing events go the other way through sendEventToContent.
 */
package com.meldalio.tv.player

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.GsonBuilder
import com.meldalio.tv.player.model.JSEvent

@Suppress("PrivatePropertyName")
abstract class JScriptBridge(private val webView: WebView) {
    abstract fun onIncomingEvent(event: JSEvent)

    abstract fun onIncomingEventWithResponse(event: JSEvent): String

    /**
     * WebView invokes interface methods on its own background thread, so onIncomingEvent runs off
     * the UI thread.
     */
    @JavascriptInterface
    @Suppress("unused")
    fun sendEventToWrapper(eventStr: String) {
        val jsEvent = GsonBuilder()
                .registerTypeAdapter(JSEvent::class.java, JSEventDeserializer())
                .create().fromJson(eventStr, JSEvent::class.java)
        onIncomingEvent(jsEvent)
    }

    /**
     * The page blocks until this returns, so a slow onIncomingEventWithResponse stalls the script.
     */
    @JavascriptInterface
    @Suppress("unused")
    fun sendEventWithReponseToWrapper(eventStr: String): String {
        val jsEvent = GsonBuilder()
                .registerTypeAdapter(JSEvent::class.java, JSEventDeserializer())
                .create().fromJson(eventStr, JSEvent::class.java)
        return onIncomingEventWithResponse(jsEvent)
    }

    /**
     * evaluateJavascript must be called on the UI thread. The JSON is placed inside a
     * single-quoted JS string, with its backslashes doubled so the page reads the JSON unchanged.
     */
    fun sendEventToContent(event: JSEvent) {
        val eventJson = GsonBuilder().create().toJson(event)
        val js = "javascript:Android.onWrapperEvent('${eventJson.replace("\\", "\\\\")}')"
        // Whatever the page function returns goes to outgoingEventCallback, whose body is empty.
        webView.evaluateJavascript(js) { response -> outgoingEventCallback(response) }
    }

    private fun outgoingEventCallback(response: String) {
    }

}
