/*
 * Robolectric tests that drive the subject list screen and a subject's lesson screen through their
 * real views, with one Realm instance from the Koin container as the shared state. Rows are
 * written with asynchronous transactions and read back through list(), which calls idle() and then
 * forces a fixed-size layout so that every row's view holder exists. Row menus are reached through
 * the latest popup that ShadowPopupMenu recorded, and edit sheets through the latest dialog, so
 * each helper must run right after the click that opened them. Assertions check both the rows on
 * screen and the stored objects.
 */
package com.zendafen.education.lesson.planner.lessonb

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mancj.materialsearchbar.MaterialSearchBar
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.database.LessonResource
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SettingsConstant
import com.zendafen.education.lesson.planner.lessonb.ui.activity.ShopActivity
import com.zendafen.education.lesson.planner.lessonb.ui.activity.SubjectActivity
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import io.realm.RealmModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** The subject list and its drawer (MainActivity) and a subject's lessons (SubjectActivity): jobs 3 to 8. */
class SubjectsTest : AppTest() {

    /**
     * Opened lazily, on first use inside a test, so the Koin context already exists; every helper
     * shares this instance, and reads see rows written by the app and by store().
     */
    private val realm by lazy { GlobalContext.get().get<SubjectDatabase>().openDatabase() }

    /**
     * copyToRealmOrUpdate replaces a row that has the same primary key instead of adding a second
     * one. The write is asynchronous, so tests check its effect through names(), whose list() call
     * idles first.
     */
    private fun store(vararg subjects: Subject) =
        realm.executeTransactionAsync { r -> subjects.forEach { r.copyToRealmOrUpdate(it) } }

    /**
     * Because lessons is a vararg after a defaulted parameter, a caller that passes lessons must
     * give favourite by position, as in subject("Art", false, lesson("Colours")).
     */
    private fun subject(name: String, favourite: Boolean = false, vararg lessons: Lesson) =
        Subject().apply { this.name = name; isFavourite = favourite; this.lessons.addAll(lessons) }

    /** A lesson with one activity and one file. */
    private fun lesson(name: String, favourite: Boolean = false) = Lesson().apply {
        this.name = name
        isFavourite = favourite
        // One activity and one resource per lesson, so the delete tests can check that both are
        // removed along with their lesson.
        activities.add(LessonActivity())
        resources.add(LessonResource())
    }

    /**
     * The reified T lets callers write all<Lesson>(); toList copies the query results into a plain
     * list, so assertEquals against emptyList compares contents.
     */
    private inline fun <reified T : RealmModel> all() = realm.where(T::class.java).findAll().toList()

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun subjectScreen(subject: Subject): SubjectActivity {
        // Set before the activity is built, so the chosen subject id is in place while setup()
        // creates and resumes the screen.
        GlobalContext.get().get<AppStateManager>().currentSubjectId = subject.id
        return Robolectric.buildActivity(SubjectActivity::class.java).setup().get().also { idle() }
    }

    /** Runs the main looper on for a while, so sheet and drawer animations end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * RecyclerView binds no rows until it is measured and laid out, and
     * findViewHolderForAdapterPosition returns null until then; an exact 1080 by 4000 pass leaves
     * room for every row these tests store, at most four.
     */
    private fun list(activity: Activity): RecyclerView {
        idle()
        return activity.requireViewById<RecyclerView>(R.id.recyclerView).apply {
            measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
            )
            layout(0, 0, 1080, 4000)
        }
    }

    /**
     * The !! fails the test at once if no row is laid out at that position.
     */
    private fun row(activity: Activity, position: Int) =
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView

    /** The names the list shows, top to bottom. */
    private fun names(activity: Activity, nameId: Int) = (0 until list(activity).adapter!!.itemCount)
        .map { row(activity, it).requireViewById<TextView>(nameId).text.toString() }

    /**
     * The click handler must show the popup before returning, because the shadow's latest popup is
     * read straight after the click.
     */
    private fun openRowMenu(activity: Activity, position: Int, buttonId: Int): PopupMenu {
        row(activity, position).requireViewById<View>(buttonId).performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    /**
     * performIdentifierAction runs the menu item with that id as if it were tapped; the idle lets
     * the resulting database write and list update finish.
     */
    private fun PopupMenu.choose(id: Int) {
        menu.performIdentifierAction(id, 0)
        idle()
    }

    /** Types the name into the open edit sheet and presses OK. */
    private fun okSheet(name: String): MaterialDialog {
        // Takes whichever dialog opened last, so this must follow the click that showed the edit
        // sheet.
        val sheet = ShadowDialog.getLatestDialog() as MaterialDialog
        sheet.requireViewById<EditText>(R.id.textField1).setText(name)
        sheet.getActionButton(WhichButton.POSITIVE).performClick()
        // settle() rather than idle(), so a dismiss animation finishes before the caller checks
        // isShowing.
        settle()
        return sheet
    }

    /** Options menu item → search bar; types the text and confirms it with the keyboard's search key. */
    private fun search(activity: Activity, menuId: Int, text: String) {
        // The menu id differs per screen: the tests pass 1 on the subject list and 2 on a
        // subject's screen.
        shadowOf(activity).clickMenuItem(menuId)
        // The bar's first child is the EditText it adds in its constructor; the search editor
        // action reaches the bar's listener as onSearchConfirmed.
        val field = activity.requireViewById<ViewGroup>(R.id.searchBar).getChildAt(0) as EditText
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    /**
     * commit() writes synchronously, so the value is stored before an activity built afterwards
     * reads it.
     */
    private fun saveSetting(key: String, value: String) =
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit()

    private fun nextBrowserLink(activity: Activity): String {
        // nextStartedActivity hands back each started intent once and then drops it, so links must
        // be read in the same order as the clicks.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    @Test
    fun subjectListShowsFavouritesFirstAndEmptyMessageWhenNone() {
        // The activity starts with an empty database, so the empty message shows before any
        // subject is stored.
        val main = main()
        val emptyMessage = main.requireViewById<View>(R.id.emptyMessage)
        assertEquals(View.VISIBLE, emptyMessage.visibility)

        // Stored after the screen is open, so the list must follow live changes. Favourites come
        // first and the rest keep their stored order: Maths and Biology, then Art and Music.
        store(subject("Art"), subject("Maths", true), subject("Music"), subject("Biology", true))

        assertEquals(listOf("Maths", "Biology", "Art", "Music"), names(main, R.id.subjectName))
        assertEquals(View.GONE, emptyMessage.visibility)
    }

    @Test
    fun subjectSearchFiltersByNameIgnoringCaseUntilClosed() {
        store(subject("Maths"), subject("Music"), subject("Applied mathematics", true))
        val main = main()
        val searchBar = main.requireViewById<MaterialSearchBar>(R.id.searchBar)

        // "MATH" matches "Maths" and "Applied mathematics" ignoring case, and the favourite is
        // listed first; "Music" drops out.
        search(main, 1, "MATH")
        assertEquals(View.VISIBLE, searchBar.visibility)
        assertEquals(View.GONE, main.requireViewById<View>(R.id.toolbar).visibility)
        assertEquals(listOf("Applied mathematics", "Maths"), names(main, R.id.subjectName))

        // Closing clears the text, so all three subjects return, and the toolbar shows again in
        // place of the bar.
        searchBar.closeSearch()
        idle()
        assertEquals(View.GONE, searchBar.visibility)
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.toolbar).visibility)
        assertEquals(listOf("Applied mathematics", "Maths", "Music"), names(main, R.id.subjectName))
    }

    @Test
    fun fabAddsSubjectWithDefaultsAndItsSheetNeedsAName() {
        // Saved before main() builds the activity, so a new subject picks up blue as its colour.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putInt(SettingsConstant.DEFAULT_SUBJECT_COLOR, Color.BLUE).commit()
        val main = main()

        main.requireViewById<View>(R.id.fab).performClick()
        idle()
        // The click adds a subject at once with placeholder name and description, before any name
        // is typed.
        val added = all<Subject>().single()
        assertEquals(app.getString(R.string.all_untitled), added.name)
        assertEquals(app.getString(R.string.all_none), added.description)
        assertEquals(Color.BLUE, added.color)

        // A blank name leaves the same sheet open with a warning; the next okSheet call types into
        // that same sheet.
        val sheet = okSheet("")
        assertTrue(sheet.isShowing)
        assertEquals(
            app.getString(R.string.subject_info_activity_subject_name_warning),
            sheet.requireViewById<EditText>(R.id.textField1).error.toString()
        )

        okSheet("Chemistry")
        assertFalse(sheet.isShowing)
        assertEquals(listOf("Chemistry"), names(main, R.id.subjectName))
        // Naming the subject changes only its name; the placeholder description stays.
        assertEquals(app.getString(R.string.all_none), all<Subject>().single().description)
    }

    @Test
    fun subjectMenuEditsRecoloursFavouritesAndDeletesWithItsLessons() {
        store(subject("Art", false, lesson("Colours")), subject("Maths"))
        val main = main()

        // Item 1 edits the name; item 2 opens the colour chooser, item 4 toggles favourite and
        // item 3 deletes, as the steps below show.
        openRowMenu(main, 0, R.id.moreButton).choose(1)
        okSheet("Fine art")
        assertEquals(listOf("Fine art", "Maths"), names(main, R.id.subjectName))

        openRowMenu(main, 0, R.id.moreButton).choose(2)
        val chooser = ShadowDialog.getLatestDialog() as MaterialDialog
        settle()
        // Pink's index in color_list is taken as the position of its cell in the chooser's preset
        // grid.
        val pink = app.getColor(R.color.pink)
        chooser.requireViewById<RecyclerView>(com.afollestad.materialdialogs.color.R.id.colorPresetGrid)
            .findViewHolderForAdapterPosition(app.resources.getIntArray(R.array.color_list).indexOf(pink))!!
            .itemView.performClick()
        chooser.getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        assertEquals(pink, all<Subject>().first { it.name == "Fine art" }.color)
        // The row's more button is tinted with the subject's colour.
        assertEquals(pink, row(main, 0).requireViewById<ImageButton>(R.id.moreButton).imageTintList!!.defaultColor)

        // Favouriting Maths in row 1 moves it to the top, and toggling it again in row 0 puts the
        // stored order back.
        openRowMenu(main, 1, R.id.moreButton).choose(4)
        assertEquals(listOf("Maths", "Fine art"), names(main, R.id.subjectName))
        assertEquals(View.VISIBLE, row(main, 0).requireViewById<View>(R.id.favouriteIcon).visibility)
        openRowMenu(main, 0, R.id.moreButton).choose(4)
        assertEquals(listOf("Fine art", "Maths"), names(main, R.id.subjectName))
        assertFalse(all<Subject>().any { it.isFavourite })

        // Deleting "Fine art" also removes its lesson and that lesson's activity and resource.
        openRowMenu(main, 0, R.id.moreButton).choose(3)
        assertEquals(listOf("Maths"), names(main, R.id.subjectName))
        assertEquals(emptyList<Lesson>(), all<Lesson>())
        assertEquals(emptyList<LessonActivity>(), all<LessonActivity>())
        assertEquals(emptyList<LessonResource>(), all<LessonResource>())
    }

    @Test
    fun drawerEntriesOpenTheirScreensAndBackClosesDrawerThenSearchThenAsksToQuit() {
        val main = main()
        val drawer = main.requireViewById<DrawerLayout>(R.id.drawerLayout)
        val navDrawer = main.requireViewById<ViewGroup>(R.id.navDrawer)
        // Walks up from the label to the first ancestor with a click listener, since the text view
        // itself may not be the clickable view.
        fun clickDrawerItem(nameRes: Int) {
            var view: View = allViews(navDrawer).first { (it as? TextView)?.text == app.getString(nameRes) }
            while (!view.hasOnClickListeners()) view = view.parent as View
            view.performClick()
            idle()
        }

        clickDrawerItem(R.string.main_actvity_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        clickDrawerItem(R.string.main_activity_shop)
        assertEquals(ShopActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        clickDrawerItem(R.string.main_activity_rate_app)
        assertTrue(nextBrowserLink(main).endsWith("details?id=com.zendafen.education.lesson.planner.lessonb"))
        clickDrawerItem(R.string.main_activity_more_app_nav_item)
        assertTrue(nextBrowserLink(main).startsWith("https://play.google.com/store/apps/collection/"))
        clickDrawerItem(R.string.main_activity_privacy_policy)
        assertEquals("https://appmaker.example/privacypolicy", nextBrowserLink(main))

        clickDrawerItem(R.string.main_activity_about)
        val about = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(about.requireViewById<TextView>(R.id.appInfoContent).text.contains("version 6.13."))
        about.requireViewById<View>(R.id.websiteButton).performClick()
        assertEquals("https://lessonplanner.example", nextBrowserLink(main))
        about.requireViewById<View>(R.id.facebookButton).performClick()
        assertEquals("https://www.facebook.com/example-apps-page/", nextBrowserLink(main))

        // Search opens before the drawer, so three back presses can show the order: close the
        // drawer, then close search, then ask to quit.
        shadowOf(main).clickMenuItem(1)
        drawer.openDrawer(navDrawer, false)
        main.onBackPressed()
        settle()
        // Robolectric draws no frames; a frame would call this and finish the closing slide.
        drawer.computeScroll()
        idle()
        assertFalse(drawer.isDrawerOpen(navDrawer))
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.searchBar).visibility)
        main.onBackPressed()
        idle()
        assertEquals(View.GONE, main.requireViewById<View>(R.id.searchBar).visibility)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        val quit = ShadowDialog.getLatestDialog() as MaterialDialog
        // Proves that the quit prompt is a new dialog and not the about dialog, which is still the
        // latest one recorded.
        assertNotSame(about, quit)
        quit.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(main.isFinishing)
    }

    /**
     * Depth first, with each parent listed before its children.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun subjectScreenShowsItsLessonsInItsColourFavouritesFirstWithSearch() {
        val art = subject("Art").apply { color = Color.MAGENTA }
        store(art, subject("Maths", false, lesson("Algebra")))
        val screen = subjectScreen(art)
        val toolbar = screen.requireViewById<Toolbar>(R.id.toolbar)
        assertEquals("Art", toolbar.title)
        assertEquals(Color.MAGENTA, (toolbar.background as ColorDrawable).color)
        // The subject has no lessons yet, so the empty message shows.
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.message).visibility)

        // Adds to the stored subject, not the local art object. The favourite "Painting" goes
        // first, and the others keep the order in which they were added.
        realm.executeTransactionAsync { r ->
            r.where(Subject::class.java).equalTo("id", art.id).findFirst()!!.lessons
                .addAll(listOf(lesson("Drawing"), lesson("Painting", true), lesson("Sculpture")))
        }
        assertEquals(listOf("Painting", "Drawing", "Sculpture"), names(screen, R.id.lessonName))
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.message).visibility)
        assertEquals(
            Color.MAGENTA,
            row(screen, 1).requireViewById<ImageButton>(R.id.lessonMoreButton).imageTintList!!.defaultColor
        )

        // "IN" matches "Painting" and "Drawing" ignoring case, but not "Sculpture".
        search(screen, 2, "IN")
        assertEquals(listOf("Painting", "Drawing"), names(screen, R.id.lessonName))
        screen.requireViewById<MaterialSearchBar>(R.id.searchBar).closeSearch()
        idle()
        assertEquals(listOf("Painting", "Drawing", "Sculpture"), names(screen, R.id.lessonName))

        // The subject deleted while its screen is open: no lessons, and a search finds none.
        realm.executeTransactionAsync { r -> r.where(Subject::class.java).equalTo("id", art.id).findFirst()!!.deleteFromRealm() }
        // With its subject gone, the screen shows the empty message rather than failing.
        assertEquals(emptyList<String>(), names(screen, R.id.lessonName))
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.message).visibility)
        search(screen, 2, "IN")
        assertEquals(emptyList<String>(), names(screen, R.id.lessonName))
    }

    @Test
    fun fabAddsLessonFromSettingsDefaultsAndItsSheetNeedsAName() {
        // Every default is saved before the screen is built; the new lesson and its one activity
        // copy them.
        saveSetting(SettingsConstant.DEFAULT_LESSON_GENERAL, "Bring rulers.")
        saveSetting(SettingsConstant.DEFAULT_LESSON_NOTE, "It went well.")
        saveSetting(SettingsConstant.DEFAULT_LESSON_ACTIVITY_NAME, "Warm-up")
        saveSetting(SettingsConstant.DEFAULT_LESSON_ACTIVITY_TEACHER, "Draw a square.")
        saveSetting(SettingsConstant.DEFAULT_LESSON_ACTIVITY_STUDENT, "Measure its sides.")
        val art = subject("Art")
        store(art)
        val screen = subjectScreen(art)

        screen.requireViewById<View>(R.id.fab).performClick()
        idle()
        val added = all<Subject>().single().lessons.single()
        assertEquals(app.getString(R.string.all_untitled), added.name)
        assertEquals(app.getString(R.string.all_none), added.introduction)
        assertEquals("Bring rulers.", added.general)
        assertEquals("It went well.", added.note)
        val activity = added.activities.single()
        assertEquals("Warm-up", activity.name)
        assertEquals("Draw a square.", activity.teacherTask)
        assertEquals("Measure its sides.", activity.studentTask)
        // Presentation and activity note have no saved setting here, so they come from string
        // resources.
        assertEquals(app.getString(R.string.lesson_detail_activity_default_presentation), activity.presentation)
        assertEquals(app.getString(R.string.lesson_detail_activity_default_activity_note), activity.note)

        // A blank lesson name keeps the sheet open with its own warning, the same way a blank
        // subject name does.
        val sheet = okSheet("")
        assertTrue(sheet.isShowing)
        assertEquals(
            app.getString(R.string.subject_activity_lesson_name_warning),
            sheet.requireViewById<EditText>(R.id.textField1).error.toString()
        )
        okSheet("Shapes")
        assertFalse(sheet.isShowing)
        assertEquals(listOf("Shapes"), names(screen, R.id.lessonName))
    }

    @Test
    fun lessonMenuEditsFavouritesAndDeletesWithActivitiesAndResources() {
        val art = subject("Art", false, lesson("Drawing"), lesson("Painting"))
        store(art)
        val screen = subjectScreen(art)

        // On lesson rows item 1 edits, item 3 toggles favourite and item 2 deletes.
        openRowMenu(screen, 0, R.id.lessonMoreButton).choose(1)
        okSheet("Sketching")
        assertEquals(listOf("Sketching", "Painting"), names(screen, R.id.lessonName))

        // Favouriting "Painting" in row 1 moves it above "Sketching".
        openRowMenu(screen, 1, R.id.lessonMoreButton).choose(3)
        assertEquals(listOf("Painting", "Sketching"), names(screen, R.id.lessonName))
        assertEquals(View.VISIBLE, row(screen, 0).requireViewById<View>(R.id.favouriteIcon).visibility)
        openRowMenu(screen, 0, R.id.lessonMoreButton).choose(3)
        assertEquals(listOf("Sketching", "Painting"), names(screen, R.id.lessonName))

        openRowMenu(screen, 0, R.id.lessonMoreButton).choose(2)
        assertEquals(listOf("Painting"), names(screen, R.id.lessonName))
        val painting = all<Lesson>().single()
        // Only the remaining lesson's activity and resource are left in the database, so the
        // deleted lesson's were removed with it.
        assertEquals(painting.activities.toList(), all<LessonActivity>())
        assertEquals(painting.resources.toList(), all<LessonResource>())
    }
}
