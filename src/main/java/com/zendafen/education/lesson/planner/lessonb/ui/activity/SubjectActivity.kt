/*
 * Shows the lessons of one subject and lets the user add, edit, delete, favourite, search and
 * import them. The view model's subject result colours the toolbar, button and status bar, while
 * its lesson list is sorted, wrapped in LessonItem rows and diffed into a FastAdapter. User
 * actions only call view model methods or open the bottom sheet, and the screen redraws when that
 * LiveData emits again. onCreate must inflate the binding before the observers and setup calls,
 * which all reach views through it.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.billing.showPremiumDialog
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.EditLessonInfoBottomSheet
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.databinding.ActivitySubjectBinding
import com.zendafen.education.lesson.planner.lessonb.databinding.RvItemLessonBinding
import com.zendafen.education.lesson.planner.lessonb.extension.onChildViewClickListener
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.google.android.material.snackbar.Snackbar
import com.mancj.materialsearchbar.MaterialSearchBar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubjectActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or observer exists; every UI method reads views
     * through it, so none may run before that point.
     */
    internal lateinit var activityLayout: ActivitySubjectBinding

    private var isDarkMode = false

    /**
     * Resolved lazily through Koin on first access; both the observed subject and lesson data and
     * the search query live here.
     */
    internal val viewModel: SubjectViewModel by viewModel()

    /**
     * Registered as a property initialiser so it exists before the activity starts, as the
     * Activity Result API requires; only the import menu item launches it.
     */
    private val importLesFileLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val data: Intent? = result.data
        // A cancelled picker returns without showing any message.
        if (result.resultCode != RESULT_OK) return@registerForActivityResult

        // import lesson in background thread.
        lifecycleScope.launch {
            val uri: Uri = data?.data!!
            try {
                // Only the file read runs on the IO dispatcher: the whole file is read as text and
                // the stream closed by use, then the coroutine resumes on the main thread for the
                // view model call and the Snackbar.
                val lessonString = withContext(Dispatchers.IO) {
                    applicationContext.contentResolver.openInputStream(uri)!!.bufferedReader()
                        .use { it.readText() }
                }

                // Any exception from opening, reading or this conversion lands in the catch below,
                // so the user sees the error message instead of the success one.
                viewModel.addNewLessonFromString(lessonString)
                Snackbar.make(
                    activityLayout.root,
                    getString(R.string.subject_activity_import_success_mesage),
                    Snackbar.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                Snackbar.make(
                    activityLayout.root,
                    getString(R.string.subject_activity_import_error_message),
                    Snackbar.LENGTH_SHORT
                ).show()
            }

        }
    }

    companion object {
        /**
         * Extension on Context so the activity can call it directly; it builds a lesson named with
         * the untitled string plus exactly one LessonActivity whose texts come from the stored
         * defaults, each read through a new MainPreferences instance.
         */
        private fun Context.createDefaultLesson(): Lesson {
            val lesson = Lesson()
            lesson.name = getString(R.string.all_untitled)
            lesson.introduction = getString(R.string.all_none)
            lesson.general = MainPreferences(this).defaultLessonGeneralText
            lesson.note = MainPreferences(this).defaultLessonNoteText
            val activity = LessonActivity()
            activity.name = MainPreferences(this).defaultLessonActivityNameText
            activity.teacherTask = MainPreferences(this).defaultLessonActivityTeacherText
            activity.studentTask = MainPreferences(this).defaultLessonActivityStudentText
            activity.presentation = MainPreferences(this).defaultLessonActivityPresentationText
            activity.note = MainPreferences(this).defaultLessonActivityActivityNoteText
            lesson.activities.add(activity)
            return lesson
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLayout = ActivitySubjectBinding.inflate(layoutInflater)
        setContentView(activityLayout.root)
        setSupportActionBar(activityLayout.toolbar)

        // observe changes on current Subject
        viewModel.realmSubject.observe(this) { result ->
            // A subject deleted while shown keeps its last name and colour.
            val subject = result.firstOrNull() ?: return@observe
            // set property for UI elements
            supportActionBar?.title = subject.name
            // The same colour drives the toolbar, the button tint and the status bar, and
            // LessonItem reuses it for its icon tints.
            val color = subject.color
            activityLayout.toolbar.setBackgroundColor(color)
            activityLayout.fab.backgroundTintList = ColorStateList.valueOf(color)
            window.statusBarColor = color
        }


        // fab action
        activityLayout.fab.setOnClickListener {
            // The lesson is added first and the same object is then handed to the bottom sheet;
            // the edits are written back by id in editLessonInfo.
            val lesson = createDefaultLesson()
            viewModel.addLesson(lesson)

            // show bottom sheet for user to edit name and introduction of this lesson.
            editLessonInfo(lesson)
        }

        // find out if app is in dark mode on looking at MainPreference
        val mainPreferences = MainPreferences(this)
        // THEME_DARK is the only case that sets dark mode.
        if (mainPreferences.theme == MainPreferences.THEME_DARK) isDarkMode = true

        setupSearchBar()
        // The lesson list observer set up here reads the subject colour from realmSubject, so it
        // expects that result to hold at least one subject whenever lessons arrive.
        setupLessonRecycleView()
    }

    private fun setupSearchBar() {
        activityLayout.searchBar.setOnSearchActionListener(object : MaterialSearchBar.OnSearchActionListener {
            override fun onSearchStateChanged(enabled: Boolean) {
                // Closing the search bar reports enabled as false, which brings the toolbar back
                // and clears the query on the view model.
                if (!enabled) closeSearchBar()
            }

            override fun onSearchConfirmed(text: CharSequence?) {
                // A confirmed search only stores the text as the query; the rows on screen change
                // only through what lessonList emits afterwards.
                viewModel.findLessonQuery.value = text!!.toString()
            }

            override fun onButtonClicked(buttonCode: Int) {
                // nothing to handle
            }

        })
    }

    /**
     * Toolbar and search bar swap visibility so only one shows at a time; closeSearchBar reverses
     * the swap.
     */
    private fun openSearchBar() {
        // hide action bar
        activityLayout.toolbar.visibility = View.GONE
        // show material search bar
        activityLayout.searchBar.visibility = View.VISIBLE
        activityLayout.searchBar.openSearch()
    }

    private fun closeSearchBar() {
        // show back action bar
        activityLayout.toolbar.visibility = View.VISIBLE
        // hide material search bar
        activityLayout.searchBar.visibility = View.GONE

        // reset find query
        viewModel.findLessonQuery.value = ""
    }

    // this method create items for options menu
    override fun onCreateOptionsMenu(optionMenu: Menu?): Boolean {

        // import option menu item
        optionMenu?.add(Menu.NONE, 1, 0, getString(R.string.subject_activity_import_lesson))

        // search option menu item
        optionMenu?.add(Menu.NONE, 2, 0, R.string.main_activity_find_subject)?.apply {
            setIcon(R.drawable.ic_search)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The ids match those given in onCreateOptionsMenu: 2 opens search and 1 imports; any
        // other id falls through and is still reported as handled by returning true.
        when (item.itemId) {
            // search lesson
            2 -> {
                openSearchBar()
            }

            // import lesson from a file
            1 -> {
                // Premium status is fetched from Koin on every tap; without premium the dialog is
                // shown and no picker opens.
                val premiumData: PremiumData = get()
                if (premiumData.isPremium()) {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    // Any MIME type may be picked, so the content is checked only when the text is
                    // converted after reading.
                    intent.type = "*/*"

                    importLesFileLauncher.launch(intent)
                } else {
                    showPremiumDialog(this)
                }
            }


        }
        return true
    }

    private fun setupLessonRecycleView() {
        val itemAdapter = ItemAdapter<LessonItem>()
        // Tapping a row stores its lesson id in AppStateManager before starting
        // LessonDetailActivity, so the id is already set when that screen starts; the more button
        // is routed separately below to show a popup instead.
        val fastAdapter = FastAdapter.with(itemAdapter)

        activityLayout.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SubjectActivity)
            adapter = fastAdapter
        }

        // remove blink
        activityLayout.recyclerView.itemAnimator?.changeDuration = 0

        // recycle view item click
        fastAdapter.onClickListener = { view: View?, iAdapter: IAdapter<LessonItem>, item: LessonItem, position: Int ->
            // open detail activity when click on the item except button click
            val openDetailIntent = Intent(this@SubjectActivity, LessonDetailActivity::class.java)

            val appStateManager = get<AppStateManager>()
            appStateManager.currentLessonId = item.lesson.id

            startActivity(openDetailIntent)

            false
        }

        // The first lambda picks the more button out of each row's binding, so only taps on that
        // view run the popup handler.
        fastAdapter.onChildViewClickListener({
            RvItemLessonBinding.bind(
                it
            ).lessonMoreButton
        }) { view: View, position, fastAdapter, item ->

            // show pop up option for edit lesson info
            val lessonMoreMenu = PopupMenu(this@SubjectActivity, view)
            // The ids 1 to 3 are matched in the when below; every choice hands the lesson or its
            // id to the bottom sheet or view model, and the click is always consumed by returning
            // true.
            lessonMoreMenu.menu.add(0, 1, 0, getString(R.string.subject_activity_edit_lesson_info))
            lessonMoreMenu.menu.add(0, 2, 0, getString(R.string.subject_activity_delete_lesson))
            lessonMoreMenu.menu.add(0, 3, 0, R.string.all_add_to_fav_option)
            lessonMoreMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    1 -> {
                        // let user edit lesson info. (the new info has been handled by the bottomSheet)
                        editLessonInfo(item.lesson)
                    }

                    2 -> {
                        viewModel.deleteLesson(item.lesson.id)
                    }

                    3 -> {
                        viewModel.addOrRemoveLessonToFavourite(item.lesson.id)
                    }
                }
                true
            }
            lessonMoreMenu.show()
        }

        // Every item is built with the colour of the first subject in realmSubject's current
        // value, which must already be loaded when this runs.
        viewModel.lessonList.observe(this) { realmResults: List<Lesson> ->

            // review realm results data to model data
            val modelDataList = realmResults.sortedWith(compareByDescending {
                // compareByDescending on a Boolean puts true first and sortedWith is stable, so A
                // (not favourite), B (favourite), C (not favourite) becomes B, A, C.
                it.isFavourite
            })
                .map { lesson -> LessonItem(lesson, viewModel.realmSubject.value!![0]!!.color) }

            // set model data to fast adapter to view in recycle view
            FastAdapterDiffUtil.set(itemAdapter, modelDataList)


            // whenever lesson list changed, check to show message
            val isEmpty = modelDataList.isEmpty()
            // The empty message is visible only when the update leaves no rows at all.
            if (!isEmpty) activityLayout.message.visibility = View.GONE
            else activityLayout.message.visibility = View.VISIBLE
        }


    }

    private fun editLessonInfo(lesson: Lesson) {

        // The new name and introduction are written through the view model by id rather than on
        // the passed object, so the same path serves a newly added lesson and one taken from the
        // list.
        EditLessonInfoBottomSheet(this).editLessonInfo(lesson) { name: String, introduction: String ->
            // update lesson that user newly edit info.
            viewModel.updateLesson(lesson.id) { realmLesson: Lesson ->
                realmLesson.name = name
                realmLesson.introduction = introduction
            }
        }
    }

    override fun onBackPressed() {
        // While searching, back closes the search bar, whose state callback restores the toolbar;
        // otherwise normal back handling runs.
        if (activityLayout.searchBar.visibility == View.VISIBLE) activityLayout.searchBar.closeSearch()
        else super.onBackPressed()
    }

    class LessonItem(val lesson: Lesson, private val subjectColor: Int) :
        AbstractBindingItem<RvItemLessonBinding>() {
        /**
         * All rows share one view type, so any recycled row view can be rebound to any lesson.
         */
        override val type: Int = 0
        /**
         * Only the upper 64 bits of the id become the identifier, which the diff uses to match old
         * and new rows; lesson.id must parse as a UUID or UUID.fromString throws
         * IllegalArgumentException.
         */
        override var identifier: Long = UUID.fromString(lesson.id).mostSignificantBits

        override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): RvItemLessonBinding =
            RvItemLessonBinding.inflate(
                inflater, parent, false
            )

        /**
         * Views are recycled, so both branches set the favourite icon's visibility; the more
         * button and, for favourites, the icon take the subject colour.
         */
        override fun bindView(binding: RvItemLessonBinding, payloads: List<Any>) {
            binding.apply {
                lessonName.text = lesson.name
                lessonIntroduction.text = lesson.introduction
                lessonMoreButton.imageTintList = ColorStateList.valueOf(subjectColor)
                if (lesson.isFavourite) {
                    favouriteIcon.visibility = View.VISIBLE
                    favouriteIcon.imageTintList = ColorStateList.valueOf(subjectColor)
                } else
                    favouriteIcon.visibility = View.GONE
            }
        }

        /**
         * FastAdapterDiffUtil compares contents with equals, so every row kept across an update is
         * reported as changed and rebound; the zero change duration set in setupLessonRecycleView
         * keeps that from animating.
         */
        override fun equals(other: Any?): Boolean = false

        override fun hashCode(): Int = 20
    }
}
