package com.meldalio.tv.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's second start command: launches the set-top-box shell's launcher activity as Android
 * does, prints the address its web view loads and what the shell sends to the page, and writes a
 * PNG of the screen. Robolectric's WebView fetches nothing, so the page itself never loads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PageShadowWebView::class], qualifiers = "w960dp-h540dp-land-television-mdpi")
class StartStb {

    @Test
    fun start() {
        val page = Page.start()
        shadowOf(Looper.getMainLooper()).idle()

        val root = page.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/stb-start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Shell: ${page.activity.javaClass.simpleName} (application ${page.activity.application.javaClass.simpleName})")
        println("Page address: ${shadowOf(page.webView).lastLoadedUrl} (user agent ${page.webView.settings.userAgentString})")
        println("Sent to the page:")
        page.events().forEach { println("  $it") }
        println("Screenshot: ${png.absolutePath}")
    }
}
