/*
 * Sets up the WebView that hosts the web player page for StbPlayerActivity. The setup method
 * installs a client that remembers whether an error occurred and reports page finish, resource
 * errors and SSL errors to the caller's callbacks. It also enables JavaScript and DOM storage,
 * clears the cache and exposes the bridge object to the page. Saving state is opt-in: saveState
 * keeps the caller's bundle only while saving is enabled, and restore() replays that bundle.
 */
package com.meldalio.tv.player

import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private var savedState: Bundle? = null

    /**
     * Cleared on each setup and set by any resource error. onPageFinished passes it on and takes
     * focus only when it is false.
     */
    private var errorReceived = false

    /**
     * Decides whether saveState keeps the bundle or discards it.
     */
    private var enableSaveState = false

    fun onCreateStbPlayerActivity(
        bridge: JScriptBridge,
        onPageFinished: (errorReceived: Boolean) -> Unit,
        onReceivedError: () -> Unit,
        onReceivedSslError: () -> Unit
    ) {
        setBackgroundColor(Color.TRANSPARENT)
        errorReceived = false
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Log.d("StbPlayerActivity", "onPageFinished: $url")
                if (!errorReceived) {
                    requestFocus()
                }
                onPageFinished(errorReceived)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                Log.e("StbPlayerActivity", "onReceivedError: ${error?.description}")
                errorReceived = true
                onReceivedError()
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                Log.e("StbPlayerActivity", "onReceivedHttpError: ${errorResponse?.reasonPhrase}")
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                Log.e("StbPlayerActivity", "onReceivedSslError: ${error?.primaryError}")
                onReceivedSslError()
            }
        }
        webChromeClient = WebChromeClient()
        settings.apply {
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            javaScriptEnabled = true
            domStorageEnabled = true
            userAgentString = "AndroidTV"
            // Together with the wide viewport and overview mode, this lays the page out at its own
            // width and zooms it out to fit the view.
            setInitialScale(1)
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        clearCache(true)

        // Page scripts reach the bridge through a global object named "Android".
        addJavascriptInterface(bridge, "Android")
        setOnKeyListener { _, _, event ->
            Log.d("StbPlayer.WEB.onKey", event.toString())
            // Returning false only logs the key and leaves normal key handling to the WebView.
            false
        }
    }

    fun isSavedState() = null != savedState

    /**
     * When saving is disabled, this returns null and forgets any bundle, so isSavedState() becomes
     * false and restore() does nothing.
     */
    override fun saveState(outState: Bundle): WebBackForwardList? {
        return if (enableSaveState) {
            savedState = outState
            super.saveState(outState)
        } else {
            savedState = null
            null
        }
    }

    fun restore() {
        if (isSavedState()) {
            savedState?.let {
                super.restoreState(it)
            }
        }
    }

    fun enableSavingState() {
        enableSaveState = true
    }

    fun disableSavingState() {
        // Dropping the bundle here makes a later restore() a no-op.
        savedState = null
        enableSaveState = false
    }

    fun loadUrl() = this.loadUrl("https://files.player.example/jsscripts/WebPlayer/prod/astv/index.html")

}
