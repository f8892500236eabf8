/*
 * Shows one lesson in a drawer-based screen. The toolbar, status bar, floating button and drawer
 * header take their colors and names from the injected view model, and each drawer item swaps a
 * fragment into the main content area. onCreate inflates the binding, builds the drawer and then
 * the drawer toggle; onPostCreate and the options handlers use that toggle, so it must exist by
 * then. The options menu opens the shop, exports the lesson for premium users, shows markdown
 * help, or hides and shows the floating button. A .les export goes through the system document
 * picker and the registered launcher, then a coroutine writes the view model's JSON string to the
 * chosen Uri.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.listItems
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.billing.showPremiumDialog
import com.zendafen.education.lesson.planner.lessonb.databinding.ActivityLessonDetailBinding
import com.zendafen.education.lesson.planner.lessonb.databinding.NavHeaderLessonBinding
import com.zendafen.education.lesson.planner.lessonb.extension.getMarkwon
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.GeneralFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.LessonActivityFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.LessonResourcesFragment
import com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment.NoteFragment
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.dpToPx
import com.zendafen.education.lesson.planner.lessonb.util.getStatusBarHeight
import com.zendafen.education.lesson.planner.lessonb.util.writeStringToFile
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.util.addStickyDrawerItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * This activity will handle the display of Lesson's content, such as General info, Activities,
 * Lesson's files and Lesson's note.
 *
 */

class LessonDetailActivity : AppCompatActivity(), LessonDetailCallBack {

    private lateinit var activityLayout: ActivityLessonDetailBinding
    /**
     * Declared by LessonDetailCallBack and assigned only at the end of onCreate, so reading it
     * before then throws UninitializedPropertyAccessException.
     */
    override lateinit var floatingActionButton: FloatingActionButton
    /**
     * Created in setupDrawerToggle and later used by onOptionsItemSelected, onPostCreate and
     * onConfigurationChanged.
     */
    private lateinit var toggle: ActionBarDrawerToggle


    private val viewModel: LessonDetailViewModel by viewModel()

    /**
     * The launcher is registered as a field initializer, which runs before the activity starts, as
     * the Activity Result API requires. Cancelled or failed results are ignored, and only
     * RESULT_OK passes the picked document Uri on to exportLesFile.
     */
    private val exportLesFileLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val uri = result.data?.data!!
                    exportLesFile(uri)
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLayout = ActivityLessonDetailBinding.inflate(layoutInflater)
        setContentView(activityLayout.root)
        setSupportActionBar(activityLayout.toolbar)
        supportActionBar?.title = viewModel.lesson.name
        activityLayout.toolbar.setBackgroundColor(viewModel.subject.color)
        window.statusBarColor = viewModel.subject.color
        activityLayout.fab.backgroundTintList = ColorStateList.valueOf(viewModel.subject.color)
        // setupDrawerToggle turns this back on two lines later, so the up button ends up enabled.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The drawer is built before the toggle. Its setSelection(1L, true) fires the General
        // item's listener, so the General fragment is the first screen shown.
        setupNavigationDrawer()
        setupDrawerToggle()
        floatingActionButton = activityLayout.fab
    }

    private fun setupDrawerToggle() {
        // Links the drawer's open and closed state to the toolbar's navigation icon; the two
        // strings are its accessibility descriptions.
        toggle = ActionBarDrawerToggle(
                this, activityLayout.drawerLayout, activityLayout.toolbar,
                R.string.open_drawer_content_desc, R.string.close_drawer_content_desc)
        activityLayout.drawerLayout.addDrawerListener(toggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    /**
     * Item ids 1 to 4 are plain integers that the when block in onOptionsItemSelected matches, so
     * adding or renumbering an item means changing both places.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add(Menu.NONE, 1, Menu.NONE, getString(R.string.main_activity_shop))
        menu?.add(Menu.NONE, 2, Menu.NONE, getString(R.string.lesson_detail_activity_export_lesson))
        menu?.add(Menu.NONE, 3, Menu.NONE, getString(R.string.lesson_detail_activity_markdown_spreadsheet_title))
        menu?.add(Menu.NONE, 4, Menu.NONE, R.string.lesson_detail_hide_circle_button)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle handles the navigation icon tap first, opening or closing the drawer, before
        // any menu id is checked.
        if (toggle.onOptionsItemSelected(item)) {
            return true
        }

        when (item.itemId) {
            1 -> {
                val intent = Intent(this, ShopActivity::class.java)
                startActivity(intent)
            }
            2 -> {
                // Premium status is looked up on every tap, so a purchase made elsewhere takes
                // effect without recreating this screen.
                val premiumData: PremiumData = get()
                if (premiumData.isPremium()) {
                    val exportFileOptions = listOf(
                            getString(R.string.lesson_detail_txt_file_export),
                            getString(R.string.lesson_detail_md_file_export),
                            getString(R.string.lesson_detail_pdf_file_export)
                    )
                    MaterialDialog(this).show {
                        title(R.string.lesson_detail_activity_export_lesson)
                        // The index follows the order of exportFileOptions: 0 is the .les text
                        // file, 1 is markdown and 2 is PDF. Reordering the list means reordering
                        // these branches too.
                        listItems(items = exportFileOptions) { _, index, _ ->
                            when (index) {
                                0 -> {
                                    // ACTION_CREATE_DOCUMENT lets the user choose where to save.
                                    // EXTRA_TITLE only proposes a default name, and the chosen Uri
                                    // comes back through exportLesFileLauncher.
                                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                                    intent.type = "text/*"
                                    intent.putExtra(Intent.EXTRA_TITLE, "lesson1.les")
                                    exportLesFileLauncher.launch(intent)
                                }
                                // Markdown and PDF exports do not write a file here; they open the
                                // preview screen with the chosen type.
                                1 -> previewLessonPlan(AppStateManager.LessonExportType.EXPORT_MARKDOWN_FILE)
                                2 -> previewLessonPlan(AppStateManager.LessonExportType.EXPORT_PDF_FILE)
                            }
                        }
                    }
                } else {
                    showPremiumDialog(this)
                }
            }
            3 -> {
                val textView = TextView(this)
                val padding = dpToPx(this, 8)
                textView.setPadding(padding, padding, padding, padding)
                getMarkwon().setMarkdown(textView, getString(R.string.lesson_detail_activity_markdown_spreadsheet_content))
                // With both cancel options off, the bottom sheet closes only through its OK
                // button.
                MaterialDialog(this, BottomSheet(LayoutMode.MATCH_PARENT)).show {
                    cancelable(false)
                    cancelOnTouchOutside(false)
                    title(R.string.lesson_detail_activity_markdown_spreadsheet_title)
                    customView(view = textView)
                    positiveButton(R.string.all_ok_button)
                }
            }
            4 -> {
                // INVISIBLE hides the button but keeps its layout space, unlike GONE.
                floatingActionButton.visibility = if (floatingActionButton.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            }
        }

        // Every id, including unknown ones, is reported as handled, so nothing falls through to
        // the superclass.
        return true
    }

    private fun previewLessonPlan(exportType: AppStateManager.LessonExportType) {
        val intent = Intent(this, ExportPreviewActivity::class.java)
        // The export type travels to ExportPreviewActivity through the Koin-provided
        // AppStateManager rather than an Intent extra, so it has to be set before startActivity.
        val appStateManager: AppStateManager = get()
        appStateManager.lessonExportType = exportType
        startActivity(intent)
    }

    private fun exportLesFile(uri: Uri) {
        // lifecycleScope cancels the work if the activity is destroyed. The JSON string is built
        // on the main dispatcher, and only the file write moves to IO. The saved message appears
        // only after the write returns.
        lifecycleScope.launch {
            val snackBar = Snackbar.make(activityLayout.mainContent, R.string.all_please_wait_message, Snackbar.LENGTH_SHORT)
            snackBar.show()
            val content: String = viewModel.getLessonJsonString()
            withContext(Dispatchers.IO) {
                writeStringToFile(uri, content)
            }
            Snackbar.make(activityLayout.mainContent, getString(R.string.snackbar_saved_message), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun setupNavigationDrawer() {
        val general = PrimaryDrawerItem().apply {
            // Identifiers 1 to 4 let setSelection address an item; setupNavigationDrawer selects
            // 1L, this General item, at the end.
            identifier = 1L
            nameRes = R.string.lesson_detail_activity_general
            // Each listener sets the toolbar subtitle to match the section and replaces whatever
            // fragment is in mainContent. Returning false leaves the click to the drawer's default
            // handling.
            onDrawerItemClickListener = { _, _, _ ->
                supportActionBar?.setSubtitle(R.string.lesson_detail_activity_general)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(activityLayout.mainContent.id, get<GeneralFragment>()).commit()
                false
            }
        }

        val activities = PrimaryDrawerItem().apply {
            identifier = 2L
            nameRes = R.string.lesson_detail_activity_activities
            onDrawerItemClickListener = { _, _, _ ->
                supportActionBar?.setSubtitle(R.string.lesson_detail_activity_activities)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(activityLayout.mainContent.id, get<LessonActivityFragment>()).commit()
                false
            }
        }

        val files = PrimaryDrawerItem().apply {
            identifier = 3L
            nameRes = R.string.lesson_detail_activity_files
            // Files is the only premium-gated section. For non-premium users the subtitle and
            // current fragment stay unchanged and only the premium dialog opens.
            onDrawerItemClickListener = { _, _, _ ->
                val premiumData: PremiumData = get()
                if (premiumData.isPremium()) {
                    supportActionBar?.setSubtitle(R.string.lesson_detail_activity_files)
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(activityLayout.mainContent.id, get<LessonResourcesFragment>()).commit()
                } else {
                    showPremiumDialog(this@LessonDetailActivity)
                }
                false
            }
        }

        val note = PrimaryDrawerItem().apply {
            identifier = 4L
            nameRes = R.string.lesson_detail_activity_note
            onDrawerItemClickListener = { _, _, _ ->
                supportActionBar?.setSubtitle(R.string.lesson_detail_activity_note)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(activityLayout.mainContent.id, get<NoteFragment>()).commit()
                false
            }
        }

        // This item has no identifier and no fragment. It is added as a sticky item and launches a
        // separate activity instead of swapping content.
        val changeActivityOrder = PrimaryDrawerItem().apply {
            nameRes = R.string.lesson_detail_activity_change_activity_order
            onDrawerItemClickListener = { _, _, _ ->
                val intent = Intent(this@LessonDetailActivity, LessonActivityOrderActivity::class.java)
                startActivity(intent)
                false
            }
        }

        // The header is inflated without a parent because the drawer takes its root view as
        // stickyHeaderView.
        val navHeaderBinding = NavHeaderLessonBinding.inflate(layoutInflater)
        navHeaderBinding.subjectNameTextViewHeader.text = viewModel.subject.name
        navHeaderBinding.lessonNameTextViewHeader.text = viewModel.lesson.name
        val color = viewModel.subject.color
        navHeaderBinding.subjectNameTextViewHeader.setBackgroundColor(color)
        navHeaderBinding.lessonNameTextViewHeader.setBackgroundColor(color)

        /* Top padding keeps the header clear of the status bar drawn above the navigation drawer. */
        with(navHeaderBinding.subjectNameTextViewHeader) {
            // For example, if getStatusBarHeight returns 63 and dpToPx returns 21 for 8 dp, the
            // subject name gets 84 px of top padding. Its other three sides keep their current
            // padding.
            val topPadding = getStatusBarHeight(this@LessonDetailActivity) + dpToPx(this@LessonDetailActivity, 8)
            setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
        }

        activityLayout.navDrawer.stickyHeaderView = navHeaderBinding.root
        // Section order in the drawer follows the argument order here, not the identifiers.
        activityLayout.navDrawer.itemAdapter.add(general, activities, files, note)
        activityLayout.navDrawer.addStickyDrawerItems(changeActivityOrder)
        // The second argument fires the item's click listener, which loads the General fragment
        // and sets its subtitle.
        activityLayout.navDrawer.setSelection(1L, true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after any restored drawer state keeps the toolbar icon matched to whether the
        // drawer is open.
        toggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toggle is told about configuration changes, such as rotation, so it can refresh its
        // icon.
        toggle.onConfigurationChanged(newConfig)
    }
}
