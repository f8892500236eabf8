package com.zendafen.education.lesson.planner.lessonb

import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import com.zendafen.education.lesson.planner.lessonb.ui.activity.AppLaunchActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test: Robolectric (the host) creates MainApplication, launches
 * AppLaunchActivity, follows it to MainActivity and saves a PNG of that screen under target/, at the
 * density of the icons' images so that their words can be read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // A device always sets sourceDir; AppLovin's SDK reads it.
        RuntimeEnvironment.getApplication().applicationInfo.sourceDir =
            File("target/resources.ap_").absolutePath
        val launch = Robolectric.buildActivity(AppLaunchActivity::class.java).setup().get()
        val next = shadowOf(launch).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(main.mainLooper).idle()

        val screen = main.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/main-activity.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${main.javaClass.simpleName}; screenshot saved to $png")
    }
}
