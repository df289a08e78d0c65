/*
 * Turns a view's raw touch events into the higher-level callbacks of OnGestureListener. Each event
 * goes first to a pinch-scale detector and then to a standard gesture detector. Taps are
 * classified here rather than by the framework: a tap posts a delayed single-tap confirmation on
 * the main-thread handler, and another tap within the double-tap timeout cancels it and reports a
 * multi-tap instead. The scale callback gets no MotionEvent of its own, so onTouchEvent holds the
 * current event in a field while the detectors run.
 */
package com.drabelix.player.controls

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.GestureDetectorCompat

open class GestureDetector(
    view: View,
    private val gestureListener: OnGestureListener
) : android.view.GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    interface OnGestureListener {
        fun onDown(e: MotionEvent): Boolean
        fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean
        fun onScale(e: MotionEvent, scaleFactor: Float): Boolean
        fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean
        fun onSingleTap(e: MotionEvent): Boolean
        fun onMultiTap(e: MotionEvent): Boolean
        fun onUp(e: MotionEvent): Boolean
    }

    private val handler = Handler(Looper.getMainLooper())
    private val viewConfiguration = ViewConfiguration.get(view.context)
    private val doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout().toLong()
    private val detector = GestureDetectorCompat(view.context, this, handler)
    /**
     * Quick scale is turned off so that a double tap followed by a drag is not taken as a zoom and
     * stays with the tap logic.
     */
    private val scale = ScaleGestureDetector(view.context, this, handler).also { it.isQuickScaleEnabled = false }
    private var totalScaleFactor = 1.0f

    private var lastTap: MotionEvent? = null

    private var currentMotion: MotionEvent? = null

    open fun onTouchEvent(event: MotionEvent): Boolean {
        // This is set only while both detectors run, so onScale can forward the event that caused
        // it; outside dispatch it is null and onScale reports false.
        currentMotion = event
        // Both detectors always see the event, because their results are combined only after both
        // calls.
        val handledScale = scale.onTouchEvent(event)
        val handledGesture = detector.onTouchEvent(event)
        currentMotion = null
        return handledScale || handledGesture
    }

    override fun onDown(e: MotionEvent): Boolean {
        gestureListener.onDown(e)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Since API 33 the framework passes a null first event when the down event was not seen.
        return gestureListener.onScroll(e1 ?: return false, e2, distanceX, distanceY)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // A fling whose first event is missing is not forwarded and counts as unhandled.
        return gestureListener.onFling(e1 ?: return false, e2, velocityX, velocityY)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val now = e.eventTime
        val lastTap = lastTap
        // A copy is kept because the framework may reuse e after this call; the previous copy is
        // recycled in the branches below once it has been compared.
        this.lastTap = MotionEvent.obtain(e)
        return when {
            lastTap == null -> {
                handler.postDelayed(singleTapRunnable, doubleTapTimeout)
                gestureListener.onUp(e)
                true
            }
            (now - lastTap.eventTime) < doubleTapTimeout -> {
                lastTap.recycle()
                handler.removeCallbacks(singleTapRunnable)
                gestureListener.onUp(e)
                gestureListener.onMultiTap(e)
            }
            else -> {
                lastTap.recycle()
                handler.postDelayed(singleTapRunnable, doubleTapTimeout)
                gestureListener.onUp(e)
                true
            }
        }
    }

    /**
     * This runs when no second tap came in time; the stored copy is handed to the listener and
     * then recycled, so the listener must not keep it.
     */
    open fun onSingleTapConfirmed() {
        lastTap?.let {
            gestureListener.onSingleTap(it)
            it.recycle()
        } ?: return
        lastTap = null
    }

    private val singleTapRunnable = Runnable { onSingleTapConfirmed() }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return gestureListener.onScale(currentMotion ?: return false, detector.scaleFactor)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        totalScaleFactor = 1.0f
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        totalScaleFactor = 1.0f
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onLongPress(e: MotionEvent) {
    }
}
