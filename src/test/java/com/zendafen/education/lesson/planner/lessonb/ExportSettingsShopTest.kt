/*
 * Drives the app under Robolectric to check lesson export to a .les JSON file, markdown and PDF,
 * the extra lesson-menu items, the settings screen, and the shop without billing; it also calls
 * the markdown and HTML builders directly. Most screen tests first seed a subject holding a fixed
 * two-activity lesson with an asynchronous Realm write and select it through AppStateManager. They
 * then open screens, click menu items by ID, pick rows from MaterialDialog lists and answer the
 * document picker with a temp file. Work that ends on other threads is awaited by idling the main
 * looper in a polling loop. The two shadow classes at the end replace WebView printing and
 * PrintManager, so the PDF test can capture the job that would be printed.
 */
package com.zendafen.education.lesson.planner.lessonb

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.gson.JsonParser
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.ui.activity.ExportPreviewActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import com.zendafen.education.lesson.planner.lessonb.ui.activity.PdfPageMargin
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant
import com.zendafen.education.lesson.planner.lessonb.ui.activity.ShopActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SubjectActivity
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.getHtmlLessonPlan
import com.zendafen.education.lesson.planner.lessonb.util.toMarkdownString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.io.File
import com.afollestad.materialdialogs.R as DialogR
import com.afollestad.materialdialogs.color.R as ColorR

/** Export (.les, markdown, PDF), the lesson menu extras, Settings and Shop: jobs 15 to 20 and their rules. */
class ExportSettingsShopTest : AppTest() {
    /**
     * Files handed to the app through the document picker are created here and removed after each
     * test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * A getter rather than a stored value, because each test gets a new application and a new
     * Koin, and AppTest stops Koin after every test; a cached container would belong to an earlier
     * test.
     */
    private val koin get() = GlobalContext.get()
    /**
     * Read afresh on each use for the same reason: app is the current test's application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun activity(name: String, teacher: String, student: String, presentation: String, note: String) =
        LessonActivity().also {
            it.name = name; it.teacherTask = teacher; it.studentTask = student; it.presentation = presentation; it.note = note
        }

    /**
     * Warm up's teacher task splits into two parts at its --- line and its presentation into
     * three, so that activity yields three table rows in the HTML plan; Practice has no separators
     * and yields one. The HTML test counts these 3 + 1 rows.
     */
    private fun lesson() = Lesson().apply {
        name = "Fractions"; general = "Halves"; note = "Bring rulers"
        activities.add(activity("Warm up", "Greet\n---\nCheck homework", "Listen", "Slide 1\n---\nSlide 2\n---\nSlide 3", "Short"))
        activities.add(activity("Practice", "Help", "Solve", "Sheet", "Pairs"))
    }

    /** Stores a subject holding [lesson] and selects both, as the subject and lesson lists do. */
    private fun seed(lesson: Lesson = lesson()): Lesson {
        val subject = Subject().apply { name = "Maths"; lessons.add(lesson) }
        // The write runs asynchronously, so the stored subject only becomes visible after the main
        // looper has been idled. The ids are read from the unmanaged objects, and
        // copyToRealmOrUpdate stores the copies under those same ids.
        koin.get<SubjectDatabase>().openDatabase().executeTransactionAsync { it.copyToRealmOrUpdate(subject) }
        koin.get<AppStateManager>().apply { currentSubjectId = subject.id; currentLessonId = lesson.id }
        return lesson
    }

    /**
     * Idling after setup delivers the finished write and any change listeners, so the screen shows
     * the seeded lesson before the test clicks anything.
     */
    private fun lessonScreen() = Robolectric.buildActivity(LessonDetailActivity::class.java).setup().get().also { idle() }

    /** Runs the main looper until [done] holds, while work sent to Dispatchers.IO runs on its threads. */
    private fun waitFor(done: () -> Boolean) {
        // Unlike AppTest's waitFor, this one takes a Boolean and fails the test instead of
        // returning null; 200 rounds of 25 ms give roughly five seconds of waiting.
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
        fail("timed out")
    }

    /**
     * The cast fails if the newest dialog is not a MaterialDialog, which is why the theme check
     * reads its AlertDialog separately.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun MaterialDialog.choose(index: Int) {
        val list: RecyclerView = getRecyclerView()
        // Robolectric does not lay out the dialog's list, so there are no view holders until it is
        // measured and laid out; a 1080 by 2000 area binds the rows. A position that does not fit
        // would give null and fail on the !! below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    private fun MaterialDialog.ok() {
        // Idling afterwards runs whatever the button's callback posted, such as saving a value or
        // closing the dialog.
        getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    /** Lesson screen → Export → the option at [index] (0 .les, 1 markdown, 2 PDF); premium is bought first. */
    private fun export(index: Int): LessonDetailActivity {
        koin.get<PremiumData>().premiumMonthly = true
        // ShadowActivity.clickMenuItem passes 2 as the menu item's ID, not its position, so this
        // relies on the lesson screen giving Export the item ID 2.
        return lessonScreen().also { shadowOf(it).clickMenuItem(2); latestDialog().choose(index) }
    }

    /**
     * The intent that the export choice started is replayed to build the preview, so the preview
     * receives the same extras the app sent.
     */
    private fun preview(index: Int): ExportPreviewActivity = Robolectric.buildActivity(
        ExportPreviewActivity::class.java, shadowOf(export(index)).nextStartedActivity
    ).setup().get().also { idle() }

    /** Answers the document picker [activity] opened with a new file under the test's temp dir. */
    private fun answerPicker(activity: Activity, name: String): File {
        val file = tmp.newFile(name)
        // The app asks for a file with startActivityForResult; nextStartedActivityForResult hands
        // the test that pending request so it can reply to it.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        // A file URI points the app's write at the temp file; the result goes back to the same
        // request, as a real picker would send it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The app writes off the main thread, so the test waits until the file has content; an
        // export that writes nothing would time out here.
        waitFor { file.length() > 0 }
        return file
    }

    @Test
    fun exportLesWritesTheLessonJsonToThePickedFile() {
        val lesson = seed()
        // The .les file is JSON; the test checks the lesson's id, its name and that activities
        // keep their order, with Practice at index 1.
        val json = JsonParser.parseString(answerPicker(export(0), "lesson1.les").readText()).asJsonObject
        assertEquals(lesson.id, json["id"].asString)
        assertEquals("Fractions", json["name"].asString)
        assertEquals("Practice", json["activities"].asJsonArray[1].asJsonObject["name"].asString)
    }

    @Test
    fun markdownPreviewRendersTheLessonAndExportsMdFile() {
        seed()
        val preview = preview(1)
        val shown = preview.requireViewById<TextView>(R.id.mdContent).text.toString()
        // A # in the shown text would mean the raw markdown was shown rather than rendered, while
        // the title still leads the text.
        assertTrue(shown, shown.startsWith("Fractions") && "Practice" in shown && "#" !in shown)

        // Item ID 1 on the preview screen saves the markdown; the file then holds the source, with
        // # before the title and ### before each activity.
        shadowOf(preview).clickMenuItem(1)
        val md = answerPicker(preview, "lesson1.md").readText()
        assertTrue(md, md.startsWith("# Fractions\n") && "### Practice" in md)
    }

    @Test
    @Config(shadows = [PrintableWebView::class, RecordingPrintManager::class])
    fun pdfPreviewLoadsTheHtmlPlanAndPrintsIt() {
        seed()
        // The value is ARGB with full alpha; the page is expected to contain #123456, so the
        // colour reaches the CSS without its alpha byte.
        prefs.edit().putInt(SettingsConstant.PDF_TITLE_COLOR, 0xFF123456.toInt()).commit()
        val preview = preview(2)
        val webView = preview.requireViewById<WebView>(R.id.webView)
        // PrintableWebView records the load only on a later turn of the main looper, and the HTML
        // is built off the main thread, so the test polls.
        waitFor { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        val mathjax = app.resources.openRawResource(R.raw.mathjax).reader().readText()
        // The length check stops the containment check from passing on a near-empty resource;
        // containment shows the script's whole text is inlined into the page.
        assertTrue(mathjax.length > 100_000 && mathjax in html)
        // Practice is the second activity of section 2, so its heading is numbered 2.2.
        assertTrue("color: #123456;" in html && "<h3>2.2. Practice</h3>" in html)

        // On the PDF preview, item ID 1 prints; the job goes to RecordingPrintManager.
        shadowOf(preview).clickMenuItem(1)
        // Shadow.extract gives back the shadow behind the system service, which holds the recorded
        // job.
        val printer = Shadow.extract<RecordingPrintManager>(preview.getSystemService(PrintManager::class.java))
        waitFor { printer.name != null }
        assertEquals("Fractions", printer.name)
        // The adapter was made from the WebView's loaded page, so equal HTML shows that the print
        // uses exactly what the preview displayed.
        assertEquals(html, (printer.adapter as PrintableWebView.Adapter).html)
    }

    @Test
    fun lessonMenuOpensShopShowsTableHelpAndHidesTheFab() {
        seed()
        val screen = lessonScreen()
        // Menu item IDs 1, 3 and 4 open the shop, show the tables help and toggle the button.
        shadowOf(screen).clickMenuItem(1)
        assertEquals(ShopActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        shadowOf(screen).clickMenuItem(3)
        val help = latestDialog()
        assertEquals("Tables in PDF", help.requireViewById<TextView>(DialogR.id.md_text_title).text.toString())
        assertTrue("Check the homework" in (help.getCustomView() as TextView).text)

        val fab = screen.requireViewById<View>(R.id.fab)
        shadowOf(screen).clickMenuItem(4)
        // Hiding uses INVISIBLE, not GONE, and a second click shows the button again.
        assertEquals(View.INVISIBLE, fab.visibility)
        shadowOf(screen).clickMenuItem(4)
        assertEquals(View.VISIBLE, fab.visibility)
    }

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { idle() }

    /**
     * The preferences fragment sits in the R.id.settings container; the !! fails the test when no
     * preference has that key.
     */
    private fun SettingsActivity.click(key: String) {
        (supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat)
            .findPreference<Preference>(key)!!.performClick()
        idle()
    }

    /**
     * isVisible reports the preference's own flag, which is what the premium check switches.
     */
    private fun SettingsActivity.pdfCategoryShown() =
        (supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat)
            .findPreference<Preference>(SettingsConstant.EXPORT_PDF_CATEGORY)!!.isVisible

    @Test
    fun settingsDisableMarkdownSetSubjectColourAndSwitchThemeAtOnce() {
        val settings = settings()
        val preferences = koin.get<MainPreferences>()
        settings.click(SettingsConstant.DISABLE_MARKDOWN)
        assertTrue(preferences.isMarkdownDisable)

        settings.click(SettingsConstant.DEFAULT_SUBJECT_COLOR)
        latestDialog().apply {
            val grid = requireViewById<RecyclerView>(ColorR.id.colorPresetGrid)
            // The expected colour is entry 2 of R.array.color_list, so the grid's preset order
            // must match that array.
            grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            ok()
        }
        assertEquals(app.resources.getIntArray(R.array.color_list)[2], preferences.defaultSubjectColor)

        settings.click(SettingsConstant.LESSON_THEME)
        // The theme picker is an AppCompat AlertDialog, not a MaterialDialog, so latestDialog's
        // cast would fail here.
        val themes = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 of the theme list is expected to set MODE_NIGHT_YES at once, without
        // restarting the screen.
        themes.listView.performItemClick(null, 1, 1)
        idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun defaultLessonTextsEditedInSettingsFillNewLessons() {
        val settings = settings()
        val keys = with(SettingsConstant) {
            listOf(DEFAULT_LESSON_GENERAL, DEFAULT_LESSON_ACTIVITY_NAME, DEFAULT_LESSON_ACTIVITY_TEACHER,
                DEFAULT_LESSON_ACTIVITY_STUDENT, DEFAULT_LESSON_ACTIVITY_PRESENTATION, DEFAULT_LESSON_ACTIVITY_NOTE, DEFAULT_LESSON_NOTE)
        }
        // Each key opens a dialog with a single R.id.textField; storing text of plus the key makes
        // every saved value traceable to the key that set it.
        for (key in keys) {
            settings.click(key)
            latestDialog().apply { requireViewById<EditText>(R.id.textField).setText("text of $key"); ok() }
        }

        val subject = Subject()
        koin.get<SubjectDatabase>().openDatabase().executeTransactionAsync { it.copyToRealmOrUpdate(subject) }
        koin.get<AppStateManager>().currentSubjectId = subject.id
        // Pressing the subject screen's button creates a lesson, which is expected to take the
        // default texts saved above.
        Robolectric.buildActivity(SubjectActivity::class.java).setup().get().requireViewById<View>(R.id.fab).performClick()
        idle()
        // findFirst assumes the button created the only lesson in the database.
        val lesson = koin.get<SubjectDatabase>().openDatabase().where(Lesson::class.java).findFirst()!!
        val activity = lesson.activities[0]!!
        val stored = listOf(lesson.general, activity.name, activity.teacherTask, activity.studentTask,
            activity.presentation, activity.note, lesson.note)
        // stored lists the fields in the same order as keys, so a default that lands in the wrong
        // field shows up as swapped entries.
        assertEquals(keys.map { "text of $it" }, stored)
    }

    @Test
    fun settingsForUnpaidUserHidePdfCategoryAndShowTheBanner() {
        val settings = settings()
        // No premium flag has been set, so the user counts as unpaid: the PDF settings are hidden
        // and the banner ad shows.
        assertFalse(settings.pdfCategoryShown())
        assertEquals(View.VISIBLE, settings.requireViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun premiumSettingsShowPdfCategoryWithoutBannerAndSaveMarginsFromTheSheet() {
        koin.get<PremiumData>().premiumYearly = true
        val settings = settings()
        assertTrue(settings.pdfCategoryShown())
        // For a premium user the ad takes no space at all: GONE rather than INVISIBLE.
        assertEquals(View.GONE, settings.requireViewById<View>(R.id.adView).visibility)

        settings.click(SettingsConstant.PDF_PAGE_MARGIN)
        latestDialog().apply {
            // Each field's number is expected at the same position in PdfPageMargin: field 1
            // first, field 4 last.
            listOf(R.id.textField1 to "1.5", R.id.textField2 to "2.5", R.id.textField3 to "3.5", R.id.textField4 to "0.5")
                .forEach { (id, text) -> requireViewById<EditText>(id).setText(text) }
            ok()
        }
        assertEquals(PdfPageMargin(1.5f, 2.5f, 3.5f, 0.5f), koin.get<MainPreferences>().pdfPageMargin)

        // A cleared or non-numeric field keeps that side's margin.
        settings.click(SettingsConstant.PDF_PAGE_MARGIN)
        latestDialog().apply {
            requireViewById<EditText>(R.id.textField1).setText("")
            requireViewById<EditText>(R.id.textField2).setText("two")
            requireViewById<EditText>(R.id.textField4).setText("1")
            ok()
        }
        // Traced: field 1 is empty and keeps 1.5, field 2 holds two and keeps 2.5, field 3 is
        // untouched and keeps 3.5, and field 4 holds 1, giving 1.0.
        assertEquals(PdfPageMargin(1.5f, 2.5f, 3.5f, 1.0f), koin.get<MainPreferences>().pdfPageMargin)
    }

    @Test
    fun shopWithoutBillingShowsFeaturesKeepsBuyingOffAndReportsNotPurchased() {
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        // Advances the main looper's clock by two seconds so that delayed posts up to then run
        // before the shop's state is read.
        shadowOf(shop.mainLooper).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue("Import and export lessons" in shop.activityLayout.featureTextView.text)
        // With no billing connection the shop still lists its features, but buying is disabled,
        // the price is hidden and the ad shows.
        assertFalse(shop.activityLayout.purchaseButton.isEnabled)
        assertEquals(View.GONE, shop.activityLayout.priceTextView.visibility)
        assertEquals(View.VISIBLE, shop.activityLayout.adView.visibility)

        // The status button opens a dialog, even without billing, reporting that nothing has been
        // purchased.
        shop.activityLayout.purchaseStatusButton.performClick()
        idle()
        val message = latestDialog().requireViewById<TextView>(DialogR.id.md_text_message).text.toString()
        assertEquals(app.getString(R.string.shop_activity_not_purchase_status), message)
    }

    @Test
    fun markdownOfALessonHasItsSectionsAndActivitiesInOrder() {
        // Builds the lines expected for one activity, for example ### Warm up, #### 1. Teacher,
        // Greet, ---, Check homework, then #### 2. Student, and so on; texts[i] supplies the body
        // for the i-th heading.
        fun section(name: String, vararg texts: String) = listOf("### $name") + listOf("Teacher", "Student", "Presentation", "Note")
            .flatMapIndexed { i, title -> listOf("#### ${i + 1}. $title") + texts[i].lines() }
        val expected = listOf("# Fractions", "## General", "Halves", "## Activities") +
            section("Warm up", "Greet\n---\nCheck homework", "Listen", "Slide 1\n---\nSlide 2\n---\nSlide 3", "Short") +
            section("Practice", "Help", "Solve", "Sheet", "Pairs") + listOf("## Note", "Bring rulers")
        // Lines are trimmed and blank lines dropped, so only the content and order of lines is
        // compared, not spacing or indentation.
        assertEquals(expected, lesson().toMarkdownString(app).lines().map { it.trim() }.filter { it.isNotEmpty() })

        val table = "Day | Topic\n--- | ---\nMonday | Halves"
        // A markdown table in the general text is expected to pass through into the output
        // unchanged.
        val md = Lesson().apply { general = table }.toMarkdownString(app)
        assertTrue(md, table in md)
    }

    @Test
    fun htmlPlanTakesSettingsColoursAndMarginsSplitsRowsAndNumbersActivities() {
        val colours = with(SettingsConstant) {
            listOf(PDF_TITLE_COLOR, PDF_HEADING_1_COLOR, PDF_HEADING_2_COLOR, PDF_TABLE_HEADER_BACKGROUND, PDF_TABLE_HEADER_TEXT_COLOR)
        }
        prefs.edit().apply {
            // Traced: i = 0 gives 0xFF000000 + 0x111111 = 0xFF111111, written as #111111, and i =
            // 4 gives 0x555555 for the table header text.
            colours.forEachIndexed { i, key -> putInt(key, 0xFF000000.toInt() + 0x111111 * (i + 1)) }
            putFloat(SettingsConstant.PDF_PAGE_MARGIN_TOP, 1.0f)
            putFloat(SettingsConstant.PDF_PAGE_MARGIN_BOTTOM, 2.5f)
            putFloat(SettingsConstant.PDF_PAGE_MARGIN_LEFT, 3.5f)
            putFloat(SettingsConstant.PDF_PAGE_MARGIN_RIGHT, 0.5f)
        }.commit()
        // An empty KoinComponent gives the builder access to Koin. Collapsing whitespace and the
        // gaps between tags lets the fragments below match however the HTML is indented.
        val html = app.getHtmlLessonPlan(object : KoinComponent {}, lesson())
            .replace(Regex("\\s+"), " ").replace("> <", "><")

        // Row two of Warm up holds Check homework, an empty student cell because Listen has no
        // second part, and Slide 2; row three holds only Slide 3. The cells are 30%, 30% and 40%
        // wide.
        for (part in listOf(
            "h1 { color: #111111; } h2 { color: #222222; } h3 { color: #333333; }",
            "background-color: #444444; color: #555555 }",
            "margin-top: 1.0cm; margin-bottom: 2.5cm; margin-left: 3.5cm; margin-right: 0.5cm;",
            "<h3>2.1. Warm up</h3>", "<h3>2.2. Practice</h3>",
            """<tr><td style="width: 30%;"><p>Check homework</p></td><td style="width: 30%;"></td><td style="width: 40%;"><p>Slide 2</p></td></tr>""",
            """<tr><td style="width: 30%;"></td><td style="width: 30%;"></td><td style="width: 40%;"><p>Slide 3</p></td></tr></tbody>""",
        )) assertTrue(part, part in html)
        // The activities give 3 + 1 body rows; the extra 2 are counted as well, for a total of
        // six.
        assertEquals(4 + 2, Regex("<tr>").findAll(html).count())
    }
}

/**
 * Robolectric's WebView gives no print adapter and holds its page at once. This one loads the page
 * on a later turn of the main looper and then tells its client, as a real one does; its adapter
 * keeps the HTML its WebView had loaded.
 */
@Implements(WebView::class)
class PrintableWebView : ShadowWebView() {
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        // The client's page-load callbacks run at once, but the load itself is recorded only after
        // the main looper runs, so lastLoadDataWithBaseURL stays null until the test idles.
        performSuccessfulPageLoadClientCallbacks()
        Handler(Looper.getMainLooper()).post { super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl) }
    }

    /**
     * Does nothing when asked to lay out or write; it only carries the page HTML for the test to
     * compare.
     */
    class Adapter(val html: String?) : PrintDocumentAdapter() {
        override fun onLayout(old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?, callback: LayoutResultCallback?, extras: Bundle?) {}
        override fun onWrite(pages: Array<out PageRange>?, file: ParcelFileDescriptor?, cancel: CancellationSignal?, callback: WriteResultCallback?) {}
    }

    @Implementation
    protected fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter =
        Adapter(lastLoadDataWithBaseURL?.data)
}

/** Robolectric has no print service: this PrintManager records the job it is asked to print. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    /**
     * name and adapter stay null until print is called; the PDF test polls name to know that the
     * print request arrived.
     */
    var name: String? = null
    var adapter: PrintDocumentAdapter? = null

    @Implementation
    protected fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        name = printJobName
        adapter = documentAdapter
        // No print service exists, so no PrintJob is returned.
        return null
    }
}
