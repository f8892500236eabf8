/*
 * Shows a lesson's attached files in a RecyclerView and lets the user open, add, rename or delete
 * them. The view model's realmLesson LiveData feeds the list through a diffing adapter, and every
 * change (add, edit, delete) goes back through the view model, so the list refreshes from the
 * observer rather than being edited in place. New files come from an external file picker whose
 * result arrives in addResourceActivityLauncher. The host activity's floating action button starts
 * that picker, so the fragment must be attached to a LessonDetailCallBack for adding to work.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.EditLessonResourceBottomSheet
import com.zendafen.education.lesson.planner.lessonb.database.LessonResource
import com.zendafen.education.lesson.planner.lessonb.databinding.RvItemLessonResourcesBinding
import com.zendafen.education.lesson.planner.lessonb.extension.onChildViewClickListener
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailCallBack
import com.google.android.material.snackbar.Snackbar
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.jaiselrahman.filepicker.model.MediaFile
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import java.util.UUID
import org.koin.androidx.viewmodel.ext.android.viewModel

class LessonResourcesFragment : Fragment() {
    /**
     * Set in onAttach and cleared in onDetach; it stays null when the host doesn't implement
     * LessonDetailCallBack, and then setupFab does nothing.
     */
    private var parentActivity: LessonDetailCallBack? = null

    private val viewModel by viewModel<LessonResourcesViewModel>()

    private lateinit var recyclerView: RecyclerView

    /**
     * Registered as a field initializer so the launcher exists before the fragment is started,
     * which registerForActivityResult requires.
     */
    private val addResourceActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data = it.data

            // The picker returns its selection as a parcelable list under the "MEDIA_FILES" extra.
            val files =
                data!!.getParcelableArrayListExtra<MediaFile>("MEDIA_FILES")

            if (files?.size == 0) {
                return@registerForActivityResult
            }

            // The picker runs in single-choice mode, so only the first file is used.
            val mediaFile = files!![0]

            val lessonResource = LessonResource().apply {
                name = mediaFile.name
                note = mediaFile.mimeType ?: "*/*"
                mimeType = mediaFile.mimeType ?: "*/*"
                uri = mediaFile.uri.toString()
            }

            viewModel.addLessonResource(lessonResource)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A safe cast, so a host that isn't a LessonDetailCallBack leaves parentActivity null
        // instead of throwing.
        parentActivity = context as? LessonDetailCallBack
    }

    override fun onDetach() {
        super.onDetach()

        parentActivity = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The whole fragment view is a bare RecyclerView built in code, with no layout file.
        recyclerView = RecyclerView(requireContext())

        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupLessonResourcesRecyclerView()
        // setupFab relies on parentActivity, which onAttach has already set by this point.
        setupFab()
    }

    /**
     * Setup lesson resource recycler view
     */
    private fun setupLessonResourcesRecyclerView() {
        val itemAdapter = ItemAdapter<LessonResourceItem>()
        val fastAdapter = FastAdapter.with(itemAdapter)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = fastAdapter

        // set on item click listener to open file when click on item
        fastAdapter.onClickListener = { _, _, item, _ ->
            val uri = Uri.parse(item.resource.uri)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, item.resource.mimeType)

            try {
                // Throws ActivityNotFoundException when no installed app handles this URI and MIME
                // pair; that case shows a snackbar.
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Snackbar.make(
                    recyclerView, getString(R.string.lesson_detail_activity_open_file_error), Snackbar.LENGTH_LONG
                ).show()
            }

            false
        }

        // set on child item click listener for more button
        fastAdapter.onChildViewClickListener({
            // Restricts the child click to the more button inside each row's binding.
            RvItemLessonResourcesBinding.bind(it).resourceMoreButton
        }) { view, _, _, item ->
            val resource = item.resource

            // menu item ids: 1 = edit, 2 = delete
            val popupMenu = PopupMenu(context, view)
            popupMenu.menu.add(0, 1, 0, getString(R.string.lesson_detail_activity_edit_file_info))
            popupMenu.menu.add(0, 2, 0, getString(R.string.lesson_detail_activity_delete_files))
            popupMenu.setOnMenuItemClickListener {
                when (it.itemId) {
                    1 -> {
                        onEditResourceItem(resource)
                    }

                    2 -> {
                        viewModel.deleteLessonResource(resource.id)
                    }
                }

                // Reports the menu click as handled whatever the item id.
                true
            }
            popupMenu.show()
        }

        // observe dataset
        viewModel.realmLesson.observe(viewLifecycleOwner) {
            // Maps the resources of the first lesson in each emission to new items. The diff
            // matches old and new rows by identifier, so a list that changes after an add, edit or
            // delete only updates the rows that differ.
            FastAdapterDiffUtil[itemAdapter] = it[0]!!.resources.map { lessonResource ->
                LessonResourceItem(lessonResource)
            }
        }
    }

    class LessonResourceItem(val resource: LessonResource) : AbstractBindingItem<RvItemLessonResourcesBinding>() {
        /**
         * All rows share one view type.
         */
        override var type = 0

        /**
         * The resource id must be a UUID string, or UUID.fromString throws. Only the high 64 bits
         * are kept, so "123e4567-e89b-12d3-a456-426614174000" gives 0x123e4567e89b12d3.
         */
        override var identifier = UUID.fromString(resource.id).mostSignificantBits

        override fun equals(other: Any?) = false

        override fun hashCode() = 20

        override fun createBinding(
            inflater: LayoutInflater, parent: ViewGroup?
        ): RvItemLessonResourcesBinding {
            return RvItemLessonResourcesBinding.inflate(inflater, parent, false)
        }

        /**
         * Payloads are ignored: each bind rewrites the name and note in full.
         */
        override fun bindView(binding: RvItemLessonResourcesBinding, payloads: List<Any>) {
            binding.resourceName.text = resource.name
            binding.resourceNote.text = resource.note
        }
    }

    /**
     * On add lesson resources clicked
     */
    private fun onAddResourcesMenuItemClicked() {
        val intent = Intent(context, FilePickerActivity::class.java)
        // The picker checks permissions, shows images, audio and other files, allows camera
        // capture, returns one file and hides zero-size files.
        intent.putExtra(
            "CONFIGS", Configurations.Builder().setCheckPermission(true).setShowImages(true)
                .setShowAudios(true).setShowFiles(true).enableImageCapture(true).setSingleChoiceMode(true)
                .setSkipZeroSizeFiles(true).build()
        )

        // The result is handled by addResourceActivityLauncher.
        addResourceActivityLauncher.launch(intent)
    }

    /**
     * Edit name and note of resource item
     */
    private fun onEditResourceItem(resource: LessonResource) {
        val context = requireContext()

        // The bottom sheet returns the new name and note. The view model then applies them to the
        // stored resource found by id.
        EditLessonResourceBottomSheet(context).editLessonResource(resource) { name, note ->
            viewModel.updateLessonResource(resource.id) {
                it.name = name
                it.note = note
            }
        }
    }

    /**
     * Setup fab
     */
    private fun setupFab() {
        // The floating action button belongs to the host activity, so this fragment replaces its
        // icon and click handler with its own add action.
        parentActivity?.floatingActionButton?.setImageResource(R.drawable.ic_add)
        parentActivity?.floatingActionButton?.setOnClickListener {
            onAddResourcesMenuItemClicked()
        }
    }
}
