package com.drabelix.player.controls

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.min

/**
 * Crops the region at x, y of size width by height from the source bitmap, clamped to its bounds.
 * outWidth and outHeight are not used.
 */
class ScrubbingThumbnailTransformation(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
) : BitmapTransformation() {

    companion object {

        // The String and ByteArray of the unique identifier of this ScrubbingThumbnailTransformation
        private const val ID = "com.drabelix.player.controls.ScrubbingThumbnailTransformation"
        private val ID_BYTES = ID.toByteArray(CHARSET)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        // Clamp x, y, width, and height to the bounds of the source toTransform Bitmap
        val clampedX = min(x, toTransform.width)
        val clampedY = min(y, toTransform.height)
        // Width is limited to what lies right of clampedX. For example, a 160 px wide source with
        // x = 120 and width = 80 gives 40. With x at or past the right edge it gives 0.
        val clampedWidth = min(width, toTransform.width - clampedX)
        val clampedHeight = min(height, toTransform.height - clampedY)

        // Don't bother modifying toTransform if it wouldn't be modified by our clamped
        // x, y, width, and height.  A non-positive width or height results in a 1x1 transparent bitmap.
        return when {
            clampedX == 0
                    && clampedY == 0
                    && clampedWidth == toTransform.width
                    && clampedHeight == toTransform.height -> toTransform
            clampedWidth <= 0 || clampedHeight <= 0 ->
                Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
            else -> {
                Bitmap.createBitmap(toTransform, clampedX, clampedY, clampedWidth, clampedHeight)
            }
        }
    }

    /**
     * All four ints go into the key as 16 bytes, so different crops of the same image get separate
     * disk cache entries.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(
            ByteBuffer.allocate(16).putInt(x).putInt(y).putInt(width).putInt(height).array()
        )
    }

    /**
     * Compares the same fields that form the disk cache key, so transformations with equal regions
     * share cached results.
     */
    override fun equals(other: Any?): Boolean {
        return other is ScrubbingThumbnailTransformation
                && this.x == other.x
                && this.y == other.y
                && this.width == other.width
                && this.height == other.height
    }

    override fun hashCode(): Int {
        return Util.hashCode(height, Util.hashCode(width, Util.hashCode(y, Util.hashCode(x, Util.hashCode(1473443770)))))
    }

    override fun toString(): String {
        return "ScrubbingThumbnailTransformation($x, $y, $width, $height)"
    }
}
