/*
 * Process start runs the flavor's WebView setup hook once.
 */
package com.meldalio.tv.player

import android.app.Application

class MainApplication: Application()  {

    override fun onCreate() {
        super.onCreate()
        Flavor().suitestWebViewInit(this)
    }
}
