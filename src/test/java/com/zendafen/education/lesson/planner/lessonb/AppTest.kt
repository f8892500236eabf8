package com.zendafen.education.lesson.planner.lessonb

import android.os.Looper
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
    }

    /** Runs what is posted to the main looper: Realm change listeners, LiveData, dialogs. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
