/*
 * Shows a lesson's activities as swipeable pages in a ViewPager2 with a tab indicator, one page
 * per LessonActivity emitted by LessonActivityViewModel. Tapping a page's name or a section's edit
 * button opens EditLessonDetailBottomSheet and hands the new text to updateLessonActivity as a
 * change lambda. The delete button asks for confirmation and refuses to remove the last activity.
 * The host's floating action button, reached through LessonDetailCallBack, adds an activity after
 * the current page, and each observer emission rebuilds every item and diffs it into the adapter.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.EditLessonDetailBottomSheet
import com.zendafen.education.lesson.planner.lessonb.customview.LessonActivityContent
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.databinding.FragmentLessonActivityBinding
import com.zendafen.education.lesson.planner.lessonb.databinding.RvItemLessonActivityBinding
import com.zendafen.education.lesson.planner.lessonb.extension.onChildViewClickListener
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailCallBack
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.UUID

class LessonActivityFragment : Fragment() {

    private val viewModel: LessonActivityViewModel by viewModel()

    /**
     * Set in onAttach only when the host implements LessonDetailCallBack; otherwise it stays null
     * and setupFab's safe calls do nothing.
     */
    private var parentActivity: LessonDetailCallBack? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads in click handlers and the
     * FAB listener rely on the view still existing when they fire.
     */
    private var fragmentLayout: FragmentLessonActivityBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = context as? LessonDetailCallBack
    }

    override fun onDetach() {
        super.onDetach()
        parentActivity = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        fragmentLayout = FragmentLessonActivityBinding.inflate(layoutInflater, container, false)
        return fragmentLayout!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both setup steps read fragmentLayout, so they must run after onCreateView has inflated
        // it.
        setupLessonActivityRecyclerView()
        setupFab()
    }

    private fun setupLessonActivityRecyclerView() {
        val itemAdapter = ItemAdapter<LessonActivityItem>()
        val fastAdapter = FastAdapter.with(itemAdapter)
        // Stable ids come from LessonActivityItem.identifier, which is derived from the activity's
        // UUID.
        fastAdapter.setHasStableIds(true)
        fragmentLayout!!.viewPager.apply {
            adapter = fastAdapter
            // Keeps one page on each side of the current one bound, so neighbouring pages are
            // ready when swiping.
            offscreenPageLimit = 1
        }

        // Set up TabLayout with ViewPager2
        TabLayoutMediator(fragmentLayout!!.indicator, fragmentLayout!!.viewPager) { _, _ ->
            // You can set the tab's title here if you want
        }.attach()

        // Each onChildViewClickListener takes a lookup from the item view to the child to wire and
        // a handler given the bound item; this one edits the activity name.
        fastAdapter.onChildViewClickListener({ RvItemLessonActivityBinding.bind(it).activityName }) { _, _, _, item ->
            val lessonActivity = item.lessonActivity
            // The old value is read from the item built at the last emission; the change lambda
            // later sets only this one field on the activity with that id, leaving the others as
            // the view model holds them.
            EditLessonDetailBottomSheet(requireContext()).editLessonDetail(
                fragmentTitle = getString(R.string.lesson_detail_activity_activity_name),
                oldValue = lessonActivity.name
            ) { newValue ->
                viewModel.updateLessonActivity(lessonActivity.id, taskChange = {
                    it.name = newValue
                })
            }
        }

        // The edit button sits inside the LessonActivityContent view's own binding; this handler
        // changes only teacherTask.
        fastAdapter.onChildViewClickListener({ RvItemLessonActivityBinding.bind(it).teacherContent.binding.editButton }) { _, _, _, item ->
            val lessonActivity = item.lessonActivity
            EditLessonDetailBottomSheet(requireContext()).editLessonDetail(
                fragmentTitle = getString(R.string.lesson_detail_activity_activity_teacher),
                oldValue = lessonActivity.teacherTask
            ) { newValue ->
                viewModel.updateLessonActivity(lessonActivity.id, taskChange = {
                    it.teacherTask = newValue
                })
            }
        }

        // Same pattern for the student task section.
        fastAdapter.onChildViewClickListener({ RvItemLessonActivityBinding.bind(it).studentContent.binding.editButton }) { _, _, _, item ->
            val lessonActivity = item.lessonActivity
            EditLessonDetailBottomSheet(requireContext()).editLessonDetail(
                fragmentTitle = getString(R.string.lesson_detail_activity_activity_student),
                oldValue = lessonActivity.studentTask
            ) { newValue ->
                viewModel.updateLessonActivity(lessonActivity.id, taskChange = {
                    it.studentTask = newValue
                })
            }
        }

        // Same pattern for the presentation section.
        fastAdapter.onChildViewClickListener({ RvItemLessonActivityBinding.bind(it).presentationContent.binding.editButton }) { _, _, _, item ->
            val lessonActivity = item.lessonActivity
            EditLessonDetailBottomSheet(requireContext()).editLessonDetail(
                fragmentTitle = getString(R.string.lesson_detail_activity_activity_presentation),
                oldValue = lessonActivity.presentation
            ) { newValue ->
                viewModel.updateLessonActivity(lessonActivity.id, taskChange = {
                    it.presentation = newValue
                })
            }
        }

        // Same pattern for the note section.
        fastAdapter.onChildViewClickListener({ RvItemLessonActivityBinding.bind(it).noteContent.binding.editButton }) { _, _, _, item ->
            val lessonActivity = item.lessonActivity
            EditLessonDetailBottomSheet(requireContext()).editLessonDetail(
                fragmentTitle = getString(R.string.lesson_detail_activity_activity_note),
                oldValue = lessonActivity.note
            ) { newValue ->
                viewModel.updateLessonActivity(lessonActivity.id, taskChange = {
                    it.note = newValue
                })
            }
        }

        // Only the id is captured, so the delete targets that activity even if the list changes
        // while the dialog is open.
        fastAdapter.onChildViewClickListener({ RvItemLessonActivityBinding.bind(it).deleteButton }) { _, _, _, item ->
            val lessonActivityId = item.lessonActivity.id
            MaterialDialog(requireContext()).show {
                message(text = getString(R.string.lesson_detail_activity_delete_question))
                positiveButton(R.string.all_ok_button) {
                    // The size is read when OK is pressed, not when the dialog opened: with two
                    // activities the delete goes ahead, with one the snackbar warns instead; the
                    // !! assumes the LiveData already holds a list.
                    if (viewModel.getLessonActivity().value!!.size <= 1) {
                        Snackbar.make(
                            fragmentLayout!!.root,
                            R.string.lesson_detail_activity_delete_activity_warning,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    } else {
                        viewModel.deleteLessonActivity(lessonActivityId)
                    }
                }
                negativeButton(R.string.all_cancel_button)
            }
        }

        // Tied to viewLifecycleOwner so updates stop at onDestroyView; each emission wraps every
        // activity in a new item carrying the current subject colour.
        viewModel.getLessonActivity().observe(viewLifecycleOwner) {
            val itemList = it.map { lessonActivity ->
                LessonActivityItem(lessonActivity, viewModel.getSubjectColor())
            }
            // Diffs the new list against the adapter's items, matching them by identifier.
            FastAdapterDiffUtil.set(itemAdapter, itemList)
        }
    }

    private fun setupFab() {
        // The button belongs to the host activity, so this fragment replaces its icon and click
        // listener.
        parentActivity?.floatingActionButton?.setImageResource(R.drawable.ic_add)
        parentActivity?.floatingActionButton?.setOnClickListener {
            val currentIndex = fragmentLayout!!.viewPager.currentItem
            // Passes the position after the visible page, e.g. 1 when the first page is shown.
            viewModel.addLessonActivity(currentIndex + 1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy; any later !! access to fragmentLayout would
        // throw.
        fragmentLayout = null
    }

    /**
     * One pager page; subjectColor is a colour int applied to the name text and the delete button
     * tint.
     */
    class LessonActivityItem(
        val lessonActivity: LessonActivity,
        private val subjectColor: Int,
    ) :
        AbstractBindingItem<RvItemLessonActivityBinding>(), KoinComponent {
        /**
         * A single view type, since every page uses the same layout.
         */
        override val type: Int
            get() = 0

        /**
         * Uses only the upper 64 bits of the parsed UUID, so two ids sharing those bits would get
         * the same identifier; fromString throws if the id is not in UUID form.
         */
        override var identifier = UUID.fromString(lessonActivity.id).mostSignificantBits

        override fun createBinding(
            inflater: LayoutInflater,
            parent: ViewGroup?
        ): RvItemLessonActivityBinding {
            return RvItemLessonActivityBinding.inflate(inflater, parent, false)
        }

        /**
         * References to the views of the holder this item was last bound to, set by cacheView.
         */
        private lateinit var activityName: TextView
        private lateinit var teacherContent: LessonActivityContent
        private lateinit var studentContent: LessonActivityContent
        private lateinit var presentationContent: LessonActivityContent
        private lateinit var noteContent: LessonActivityContent

        /**
         * Views are looked up and the subject colour applied on the first bind of this item
         * instance, and again when it is bound to another holder. The observer builds new
         * instances on every emission, so each emission caches again.
         */
        override fun bindView(binding: RvItemLessonActivityBinding, payloads: List<Any>) {
            // Cache view if not yet, or if this item is now bound to another holder's views
            if (!this::activityName.isInitialized ||
                activityName !== binding.activityName ||
                !this::teacherContent.isInitialized ||
                !this::studentContent.isInitialized ||
                !this::presentationContent.isInitialized ||
                !this::noteContent.isInitialized

            ) {
                // Also reapplies the subject colour, which a recycled holder may carry from
                // another item.
                cacheView(binding)
            }

            // Content is refreshed on every bind, whether or not the views were just cached.
            bindView()
        }

        /**
         * PremiumData and MainPreferences are fetched from Koin on each bind; markdown rendering
         * is used only when premium is active and markdown is not disabled, otherwise plain text.
         */
        private fun bindView() {
            // Lesson overview information
            activityName.text = lessonActivity.name
            if (get<PremiumData>().isPremium() && !get<MainPreferences>().isMarkdownDisable) {
                teacherContent.setMarkdownContent(lessonActivity.teacherTask)
                studentContent.setMarkdownContent(lessonActivity.studentTask)
                presentationContent.setMarkdownContent(lessonActivity.presentation)
                noteContent.setMarkdownContent(lessonActivity.note)
            } else {
                teacherContent.setContent(lessonActivity.teacherTask)
                studentContent.setContent(lessonActivity.studentTask)
                presentationContent.setContent(lessonActivity.presentation)
                noteContent.setContent(lessonActivity.note)
            }
        }

        /**
         * Inside with, the names resolve on the binding, so the colour goes onto the holder's own
         * name text and delete icon.
         */
        private fun cacheView(binding: RvItemLessonActivityBinding) {
            with(binding) {
                this@LessonActivityItem.activityName = binding.activityName
                this@LessonActivityItem.teacherContent = binding.teacherContent
                this@LessonActivityItem.studentContent = binding.studentContent
                this@LessonActivityItem.presentationContent = binding.presentationContent
                this@LessonActivityItem.noteContent = binding.noteContent

                activityName.setTextColor(subjectColor)
                deleteButton.imageTintList = ColorStateList.valueOf(subjectColor)
            }
        }

        // Items never compare equal
        override fun equals(other: Any?): Boolean {
            // Makes the diff report every item whose identifier matches as changed, so each
            // emission rebinds those pages with fresh content.
            return false
        }
    }
}
