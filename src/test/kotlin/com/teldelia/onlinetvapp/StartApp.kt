package com.teldelia.onlinetvapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.teldelia.onlinetvapp.AppTestSupport.launchMain
import com.teldelia.onlinetvapp.AppTestSupport.texts
import com.teldelia.onlinetvapp.AppTestSupport.waitUntil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the API stand-in, then OnlineTvApp and MainActivity in Robolectric, saves the first screen
 * to target/start-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
class StartApp {
    @Test
    fun start() {
        val activity = launchMain().get()
        waitUntil { activity.findViewById<TextView>(R.id.deadlineDateTv)?.text?.isNotEmpty() == true }
        waitUntil(3000) { false }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/start-screen.png; texts shown:")
        texts(root).forEach { println("  $it") }
        ShadowToast.shownToastCount().let { if (it > 0) println("Toast: ${ShadowToast.getTextOfLatestToast()}") }
    }
}
