/*
 * Drives the lesson screens in Robolectric against the app's real Koin graph and database: seed()
 * stores one subject and lesson and marks both as the current selection in AppStateManager, then
 * each test opens a screen, clicks through its views, dialogs and popup menus, and checks both
 * what is shown and what stored() reads back. The helpers cooperate in a fixed order: layout()
 * measures the window so RecyclerView rows exist, row() and card() fetch a bound row, and
 * okSheet() completes whichever MaterialDialog opened last. Because writes and imports finish on
 * later looper turns, most steps end with idle(), and snackbar() waits for text to appear.
 */
package com.zendafen.education.lesson.planner.lessonb

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.tabs.TabLayout
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.model.MediaFile
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.database.LessonResource
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.databinding.RvItemLessonActivityBinding
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonActivityOrderActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SubjectActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SubjectViewModel
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.GeneralFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.LessonActivityFragment
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.time.Duration

/** Importing a lesson (job 9), the lesson screen with its pages (jobs 10 to 13) and the activity order (14). */
class LessonTest : AppTest() {

    /**
     * Read through GlobalContext on every access, so a Koin graph restarted by the app is still
     * the one used.
     */
    private val koin get() = GlobalContext.get()
    /**
     * Opened once per test on first use; the tests read the same database the screens write to.
     */
    private val realm by lazy { koin.get<SubjectDatabase>().openDatabase() }

    /** Stores subject "Maths" with lesson "Fractions" holding these activities, and selects both as a tap would. */
    private fun seed(vararg activityNames: String): String {
        val lesson = Lesson().apply {
            name = "Fractions"; general = "Halves"; note = "Bring pizza"
            // Activities keep the order of the vararg, which the pager and the order screen show
            // as page and row order.
            activityNames.forEach { activities.add(LessonActivity().apply { name = it }) }
        }
        val subject = Subject().apply { name = "Maths"; lessons.add(lesson) }
        // The write is queued asynchronously, but the ids are taken from the unmanaged objects, so
        // they are known at once and stored in AppStateManager as the selection a screen opens on.
        realm.executeTransactionAsync { it.copyToRealmOrUpdate(subject) }
        koin.get<AppStateManager>().currentSubjectId = subject.id
        koin.get<AppStateManager>().currentLessonId = lesson.id
        return lesson.id
    }

    /**
     * Looks the lesson up by id on each call, so it sees what the screens saved; !! fails the test
     * if the lesson is gone.
     */
    private fun stored(lessonId: String) = realm.where(Lesson::class.java).equalTo("id", lessonId).findFirst()!!

    /**
     * Runs the activity through create, start and resume, then idles so its first page and data
     * are in place.
     */
    private fun detail() = Robolectric.buildActivity(LessonDetailActivity::class.java).setup().get().also { idle() }

    /** Picks a drawer page as a tap on it would. */
    private fun LessonDetailActivity.show(item: Long) = apply {
        // Passing true fires the drawer's listener, as a tap would, rather than only moving the
        // highlight; in these tests 2L shows activities, 3L files and 4L the note.
        requireViewById<MaterialDrawerSliderView>(R.id.navDrawer).setSelection(item, true)
        idle()
    }

    /**
     * The view of whatever fragment the drawer last put into mainContent; !! fails if no page is
     * shown.
     */
    private fun LessonDetailActivity.page() = supportFragmentManager.findFragmentById(R.id.mainContent)!!.requireView()

    /** Lays the screen out at phone size, so lists and the pager bind their rows. */
    private fun layout(activity: Activity) {
        idle()
        activity.window.decorView.apply {
            // Robolectric does not lay windows out, so without this exact 1080 by 1920 pass lists
            // bind no rows and view holders stay null.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
    }

    private fun row(activity: Activity, list: RecyclerView, position: Int): View {
        layout(activity)
        // Null means the row at that position is not bound, and !! then fails the test.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView, its child 0, so each activity page
     * is fetched like a list row and bound to its item binding.
     */
    private fun card(detail: LessonDetailActivity, position: Int) = RvItemLessonActivityBinding.bind(
        row(detail, detail.requireViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView, position))

    /**
     * Walks the tree depth first, each parent before its children, so the texts come out in
     * on-screen order.
     */
    private fun allViews(view: View): List<View> = listOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** Types into the open sheet's field and presses OK; returns what the field held before. */
    private fun okSheet(text: String, field: Int = R.id.textField): String {
        // Casting the most recent dialog assumes the action under test opened a MaterialDialog;
        // any other dialog throws.
        val sheet = ShadowDialog.getLatestDialog() as MaterialDialog
        val old = sheet.requireViewById<EditText>(field).text.toString()
        sheet.requireViewById<EditText>(field).setText(text)
        // Pressing the positive button runs the sheet's validation and save; when validation fails
        // the sheet stays open.
        sheet.getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        return old
    }

    /** The snackbar's text; waits a while, as an import reads its file on the IO dispatcher. */
    private fun snackbar(activity: Activity): String? =
        waitFor { activity.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() }

    /** Lets a shown snackbar time out and leave. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    private fun importFile(screen: SubjectActivity, content: String) {
        shadowOf(screen).clickMenuItem(1)
        // Taking the queued intent also consumes it, so a later call sees only intents started
        // after this one.
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        // The import reads this file through a file Uri, as it would read a document the user
        // picked.
        val file = File(app.filesDir, "picked.les").apply { writeText(content) }
        // Sends RESULT_OK back to the screen for the picker's own request, as the system would
        // after a pick.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun importShowsPremiumDialogToUnpaidUserAndTurnsAPickedFileIntoALesson() {
        seed("Warm-up")
        val screen = Robolectric.buildActivity(SubjectActivity::class.java).setup().get().also { idle() }
        // Menu item 1 is the import entry; before any purchase it must show the premium dialog
        // instead of the picker.
        shadowOf(screen).clickMenuItem(1)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(app.getString(R.string.lesson_detail_activity_premium_feature),
            dialog.requireViewById<TextView>(R.id.md_text_title).text.toString())
        // Null shows that no picker was started for the unpaid user.
        assertNull(shadowOf(screen).nextStartedActivityForResult)

        // Setting one subscription flag is enough for the second attempt to reach the picker.
        koin.get<PremiumData>().premiumMonthly = true
        importFile(screen, """{"name":"Shapes","activities":[{"name":"Quiz"}]}""")
        assertEquals(app.getString(R.string.subject_activity_import_success_mesage), snackbar(screen))
        val lessons = realm.where(Subject::class.java).findFirst()!!.lessons
        // The imported lesson is added after the existing one: ["Fractions", "Shapes"].
        assertEquals(listOf("Fractions", "Shapes"), lessons.map { it.name })
        assertEquals(listOf("Quiz"), lessons[1]!!.activities.map { it.name })

        // Lets the success snackbar leave first, so snackbar() cannot return its old text for the
        // failing import.
        settle()
        importFile(screen, "not a lesson")
        assertEquals(app.getString(R.string.subject_activity_import_error_message), snackbar(screen))
        // The managed list is live, so a size still of 2 proves the bad file added no lesson.
        assertEquals(2, lessons.size)
    }

    @Test
    fun lessonScreenDrawerHasItsPagesUnderSubjectAndLessonNamesAndShowsGeneralFirst() {
        seed("Warm-up")
        val detail = detail()
        layout(detail)
        val drawerTexts = allViews(detail.requireViewById(R.id.navDrawer)).mapNotNull { (it as? TextView)?.text?.toString() }
        // Empty TextViews in the drawer are dropped; what is left is header, lesson, the four
        // pages and the order entry, in tree order.
        assertEquals(listOf("Maths", "Fractions", "General", "Activities", "Files", "Note", "Change activity order"),
            drawerTexts.filter { it.isNotEmpty() })
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.mainContent) is GeneralFragment)
        assertEquals("General", detail.supportActionBar!!.subtitle)
        assertEquals("Fractions", detail.supportActionBar!!.title)

        var order: View = allViews(detail.requireViewById(R.id.navDrawer))
            .first { (it as? TextView)?.text == "Change activity order" }
        // The label has no click listener of its own, so the walk climbs to the first ancestor
        // that has one, the row a tap would hit.
        while (!order.hasOnClickListeners()) order = order.parent as View
        order.performClick()
        // The order entry opens a separate screen rather than a page in mainContent.
        assertEquals(LessonActivityOrderActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun generalAndNoteShowTheirTextAndTheFabEditsAndSavesIt() {
        val id = seed("Warm-up")
        val detail = detail()
        val fab = detail.requireViewById<View>(R.id.fab)
        // The General page's root view is the TextView itself, so the cast reads the lesson's
        // general text.
        assertEquals("Halves", (detail.page() as TextView).text.toString())
        fab.performClick()
        // okSheet returns the field's text before the edit, proving the sheet opened holding
        // "Halves".
        assertEquals("Halves", okSheet("Quarters"))
        assertEquals("Quarters", (detail.page() as TextView).text.toString())

        // The same FAB serves each page; on the note page it edits the note instead of the general
        // text.
        detail.show(4L)
        assertEquals("Bring pizza", (detail.page() as TextView).text.toString())
        fab.performClick()
        assertEquals("Bring pizza", okSheet("Bring cake"))
        assertEquals("Bring cake", (detail.page() as TextView).text.toString())
        // Both edits reach the database, not only the views.
        assertEquals(listOf("Quarters", "Bring cake"), stored(id).let { listOf(it.general, it.note) })
    }

    @Test
    fun activitiesPagerEditsExpandsAndFabAddsADefaultActivityAfterTheCurrentPage() {
        val id = seed("Warm-up", "Practice")
        val detail = detail().show(2L)
        val dots = detail.requireViewById<TabLayout>(R.id.indicator)
        // The indicator shows one tab per activity: two seeded, two tabs.
        assertEquals(2, dots.tabCount)
        assertEquals("Warm-up", card(detail, 0).activityName.text.toString())

        card(detail, 0).teacherContent.binding.editButton.performClick()
        okSheet("Explain halves")
        // The teacher card's edit button writes teacherTask in the database, and the card then
        // shows the new text.
        assertEquals("Explain halves", stored(id).activities[0]!!.teacherTask)
        assertEquals("Explain halves", card(detail, 0).teacherContent.binding.content.text.toString())

        val student = card(detail, 0).studentContent.binding
        student.expandButton.performClick()
        // The first press collapses the student section and the second opens it again.
        assertEquals(View.GONE, student.content.visibility)
        student.expandButton.performClick()
        assertEquals(View.VISIBLE, student.content.visibility)

        detail.requireViewById<View>(R.id.fab).performClick()
        idle()
        // With page 0 current, the FAB inserts a default "Activity" at index 1, between "Warm-up"
        // and "Practice", and the tab count rises from 2 to 3.
        assertEquals(listOf("Warm-up", "Activity", "Practice"), stored(id).activities.map { it.name })
        assertEquals(3, dots.tabCount)

        // After scrolling away and back, the pager may bind one item to another page's views.
        val item = LessonActivityFragment.LessonActivityItem(stored(id).activities[2]!!, Color.RED)
        // Two fresh bindings stand in for pages that already showed other items.
        val pages = List(2) { RvItemLessonActivityBinding.inflate(detail.layoutInflater) }
        pages.forEach { item.bindView(it, emptyList()) }
        // Binding the same item into both must set name and colour each time, so nothing depends
        // on a view's earlier state.
        assertEquals("Practice", pages[1].activityName.text.toString())
        assertEquals(Color.RED, pages[1].activityName.currentTextColor)
    }

    @Test
    fun deletingAnActivityIsRefusedForTheLastOne() {
        val id = seed("Warm-up", "Practice")
        val detail = detail().show(2L)
        // Presses the card's delete button and confirms the dialog, as a user would.
        fun delete(position: Int) {
            card(detail, position).deleteButton.performClick()
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
            idle()
        }

        // Removing "Practice" from two activities is allowed, and no snackbar appears.
        delete(1)
        assertEquals(listOf("Warm-up"), stored(id).activities.map { it.name })
        assertNull(detail.window.decorView.findViewById<View>(R.id.snackbar_text))
        // Deleting "Warm-up", now the only activity, is refused: the list stays the same and a
        // warning snackbar is shown.
        delete(0)
        assertEquals(listOf("Warm-up"), stored(id).activities.map { it.name })
        assertEquals(app.getString(R.string.lesson_detail_activity_delete_activity_warning), snackbar(detail))
    }

    @Test
    fun filesPickOpensEditsAndDeletesAResource() {
        // Set before the screen opens, so the files page behaves as it does for a paying user.
        koin.get<PremiumData>().premiumMonthly = true
        val id = seed("Warm-up")
        val detail = detail().show(3L)
        detail.requireViewById<View>(R.id.fab).performClick()
        val picker = shadowOf(detail).nextStartedActivityForResult.intent
        // The FAB on the files page starts the FilePickerActivity rather than the system document
        // picker.
        assertEquals(FilePickerActivity::class.java.name, picker.component!!.className)
        val uri = Uri.parse("content://downloads/plan.pdf")
        // The picker hands back its choice as a list of MediaFile under "MEDIA_FILES"; here one
        // PDF.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
            "MEDIA_FILES", arrayListOf(MediaFile("plan.pdf", "application/pdf", uri))))
        idle()
        // single() fails unless exactly one resource was stored from the single pick.
        val resource = stored(id).resources.single()
        assertEquals(listOf("plan.pdf", "application/pdf", uri.toString()), listOf(resource.name, resource.mimeType, resource.uri))

        // The files page's root view is the RecyclerView of resources.
        val list = detail.page() as RecyclerView
        row(detail, list, 0).performClick()
        val open = shadowOf(detail).nextStartedActivity
        // Tapping a resource starts ACTION_VIEW with the stored Uri and MIME type.
        assertEquals(listOf(Intent.ACTION_VIEW, uri, "application/pdf"), listOf(open.action, open.data, open.type))
        // Once Robolectric checks that some activity handles the intent, the same tap finds none,
        // and the screen shows its open-file error instead.
        shadowOf(app).checkActivities(true)
        row(detail, list, 0).performClick()
        assertEquals(app.getString(R.string.lesson_detail_activity_open_file_error), snackbar(detail))

        row(detail, list, 0).requireViewById<View>(R.id.resourceMoreButton).performClick()
        // Popup item 1 opens the edit sheet, whose first field holds the resource name.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        // An empty name is refused: the old name "plan.pdf" is returned, the sheet stays open and
        // its first field shows a warning.
        assertEquals("plan.pdf", okSheet("", R.id.textField1))
        val sheet = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(sheet.isShowing)
        assertEquals(app.getString(R.string.lesson_detail_activity_file_name_warning),
            sheet.requireViewById<EditText>(R.id.textField1).error.toString())
        sheet.requireViewById<EditText>(R.id.textField2).setText("Print twice")
        // With a name entered, OK saves both fields and closes the sheet.
        okSheet("Lesson plan", R.id.textField1)
        assertFalse(sheet.isShowing)
        assertEquals(listOf("Lesson plan", "Print twice"), stored(id).resources.single().let { listOf(it.name, it.note) })
        assertEquals("Lesson plan", row(detail, list, 0).requireViewById<TextView>(R.id.resourceName).text.toString())

        row(detail, list, 0).requireViewById<View>(R.id.resourceMoreButton).performClick()
        // Popup item 2 deletes the resource from both the database and the list.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0)
        idle()
        assertEquals(0, stored(id).resources.size)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun orderScreenIsTitledWithTheLessonAndADragReordersAndSaves() {
        val id = seed("Warm-up", "Practice", "Review")
        val order = Robolectric.buildActivity(LessonActivityOrderActivity::class.java).setup().get().also { idle() }
        // The order screen's title is the lesson's name.
        assertEquals("Fractions", order.title)
        val list = order.requireViewById<RecyclerView>(R.id.recyclerView)
        // Lays the screen out again before each read, so the rows reflect the adapter's current
        // data.
        fun shown() = (0 until 3).map { row(order, list, it).requireViewById<TextView>(R.id.lessonActivityTitle).text.toString() }
        assertEquals(listOf("Warm-up", "Practice", "Review"), shown())

        // What ItemTouchHelper calls while the drag button drags the first row past the last and lets go.
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(list.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Reads ItemTouchHelper's private callback, which assumes the helper is the list's first
        // item decoration.
        val first = list.findViewHolderForAdapterPosition(0)!!
        first.itemView.requireViewById<View>(R.id.dragButton).dispatchTouchEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        val last = list.findViewHolderForAdapterPosition(2)!!
        // onMove returns whether the callback accepts the move; only then is onMoved reported,
        // moving position 0 to 2.
        if (drag.onMove(list, first, last)) drag.onMoved(list, first, 0, last, 2, 0, 0)
        // The idle state is what ItemTouchHelper reports on release, and the saved order is
        // checked only after it.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        idle()
        // Moving the first row past the last shifts the others up: Warm-up, Practice, Review
        // becomes Practice, Review, Warm-up.
        assertEquals(listOf("Practice", "Review", "Warm-up"), stored(id).activities.map { it.name })
        assertEquals(listOf("Practice", "Review", "Warm-up"), shown())

        // A rename made straight in the database, not on the screen, must still reach the list.
        realm.executeTransactionAsync { r -> r.where(Lesson::class.java).equalTo("id", id).findFirst()!!.activities[1]!!.name = "Recap" }
        idle()
        // Only the renamed middle row changes, so the list follows database changes after the
        // reorder as well.
        assertEquals(listOf("Practice", "Recap", "Warm-up"), shown())
    }

    @Test
    fun lesFileRoundTripGivesANewLessonWithFreshIdsAndNoResources() {
        // The resource is added after seeding so the original lesson has something the copy must
        // leave out.
        val id = seed("Warm-up", "Practice")
        realm.executeTransactionAsync { r ->
            r.where(Lesson::class.java).equalTo("id", id).findFirst()!!.resources.add(LessonResource().apply { name = "plan.pdf" })
        }
        val database = koin.get<SubjectDatabase>()

        // Exports the selected lesson to its JSON text with one view model and imports that text
        // with the other.
        SubjectViewModel(database, app).addNewLessonFromString(LessonDetailViewModel(database, app).getLessonJsonString())

        // Destructuring takes the first two lessons in order: the seeded one, then the imported
        // copy.
        val (original, copy) = realm.where(Subject::class.java).findFirst()!!.lessons
        assertEquals(id, original.id)
        assertEquals(1, original.resources.size)
        assertNotEquals(id, copy.id)
        assertEquals(listOf("Fractions", "Halves", "Bring pizza"), listOf(copy.name, copy.general, copy.note))
        assertEquals(listOf("Warm-up", "Practice"), copy.activities.map { it.name })
        // No activity of the copy shares an id with any activity of the original, so the two
        // lessons stay separate.
        assertTrue(copy.activities.none { a -> original.activities.any { it.id == a.id } })
        assertEquals(0, copy.resources.size)
    }
}
