package com.talravik.sanjivani

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: starts the web-service replacement on the loopback address and
 * points the app at it, then Robolectric plays the host, launches SplashActivity, lets it route,
 * then prints the text of the screen it reached and saves that screen to target/start-screen.png.
 * Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : TestSupport() {

    @Test
    fun start() {
        println("Web service replacement at " + startService().baseUrl)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Gives the splash screen 1.5 s of looper time to start its next screen.
        idleFor(1500)
        val next = shadowOf(splash).nextStartedActivity
        // Robolectric only records started activities; the intent is replayed here to build the
        // screen it names. If nothing was started, the splash itself is shown.
        val screen: Activity = if (next == null) splash else
            Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        idleFor(100)
        val root = screen.window.decorView
        println("Screen: " + screen.javaClass.simpleName)
        visibleTexts(root).forEach { println("  " + it) }

        // A fixed 480 by 800 layout, so the screenshot size does not depend on the emulated
        // display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        // A white base keeps areas the views leave undrawn from coming out transparent.
        bitmap.eraseColor(android.graphics.Color.WHITE)
        root.draw(Canvas(bitmap))
        // Relative to the working directory; target/ must already exist, or the write throws.
        val file = File("target/start-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }

    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // A text view with no text reports its hint; one with neither contributes nothing.
        view is TextView -> listOfNotNull((view.text?.toString() ?: "").ifEmpty { view.hint?.toString() }?.ifEmpty { null })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
