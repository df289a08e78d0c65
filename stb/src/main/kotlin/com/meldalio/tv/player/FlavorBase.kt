/*
 * Overridable hooks for a CustomWebView and for application start, each doing nothing unless a
 * subclass overrides it.
 */
package com.meldalio.tv.player

import android.app.Application

abstract class FlavorBase {

    open fun suitestInstrument(webView: CustomWebView) {}

    open fun suitestUnInstrument(webView: CustomWebView) {}

    open fun suitestWebViewInit(application: Application) {}
}
