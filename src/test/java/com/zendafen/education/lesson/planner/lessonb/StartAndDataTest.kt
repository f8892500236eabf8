/*
 * Checks start-up, purchases and the stored database, each against the real app and Koin graph.
 * launch() runs a start screen, checks that it finished, reset the saved selection to "none" and
 * started MainActivity, then runs MainActivity with that intent. Purchases are fed straight to
 * BillingService's private listener, and PremiumData shows which subscription was granted. The
 * database tests open SubjectDatabase fresh, either after a write and close or on a version 1 file
 * written by hand, and compare what comes back.
 */
package com.zendafen.education.lesson.planner.lessonb

import android.app.Activity
import android.content.res.Configuration
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.gson.JsonParser
import com.mopub.common.MoPub
import com.zendafen.education.lesson.planner.lessonb.billing.BillingConstant
import com.zendafen.education.lesson.planner.lessonb.billing.BillingService
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.database.LessonResource
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.ui.activity.AppLaunchActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SplashScreenActivity
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app's start (jobs 1, 2), purchases (job 21) and the subject.realm file (job 22). */
class StartAndDataTest : AppTest() {

    /**
     * Fetched from GlobalContext on each call, so it stays correct after Koin is restarted.
     */
    private fun selection() = GlobalContext.get().get<AppStateManager>()

    private fun premium() = GlobalContext.get().get<PremiumData>()

    /** Sets a saved selection, launches the start screen and returns the screen it opened. */
    private fun launch(start: Class<out Activity>): MainActivity {
        // Non-default values, so a reset to "none" by the start screen can be seen.
        selection().apply { currentSubjectId = "subject"; currentLessonId = "lesson" }
        val splash = Robolectric.buildActivity(start).setup().get()
        idle()
        assertTrue(splash.isFinishing)
        assertEquals("none", selection().currentSubjectId)
        assertEquals("none", selection().currentLessonId)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Starts MainActivity with the exact intent the start screen sent, extras included.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun startOpensMainInTheSettingsNightModeClearsSelectionAndStaysUnpaid() {
        // Before any theme is chosen, the app starts in light mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        // The dark theme chosen in Settings applies from the next start of the app.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lesson_theme", "Dark").commit()
        // The app starts Koin in onCreate, and Koin refuses a second start, so the running graph
        // is stopped before calling onCreate again.
        stopKoin()
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        val main = launch(AppLaunchActivity::class.java)
        // Only the night bits of uiMode are compared, since the other bits hold the device type.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertFalse(premium().isPremium())
    }

    @Test
    fun olderStartInitialisesMoPubAndOpensMain() {
        launch(SplashScreenActivity::class.java)
        // MoPub finishes its initialisation on a background thread.
        assertTrue(waitFor { MoPub.isSdkInitialized().takeIf { it } } ?: false)
        assertFalse(premium().isPremium())
    }

    @Test
    fun purchaseUpdatesGrantOnlyPurchasedSubscriptions() {
        val service = BillingService(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // The listener is private, so it is read by reflection to deliver results as the billing
        // library would.
        val listener = BillingService::class.java.getDeclaredField("purchasesUpdatedListener")
            .apply { isAccessible = true }.get(service) as PurchasesUpdatedListener
        fun purchase(product: String, state: Int) =
            Purchase("""{"productId":"$product","purchaseState":$state,"purchaseToken":"t-$product","acknowledged":false}""", "")
        fun update(code: Int, vararg purchases: Purchase) =
            listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases.toList())

        // Play's purchase JSON: purchaseState 0 is purchased, 4 pending.
        update(BillingResponseCode.USER_CANCELED, purchase(BillingConstant.PREMIUM_FEATURE_MONTHLY, 0))
        // An OK result whose purchase is only pending still grants nothing, any more than a
        // cancelled one.
        update(BillingResponseCode.OK, purchase(BillingConstant.PREMIUM_FEATURE_MONTHLY, 4))
        idle()
        assertFalse(premium().isPremium())

        // A purchased yearly product sets only premiumYearly; premiumMonthly stays false until a
        // monthly purchase arrives.
        update(BillingResponseCode.OK, purchase(BillingConstant.PREMIUM_FEATURE_YEARLY, 0))
        idle()
        assertTrue(premium().premiumYearly)
        assertFalse(premium().premiumMonthly)
        update(BillingResponseCode.OK, purchase(BillingConstant.PREMIUM_FEATURE_MONTHLY, 0))
        assertTrue(premium().premiumMonthly)
    }

    @Test
    fun subjectsLessonsActivitiesAndFilesPersistAcrossRestarts() {
        // A new SubjectDatabase is used, so nothing depends on instances from Koin.
        val realm = SubjectDatabase().openDatabase()
        realm.executeTransactionAsync {
            it.copyToRealmOrUpdate(Subject().apply {
                name = "Maths"
                isFavourite = true
                lessons.add(Lesson().apply {
                    name = "Fractions"
                    activities.add(LessonActivity().apply { name = "Warm-up"; note = "Quick" })
                    resources.add(LessonResource().apply { name = "Sheet"; uri = "content://sheet" })
                })
            })
        }
        // Closing, then opening a second instance, makes the checks read back what was stored
        // rather than the objects written.
        realm.close()

        val reopened = SubjectDatabase().openDatabase()
        val subject = reopened.where(Subject::class.java).findAll().single()
        assertEquals("Maths", subject.name)
        assertTrue(subject.isFavourite)
        val lesson = subject.lessons.single()
        assertEquals("Fractions", lesson.name)
        assertEquals("Quick", lesson.activities.single().note)
        assertEquals("content://sheet", lesson.resources.single().uri)
        reopened.close()
    }

    @Test
    fun versionOneFileMigratesToVersionFour() {
        val file = File(app.filesDir, "subject.realm")
        // A hand-written version 1 file: the lesson has no isFavourite, the activity no note, and
        // the resource a file path where later versions keep a Uri.
        file.writeText(
            """{"version":1,"classes":{
              "Subject":[{"id":"s","name":"Maths","description":"","color":-1,"lessons":["l"]}],
              "Lesson":[{"id":"l","name":"Fractions","note":"","general":"","introduction":"","activities":["a"],"resources":["r"]}],
              "LessonActivity":[{"id":"a","name":"Warm-up","studentTask":"","teacherTask":"","presentation":""}],
              "LessonResource":[{"id":"r","mimeType":"text/plain","name":"Sheet","path":"/sdcard/sheet.txt","note":""}]}}"""
        )

        val realm = SubjectDatabase().openDatabase()
        val lesson = realm.where(Subject::class.java).findAll().single().lessons.single()
        assertEquals("Fractions", lesson.name)
        // Fields missing from version 1 read back as defaults: false for isFavourite, "" for note.
        assertFalse(lesson.isFavourite)
        assertEquals("", lesson.activities.single().note)
        assertEquals(Uri.fromFile(File("/sdcard/sheet.txt")).toString(), lesson.resources.single().uri)
        realm.close()

        val saved = JsonParser.parseString(file.readText()).asJsonObject
        // Opening the database also rewrites the file at version 4, without the old path field.
        assertEquals(4, saved["version"].asInt)
        val resource = saved["classes"].asJsonObject["LessonResource"].asJsonArray[0].asJsonObject
        assertFalse(resource.has("path"))
    }
}
