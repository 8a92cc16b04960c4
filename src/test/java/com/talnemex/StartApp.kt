package com.talnemex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import com.talnemex.v3.activity.AuthScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): runs the app under Robolectric on the backend stand-in, signed
 * in first as -Dsignin=PHONE:PASSWORD and with the deep link of -Ddeeplink=... as an ACTION_VIEW
 * intent when given, then builds the screens the app opens, prints the texts on the top one and
 * writes its window as target/screen.png. Not a test: surefire runs it only by name.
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
            System.getProperty("signin")?.takeIf { it.isNotBlank() }?.split(":", limit = 2)
                    ?.let { (phone, password) -> AuthScreens.signIn(phone, password) }
            val deeplink = System.getProperty("deeplink")?.takeIf { it.isNotBlank() }
            val intent = deeplink?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) } ?: Intent(Intent.ACTION_MAIN)
            var activity: Activity = AppHost.launch(intent).get()
            AppHost.runUntil(SETTLE_MS) { false }
            // The screens the app opens on top of it, built as Android would.
            while (true) {
                val next = shadowOf(activity.application).nextStartedActivity ?: break
                activity = AuthScreens.open(next.takeIf { it.component != null } ?: continue)
                AppHost.runUntil(SETTLE_MS) { false }
            }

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
