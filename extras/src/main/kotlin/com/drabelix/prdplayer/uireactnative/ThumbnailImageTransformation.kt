/*
 * Glide bitmap transformation that crops a decoded bitmap to a rectangle clamped to the bitmap's
 * edges. Glide calls transform after decoding. Equality, hashing and the disk cache key all derive
 * from the same four values, so identical rectangles share cache entries.
 */
package com.drabelix.prdplayer.uireactnative

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util

import java.nio.ByteBuffer
import java.security.MessageDigest

class ThumbnailImageTransformation(val x: Int, val y: Int, val width: Int, val height: Int) : BitmapTransformation() {
    // Crops the bitmap to the requested region, clamped to the bitmap's bounds.
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val offsetX = x.coerceAtMost(toTransform.width)
        val offsetY = y.coerceAtMost(toTransform.height)
        // Clamping the offsets first keeps these sizes from going negative: on a 100-pixel-wide
        // bitmap, x=30 with the default width gives newWidth 70, while x=150 gives offsetX 100 and
        // newWidth 0.
        val newWidth = width.coerceAtMost(toTransform.width - offsetX)
        val newHeight = height.coerceAtMost(toTransform.height - offsetY)

        return if (offsetX != 0 || offsetY != 0 || newWidth != toTransform.width || newHeight != toTransform.height) {
            if (newWidth > 0 && newHeight > 0) {
                Bitmap.createBitmap(toTransform, offsetX, offsetY, newWidth, newHeight)
            } else {
                // An empty region yields a 1x1 placeholder, because createBitmap rejects zero
                // sizes.
                Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
            }
        } else {
            // A region covering the whole bitmap returns the input itself, avoiding a copy.
            toTransform
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Sixteen bytes hold the four ints in order, so each distinct rectangle gives a distinct
        // key.
        val radiusData = ByteBuffer.allocate(16).putInt(x).putInt(y).putInt(width).putInt(height).array()
        messageDigest.update(radiusData)
    }

    override fun equals(other: Any?): Boolean {
        return other is ThumbnailImageTransformation && x == other.x && y == other.y && width == other.width && height == other.height
    }

    override fun hashCode(): Int {
        val hashCode = Util.hashCode(2015522632)
        return Util.hashCode(height, Util.hashCode(width, Util.hashCode(y, Util.hashCode(x, hashCode))))
    }

    override fun toString(): String {
        return "ThumbnailImageTransformation($x, $y, $width, $height)"
    }

    companion object {
        private const val ID = "com.drabelix.player.uireactnative.ThumbnailImageTransformation"
        private val ID_BYTES = ID.toByteArray(CHARSET)
    }
}
