package com.zendafen.education.lesson.planner.lessonb

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import com.zendafen.education.lesson.planner.lessonb.application.MainApplication
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Base of the app's tests: Robolectric creates a new MainApplication (and so starts Koin) for every
 * test, so Koin is stopped after each one.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUpHost() {
        // A device always sets sourceDir; AppLovin's SDK reads it.
        app.applicationInfo.sourceDir = File("target/resources.ap_").absolutePath
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        // AppCompat recreates every activity it still holds when night mode changes, those of
        // earlier tests too (never destroyed, their windows long gone): drop them.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    /** Runs what is posted to the main looper: Realm change listeners, LiveData, dialogs. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles until check gives a value (up to 5 s), for work that ends on another thread first. */
    fun <T : Any> waitFor(check: () -> T?): T? {
        repeat(250) {
            idle()
            check()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
