/*
 * Shows the list of subjects on the main screen and lets the user create, open, edit, recolor,
 * favourite and delete them. The activity only observes `viewModel.subjectList`. Every change goes
 * through view model calls keyed by subject id, and the observer then rebuilds the list with
 * favourites first. A navigation drawer, a toolbar search action and a floating action button feed
 * into the same view model. Setup runs in a fixed order in `onCreate`, and the drawer toggle
 * created there must exist before `onPostCreate` and `onConfigurationChanged` use it.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.EditSubjectInfoBottomSheet
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.openAboutAppBottomSheet
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.openWebsite
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.databinding.ActivityMainBinding
import com.zendafen.education.lesson.planner.lessonb.databinding.NavHeaderMainBinding
import com.zendafen.education.lesson.planner.lessonb.databinding.RvItemSubjectBinding
import com.zendafen.education.lesson.planner.lessonb.extension.onChildViewClickListener
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.dpToPx
import com.zendafen.education.lesson.planner.lessonb.util.getStatusBarHeight
import com.mancj.materialsearchbar.MaterialSearchBar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.util.addStickyDrawerItems
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.UUID

class MainActivity : AppCompatActivity() {

    /**
     * Binds one `Subject` to a card row for FastAdapter and keeps a reference to the subject so
     * click handlers can read its id.
     */
    class SubjectItem(val subject: Subject) : AbstractBindingItem<RvItemSubjectBinding>() {
        override var type: Int = 0
        /**
         * Takes the high 64 bits of the subject id, so `subject.id` must parse as a UUID or
         * construction throws. Two ids that share those bits would get the same identifier.
         */
        override var identifier: Long = UUID.fromString(subject.id).mostSignificantBits

        /**
         * Sets every view on each bind, including the favourite icon in both branches, because
         * recycled rows keep the state of whatever they showed before.
         */
        override fun bindView(binding: RvItemSubjectBinding, payloads: List<Any>) {
            binding.apply {
                subjectName.text = subject.name
                subjectDescription.text = subject.description
                cardView.setStrokeColor(subject.color)
                moreButton.imageTintList = ColorStateList.valueOf(subject.color)
                if (subject.isFavourite) {
                    favouriteIcon.visibility = View.VISIBLE
                    favouriteIcon.imageTintList = ColorStateList.valueOf(subject.color)
                } else favouriteIcon.visibility = View.GONE
            }
        }

        override fun createBinding(
            inflater: LayoutInflater,
            parent: ViewGroup?
        ): RvItemSubjectBinding {
            return RvItemSubjectBinding.inflate(inflater, parent, false)
        }

        /**
         * Since no two items are ever equal, the diff treats each surviving row's content as
         * changed and rebinds it on every list update.
         */
        override fun equals(other: Any?): Boolean {
            return false
        }

        override fun hashCode(): Int {
            return 20
        }
    }

    private lateinit var activityLayout: ActivityMainBinding
    private lateinit var toggle: ActionBarDrawerToggle

    /**
     * Resolved through Koin, so the same view model instance outlives configuration changes of
     * this activity.
     */
    private val viewModel: MainViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before any setup method runs, since they all read views
        // from `activityLayout`.
        activityLayout = ActivityMainBinding.inflate(layoutInflater)
        setContentView(activityLayout.root)

        setSupportActionBar(activityLayout.toolbar)
        // Turned off here and back on in `setupDrawerToggle`, so the final up-button state comes
        // from the drawer toggle.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The drawer content is built before the toggle that opens it. `setupSubjectRecycleView`
        // comes last, so its observer only fires once all views are configured.
        setupNavigationDrawer()
        setupDrawerToggle()
        setupToolbar()
        setupSearchBar()
        setupFloatingActionButton()
        setupSubjectRecycleView()
    }

    private fun setupDrawerToggle() {
        // Ties the toolbar's navigation icon to the drawer. This lateinit field is read later in
        // `onPostCreate` and `onConfigurationChanged`.
        toggle = ActionBarDrawerToggle(
            this,
            activityLayout.drawerLayout,
            activityLayout.toolbar,
            R.string.open_drawer_content_desc,
            R.string.close_drawer_content_desc
        )

        // Registering the toggle as a listener lets its icon follow the drawer's slide and open or
        // closed state.
        activityLayout.drawerLayout.addDrawerListener(toggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    private fun setupToolbar() {
        val colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary)
        activityLayout.toolbar.setBackgroundColor(colorPrimary)
    }

    private fun setupSearchBar() {
        val searchBar = activityLayout.searchBar

        // The search bar only reports events. The query value it writes is read by the view model,
        // not filtered here.
        searchBar.setOnSearchActionListener(object : MaterialSearchBar.OnSearchActionListener {
            override fun onSearchStateChanged(enabled: Boolean) {
                // When search is turned off, the toolbar comes back and the query is reset to
                // empty.
                if (enabled == false) {
                    closeSearchBar()
                }
            }

            override fun onSearchConfirmed(text: CharSequence) {
                viewModel.findSubjectQuery.value = text.toString()
            }

            override fun onButtonClicked(buttonCode: Int) {
            }
        })
    }

    /**
     * Swaps the toolbar for the search bar and opens it with focus, so only one of the two is
     * visible at a time.
     */
    private fun openSearchBar() {
        activityLayout.apply {
            toolbar.visibility = View.GONE
            searchBar.visibility = View.VISIBLE
            searchBar.openSearch()
        }
    }

    private fun closeSearchBar() {
        activityLayout.apply {
            toolbar.visibility = View.VISIBLE
            searchBar.visibility = View.GONE
        }
        // Clearing the query on close means a later observer update is no longer based on the old
        // search text.
        viewModel.findSubjectQuery.value = ""
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        // Item id 1 is the value `onOptionsItemSelected` matches to open the search bar.
        menu?.add(0, 1, 0, R.string.main_activity_find_subject).apply {
            this?.setIcon(R.drawable.ic_search)
            this?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1 -> openSearchBar()
            else -> {
            }
        }

        // Returns true for every item, so no other item id falls through to default handling.
        return true
    }

    private fun setupFloatingActionButton() {
        val fabColor = ContextCompat.getColor(this, R.color.colorPrimary)
        activityLayout.fab.backgroundTintList = ColorStateList.valueOf(fabColor)
        activityLayout.fab.setOnClickListener {
            // The new subject is added first and only then opened for editing. The edit callback
            // updates it by id, so it has to exist in the view model already.
            val newSubject = viewModel.setupNewSubject()
            viewModel.addSubject(newSubject)
            editSubjectInfo(newSubject)
        }
    }

    private fun setupNavigationDrawer() {

        val settingsItem = PrimaryDrawerItem().apply {
            nameRes = R.string.main_actvity_settings
            // Each drawer listener returns false, so the click is not marked as consumed and the
            // drawer's default handling still runs after the action.
            onDrawerItemClickListener = { v, item, position ->
                val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(intent)
                false
            }
        }

        val shopItem = PrimaryDrawerItem().apply {
            nameRes = R.string.main_activity_shop
            onDrawerItemClickListener = { v, item, position ->
                val intent = Intent(this@MainActivity, ShopActivity::class.java)
                startActivity(intent)
                false
            }
        }

        val rateAppItem = PrimaryDrawerItem().apply {
            nameRes = R.string.main_activity_rate_app
            onDrawerItemClickListener = { v, item, position ->
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.zendafen.education.lesson.planner.lessonb")
                )
                startActivity(browserIntent)
                false
            }
        }

        val moreAppsItem = PrimaryDrawerItem().apply {
            nameRes = R.string.main_activity_more_app_nav_item
            onDrawerItemClickListener = { view, drawerItem, i ->
                val url =
                    "https://play.google.com/store/apps/collection/cluster?clp=igM4ChkKEzc5NjA5NjgyMjQ0MTI0Njk1ODgQCBgDEhkKEzc5NjA5NjgyMjQ0MTI0Njk1ODgQCBgDGAA%3D:S:ANO1ljJLr30&gsr=CjuKAzgKGQoTNzk2MDk2ODIyNDQxMjQ2OTU4OBAIGAMSGQoTNzk2MDk2ODIyNDQxMjQ2OTU4OBAIGAMYAA%3D%3D:S:ANO1ljK5gHI&hl=en"
                this@MainActivity.openWebsite(url)
                false
            }
        }

        val aboutAppItem = PrimaryDrawerItem().apply {
            nameRes = R.string.main_activity_about
            onDrawerItemClickListener = { view, drawerItem, i ->
                this@MainActivity.openAboutAppBottomSheet()
                false
            }
        }

        val privacyPolicyItem = PrimaryDrawerItem().apply {
            nameRes = R.string.main_activity_privacy_policy
            onDrawerItemClickListener = { view, drawerItem, i ->
                val url = "https://appmaker.example/privacypolicy"
                this@MainActivity.openWebsite(url)
                false
            }
        }

        val headerViewLayout = NavHeaderMainBinding.inflate(layoutInflater)

        val headerView = headerViewLayout.textView

        // Pushes the header text below the status bar: top padding is the status bar height plus 8
        // dp, while the other paddings stay as inflated.
        headerView.apply {
            setPadding(
                paddingLeft,
                getStatusBarHeight(this@MainActivity) + dpToPx(this@MainActivity, 8),
                paddingRight,
                paddingBottom
            )
        }

        // Settings, shop and rate go into the scrolling item list, while about, more apps and
        // privacy policy sit in the sticky area.
        activityLayout.navDrawer.apply {
            stickyHeaderView = headerViewLayout.root
            itemAdapter.add(
                settingsItem,
                shopItem,
                rateAppItem
            )

            addStickyDrawerItems(aboutAppItem, moreAppsItem, privacyPolicyItem)
        }
    }

    private fun setupSubjectRecycleView() {

        val subjectItemAdapter = ItemAdapter<SubjectItem>()
        val fastAdapter = FastAdapter.with(subjectItemAdapter)

        activityLayout.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = fastAdapter
            // A zero change duration stops the change animation, which would otherwise run for
            // every row because each update counts as a content change.
            itemAnimator?.changeDuration = 0
        }

        // The selected id is stored in `AppStateManager` before `SubjectActivity` starts, so the
        // next screen can find which subject to show.
        fastAdapter.onClickListener = { view, adapter, item, position ->
            val intent = Intent(this, SubjectActivity::class.java)
            get<AppStateManager>().currentSubjectId = item.subject.id
            startActivity(intent)
            false
        }

        // Fires only for clicks on a row's more button and opens that subject's action menu next
        // to the button.
        fastAdapter.onChildViewClickListener({ RvItemSubjectBinding.bind(it).moreButton }) { view, position, adapter, item ->

            val currentSubject = item.subject

            // Menu ids 1 to 4 map to edit, change color, delete and favourite toggle in the `when`
            // below.
            val popup = PopupMenu(this, view)
            popup.menu.apply {
                add(0, 1, 0, getString(R.string.main_activity_edit_info))
                add(0, 2, 0, getString(R.string.main_activity_change_color_menu_item))
                add(0, 3, 0, getString(R.string.main_activity_delete_subject))
                add(0, 4, 0, getString(R.string.all_add_to_fav_option))
            }

            popup.setOnMenuItemClickListener { menuItem: MenuItem? ->
                when (menuItem?.itemId) {

                    1 -> {
                        editSubjectInfo(currentSubject)
                    }

                    2 -> {
                        val subjectColorChooser = MaterialDialog(this)

                        subjectColorChooser.title(R.string.main_activity_choose_subject_color)

                        // The palette comes from `R.array.color_list`, custom ARGB input is
                        // allowed, and alpha is hidden. The chooser starts from the subject's
                        // current color.
                        subjectColorChooser.colorChooser(
                            colors = resources.getIntArray(R.array.color_list),
                            subColors = null,
                            initialSelection = currentSubject.color,
                            allowCustomArgb = true,
                            showAlphaSelector = false,
                            selection = { dialog, color ->
                                viewModel.updateSubject(currentSubject.id) {
                                    // Updates by id rather than through the captured item, so the
                                    // color change goes through the view model and comes back
                                    // through the observer.
                                    it.color = color
                                }
                            }
                        )

                        subjectColorChooser.show()
                    }

                    3 -> {
                        viewModel.deleteSubject(currentSubject.id)
                    }

                    4 -> {
                        viewModel.addOrRemoveToFavouriteSubject(currentSubject.id)
                    }
                }

                // Reports every menu click as handled, including an id that matches no branch.
                true
            }

            popup.show()
        }

        viewModel.subjectList.observe(this) {

            // Puts favourites first. `Boolean.compareTo` ranks true above false, so comparing the
            // other subject against this one gives descending order. For this=false and that=true
            // the result is 1, which places this subject after that one. The sort is stable, so
            // subjects keep their incoming order within each group.
            val sortedSubjects = it.sortedWith { thisSubject: Subject, thatSubject: Subject ->
                thatSubject.isFavourite.compareTo(thisSubject.isFavourite)
            }

            val recyclerViewData = sortedSubjects.map { SubjectItem(it) }

            // Diffs by identifier, so rows whose subject ids match are treated as the same item,
            // while added or removed ids animate as inserts or removals.
            FastAdapterDiffUtil.set(subjectItemAdapter, recyclerViewData)

            // Based on the final item list, so the empty message shows whenever the view model
            // delivers no subjects.
            activityLayout.emptyMessage.visibility = if (recyclerViewData.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun editSubjectInfo(currentSubject: Subject) {
        // The bottom sheet returns the edited name and description, which are written back by the
        // subject's id rather than to the `Subject` object passed in.
        EditSubjectInfoBottomSheet(this).editSubjectInfo(currentSubject) { newSubjectName: String, newSubjectDescription: String ->
            viewModel.updateSubject(currentSubject.id) {
                it.name = newSubjectName
                it.description = newSubjectDescription
            }
        }
    }

    override fun onBackPressed() {

        // Back first closes an open drawer, then an open search bar. Only when neither is open
        // does it ask before finishing the activity.
        when {
            activityLayout.drawerLayout.isDrawerOpen(activityLayout.navDrawer) -> {
                activityLayout.drawerLayout.closeDrawer(activityLayout.navDrawer)
            }

            activityLayout.searchBar.visibility == View.VISIBLE -> {
                activityLayout.searchBar.closeSearch()
            }

            else -> {

                MaterialDialog(this).apply {
                    message(R.string.main_activity_quit_question)

                    positiveButton(R.string.main_activity_exit_yes) {
                        finish()
                    }

                    negativeButton(R.string.main_activity_exit_no)

                    show()
                }

                return
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the hamburger or arrow icon with the drawer state after any saved state has been
        // restored in `onCreate`.
        toggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes configuration changes to the toggle so its icon and drawer behaviour stay
        // consistent with the new configuration.
        toggle.onConfigurationChanged(newConfig)
    }

}
