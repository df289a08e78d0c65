/*
 * React Native view manager exposing ThumbnailImage views as PRDPlayerThumbnailImage. When a view
 * is created, the manager picks a Glide RequestManager bound to the context's activity if that
 * activity is still alive. Prop updates and view drops pass this manager, or Glide.with(view), to
 * setActiveThumbnail, and a drop clears the thumbnail first.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.drabelix.prdplayer.uireactnative.ThumbnailImage
import com.drabelix.prdplayer.uireactnative.toThumbnailImageSource

class ThumbnailImageManager : SimpleViewManager<ThumbnailImage>() {
    /**
     * Shared by every view of this manager and replaced on each createViewInstance, so it follows
     * the most recently created view's context.
     */
    private var requestManager: RequestManager? = null

    override fun getName(): String {
        return "PRDPlayerThumbnailImage"
    }

    override fun createViewInstance(context: ThemedReactContext): ThumbnailImage {
        // Binds to the activity of the latest view; if none is found, each call falls back to
        // Glide.with(view).
        requestManager = if (isValidGlideContext(context)) Glide.with(context) else null
        return ThumbnailImage(context)
    }

    @ReactProp(name = "activeThumbnail")
    fun setActiveThumbnail(view: ThumbnailImage, value: ReadableMap?) {
        val requestManager = requestManager ?: Glide.with(view)
        view.setActiveThumbnail(requestManager, value?.toThumbnailImageSource())
    }

    override fun onDropViewInstance(view: ThumbnailImage) {
        val requestManager = requestManager ?: Glide.with(view)
        view.setActiveThumbnail(requestManager, null)
        super.onDropViewInstance(view)
    }

    private fun isValidGlideContext(context: Context): Boolean {
        val contextActivity = context.findActivity() ?: return false

        // Glide rejects loads for a destroyed activity, so such contexts fall back to per-view
        // managers.
        if (contextActivity.isDestroyed || contextActivity.isFinishing) {
            return false
        }

        return true
    }

    /**
     * Unwraps context wrappers recursively until an Activity appears, and returns null when the
     * chain ends elsewhere.
     */
    private fun Context.findActivity(): Activity? {
        return when (this) {
            is Activity -> this
            is ThemedReactContext -> this.baseContext.findActivity()
            is ContextWrapper -> this.baseContext.findActivity()
            else -> null
        }
    }
}
