/*
 * Shows a connection error panel over the web player, with buttons that open the system settings
 * or retry by recreating StbPlayerActivity. The first error only schedules an automatic retry
 * after a 5 second delay; an error after that retry has run makes the panel visible and focused.
 * The progress flags live in the companion object, so a view built after recreate() still knows
 * whether the first error was received and handled. reset() clears them only when no retry or
 * settings trip is in flight, and hide() keeps the panel from reappearing until such a reset.
 */
package com.meldalio.tv.player

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.meldalio.magiogo.R

/**
 * View to handle
 * [android.webkit.WebResourceError]
 * in [CustomWebView]
 */
class ConnectionErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Once hide() sets this, onReceivedError ignores every error until reset() runs while no retry
     * is pending.
     */
    var stayHidden = false
        private set
    private val onReceivedErrorHandler = Handler()

    private val onReceivedErrorRunnable = Runnable {
        handleFirstError()
    }

    /**
     * These flags are shared by every instance and outlive recreate(), unlike the per-instance
     * handler and stayHidden.
     */
    companion object {
        private const val ON_RECEIVED_ERROR_DELAY = 5000L
        private var firstErrorReceived = false
        private var firstErrorHandled = false
        private var isRetrying = false
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.connection_error_view, this, true)
        findViewById<Button>(R.id.connection_error_settings_button).setOnClickListener { showSettings() }
        findViewById<Button>(R.id.connection_error_retry_button).setOnClickListener { retry() }
    }

    /**
     * Show connection error view
     */
    private fun showError() {
        visibility = View.VISIBLE
        requestFocus()
    }

    /**
     * Retry by recreating StbPlayerActivity
     */
    private fun retry() {
        (context as? StbPlayerActivity)?.run {
            // Set before recreate() so that reset() in the new activity keeps firstErrorHandled
            // and the next error shows the panel at once.
            isRetrying = true
            recreate()
        }
    }

    /**
     * Handle the first received error by retrying
     */
    private fun handleFirstError() {
        firstErrorHandled = true
        retry()
    }

    /**
     * Open stb settings
     */
    private fun showSettings() {
        (context as? StbPlayerActivity)?.run {
            // Marked as a retry so that coming back from settings does not clear the error flags.
            isRetrying = true
            startActivityForResult(
                    Intent(Settings.ACTION_SETTINGS),
                    REQUEST_CODE_SETTINGS
            )
        }
    }

    /**
     * Hide connection error view
     */
    fun hide() {
        visibility = View.GONE
        stayHidden = true
    }

    /**
     * Handle received error
     */
    fun onReceivedError() {
        if (stayHidden) {
            return
        }
        if (!firstErrorReceived) {
            firstErrorReceived = true
            // Trace: error one schedules the runnable and returns; error two, arriving before it
            // fires, returns at the next check; after handleFirstError has run, any further error
            // shows the panel.
            onReceivedErrorHandler.postDelayed(onReceivedErrorRunnable, ON_RECEIVED_ERROR_DELAY)
            return
        }
        if (!firstErrorHandled) {
            return
        }
        showError()
    }

    /**
     * Reset view parameters
     */
    fun reset() {
        // A plain reset starts the cycle over; after a retry the flags are kept, so a repeat
        // failure shows the panel instead of scheduling another automatic retry.
        if (!isRetrying) {
            firstErrorReceived = false
            firstErrorHandled = false
            stayHidden = false
        }

        isRetrying = false

        // Drops a pending automatic retry, so one scheduled before this reset cannot fire later.
        onReceivedErrorHandler.removeCallbacks(onReceivedErrorRunnable)
    }

}
