package com.talnemex

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): runs the app under Robolectric on the backend stand-in, with the
 * deep link of -Ddeeplink=... as an ACTION_VIEW intent when given, then prints the texts on the
 * screen and writes the window as target/screen.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class StartApp {
    @Test
    fun start() {
        val backend = TestBackend.start()
        println("Backend stand-in: ${backend.url}")
        try {
            val deeplink = System.getProperty("deeplink")?.takeIf { it.isNotBlank() }
            val intent = deeplink?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) } ?: Intent(Intent.ACTION_MAIN)
            val activity = AppHost.launch(intent).get()
            AppHost.runUntil(SETTLE_MS) { false }

            println("Texts on screen:")
            AppHost.texts(activity).forEach { println("  $it") }

            val window = activity.window.decorView
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            val png = File("target/screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${png.absolutePath}")
        } finally {
            TestBackend.stop(backend)
        }
    }

    private companion object {
        const val SETTLE_MS = 5000L
    }
}
