/*
 * Turns playback fractions (0 to 1) into draw commands on a VirtualCanvas for a horizontal seek
 * bar, and maps touch points back into fractions. measure picks a size from MeasureSpec modes,
 * layout hands the final size to the canvas, and draw queues drawables from the bottom layer up:
 * track, seekable span, buffered spans, consumed span, ad markers and then the thumb. Every
 * mapping insets both ends by half of max(thumbSize, trackSize), so a thumb at 0 or 1 stays inside
 * the bar. updateScrubbing recomputes the thumb bounds with the same mapping and passes them to
 * the registered listeners, reading the size last given to layout.
 */
package com.drabelix.player.controls

import android.graphics.drawable.Drawable
import android.view.View.MeasureSpec
import kotlin.math.max
import kotlin.ranges.ClosedRange
import kotlin.ranges.coerceAtMost

class TimelineVisuals(val canvas: VirtualCanvas) : ScrubbingThumbnailTimeline {

    var trackDrawable: Drawable? = null
    var seekableDrawable: Drawable? = null
    var bufferedDrawable: Drawable? = null
    var consumedDrawable: Drawable? = null
    var thumbDrawable: Drawable? = null

    var adTrackDrawable: Drawable? = null
    var adConsumedDrawable: Drawable? = null
    var adMarkerDrawable: Drawable? = null

    var useAdDrawables = false

    override var thumbLeft: Int = 0
    override var thumbRight: Int = 0
    /**
     * Fraction for the thumb's centre, used by both draw and updateScrubbing.
     */
    var thumbFraction: Float = 0.0f

    var trackSize: Int = 0
    var thumbSize: Int = 0

    var adMarkerSize: Int = 0

    /**
     * Width reported when the width spec is UNSPECIFIED or an unknown mode.
     */
    var defaultWidth: Int = 0

    var seekableStartFraction: Float = 0.0f
    var seekableEndFraction: Float = 1.0f
    var consumedFraction: Float = 0.0f
    /**
     * Each range is drawn as its own buffered span, and a range whose start is after its end is
     * skipped.
     */
    var bufferedFractions: List<ClosedRange<Float>> = emptyList()

    /**
     * A range whose start equals its end becomes a point marker that is adMarkerSize wide.
     */
    var adMarkerFractions: List<ClosedRange<Float>> = emptyList()

    /**
     * Duplicates are kept, so a listener added twice is notified twice; remove drops one
     * occurrence.
     */
    private val listeners = mutableListOf<ScrubbingThumbnailTimelineListener>()

    /**
     * Height wraps the larger of thumb and track, capped under AT_MOST; for example, thumbSize 24,
     * trackSize 4 and AT_MOST 16 give 16.
     */
    fun measure(widthMode: Int, widthSize: Int, heightMode: Int, heightSize: Int): Pair<Int, Int> {
        val width = when (widthMode) {
            MeasureSpec.UNSPECIFIED -> defaultWidth
            MeasureSpec.EXACTLY, MeasureSpec.AT_MOST -> widthSize
            else -> defaultWidth
        }
        val height = when (heightMode) {
            MeasureSpec.UNSPECIFIED -> max(thumbSize, trackSize)
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> max(thumbSize, trackSize).coerceAtMost(heightSize)
            else -> max(thumbSize, trackSize)
        }
        return width to height
    }

    fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        canvas.layout(width, height)
    }

    fun draw() {
        // The full-width track is queued first, so later layers paint over it; useAdDrawables
        // swaps in the ad variants.
        drawRange(0f, 1f, if (useAdDrawables) adTrackDrawable else trackDrawable)
        // The seekable span is drawn only when it is narrower than the whole bar and not empty.
        if (seekableStartFraction > 0f || seekableEndFraction < 1f) {
            if (seekableEndFraction != seekableStartFraction) {
                drawRange(seekableStartFraction, seekableEndFraction, seekableDrawable)
            }
        }
        for (bufferedFraction in bufferedFractions) {
            drawRange(bufferedFraction.start, bufferedFraction.endInclusive, bufferedDrawable)
        }
        // The consumed span starts at the seekable start and is skipped until playback passes it.
        if (seekableStartFraction < consumedFraction) {
            drawRange(seekableStartFraction, consumedFraction, if (useAdDrawables) adConsumedDrawable else consumedDrawable)
        }
        for (adMarker in adMarkerFractions) {
            drawAdMarker(adMarker.start, adMarker.endInclusive, adMarkerDrawable)
        }
        // The thumb is hidden while the seekable range is empty or inverted.
        if (seekableStartFraction < seekableEndFraction) {
            drawThumb(thumbFraction, thumbDrawable)
        }
    }

    /**
     * Example: canvas width 224, thumbSize 24 and trackSize 4 give offset 12 and a usable width of
     * 200, so fraction 0.5 puts the centre at 112, thumbLeft at 100 and thumbRight at 124.
     */
    fun updateScrubbing() {
        if (seekableStartFraction < seekableEndFraction) {
            val offset = max(thumbSize, trackSize) / 2
            val halfThumb = thumbSize / 2
            val totalWidth = canvas.width - max(thumbSize, trackSize)
            val thumbCenter = offset + (thumbFraction * totalWidth).toInt()
            thumbLeft = thumbCenter - halfThumb
            thumbRight = thumbCenter + halfThumb
            for (l in listeners) {
                l.onTimelineChanged(thumbLeft, thumbRight)
            }
        }
    }

    /**
     * Builds a band trackSize tall, centred vertically, and silently ignores a null drawable or an
     * inverted range.
     */
    private fun drawRange(fractionFrom: Float, fractionTo: Float, drawable: Drawable?) {
        if (drawable == null) {
            return
        }

        if (fractionFrom > fractionTo) {
            return
        }

        val offset = max(thumbSize, trackSize) / 2
        val halfTrack = trackSize / 2
        val totalWidth = canvas.width - max(thumbSize, trackSize)
        val middle = canvas.height / 2

        // toInt truncates, so sub-pixel positions round toward zero.
        val left = offset + (fractionFrom * totalWidth).toInt()
        val right = offset + (fractionTo * totalWidth).toInt()

        canvas.add(
            DrawDrawable(
                drawable,
                canvas.drawableState,
                left,
                middle - halfTrack,
                right,
                middle + halfTrack
            )
        )
    }

    private fun drawAdMarker(fractionFrom: Float, fractionTo: Float, drawable: Drawable?) {
        if (drawable == null) {
            return
        }

        if (fractionFrom > fractionTo) {
            return
        }

        val offset = max(thumbSize, trackSize) / 2
        val halfTrack = trackSize / 2
        val halfMarker = adMarkerSize / 2
        val totalWidth = canvas.width - max(thumbSize, trackSize)
        val middle = canvas.height / 2

        var left = offset + (fractionFrom * totalWidth).toInt()
        var right = offset + (fractionTo * totalWidth).toInt()

        // a point marker is centered on its position with the marker size
        if (fractionFrom == fractionTo) {
            // Example: adMarkerSize 6 at x 100 gives 97 to 103; an odd size loses a pixel to
            // integer halving.
            left -= halfMarker
            right = left + halfMarker * 2
        }

        // The vertical extent follows trackSize, not adMarkerSize.
        canvas.add(
            DrawDrawable(
                drawable,
                canvas.drawableState,
                left,
                middle - halfTrack,
                right,
                middle + halfTrack
            )
        )
    }

    private fun drawThumb(fraction: Float, drawable: Drawable?) {
        if (drawable == null) {
            return
        }

        val offset = max(thumbSize, trackSize) / 2
        val halfThumb = thumbSize / 2
        val totalWidth = canvas.width - max(thumbSize, trackSize)
        val middle = canvas.height / 2

        // The thumb is a square two half-thumbs wide, centred on the mapped x and on the canvas
        // middle.
        val left = offset + (fraction * totalWidth).toInt() - halfThumb

        canvas.add(
            DrawDrawable(
                drawable,
                canvas.drawableState,
                left,
                middle - halfThumb,
                left + halfThumb * 2,
                middle + halfThumb
            )
        )
    }

    fun convertTouchToFraction(x: Float, y: Float): Pair<Float, Float> {
        val offset = max(thumbSize, trackSize) / 2
        // This is the right end of the usable span, not its width, so the divisor below becomes
        // width minus twice the offset; with width 224 and offset 12, x 112 maps to 100/200 = 0.5.
        val totalWidth = canvas.width - offset

        val fractionX = when {
            // A canvas too narrow for the inset reports the end of the bar.
            offset >= totalWidth -> 1.0f
            x <= offset -> 0.0f
            x >= totalWidth -> 1.0f
            else -> (x - offset) / (totalWidth - offset)
        }

        val fractionY = when {
            // A zero-height canvas yields the vertical midpoint, and otherwise y is clamped to 0
            // to 1.
            canvas.height <= 0 -> 0.5f
            y <= 0.0f -> 0.0f
            y >= canvas.height -> 1.0f
            else -> y / canvas.height
        }

        return fractionX to fractionY
    }

    override fun addTimelineListener(listener: ScrubbingThumbnailTimelineListener) {
        listeners.add(listener)
    }

    override fun removeTimelineListener(listener: ScrubbingThumbnailTimelineListener) {
        listeners.remove(listener)
    }

}
