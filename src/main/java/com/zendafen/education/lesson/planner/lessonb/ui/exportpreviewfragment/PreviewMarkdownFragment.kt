/*
 * Shows a lesson rendered from Markdown and, on export, lets the user pick a document location and
 * writes the same Markdown text there. The view model supplies the string twice: once for
 * rendering in onViewCreated, and again after the document picker returns a URI. The binding lives
 * from onCreateView until onDestroy, and every use of it relies on that window.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.databinding.FragmentPreviewMarkdownBinding
import com.zendafen.education.lesson.planner.lessonb.extension.getMarkwon
import com.zendafen.education.lesson.planner.lessonb.ui.activity.Exportable
import com.zendafen.education.lesson.planner.lessonb.util.writeStringToFile
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

class PreviewMarkdownFragment : Fragment(), Exportable {
    /**
     * Set in onCreateView and cleared in onDestroy; the !! accesses assume they run between those
     * two calls.
     */
    private var fragmentLayout: FragmentPreviewMarkdownBinding? = null
    private val viewModel: PreviewMarkdownViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentLayout = FragmentPreviewMarkdownBinding.inflate(inflater, container, false)
        return fragmentLayout!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTextView()
    }

    private fun setupTextView() {
        val markwon = requireContext().getMarkwon()
        // Markwon parses the Markdown and sets the styled result on mdContent.
        markwon.setMarkdown(fragmentLayout!!.mdContent, viewModel.getLessonMarkdownString())
    }

    override fun export() {
        // The system picker lets the user choose where to save, suggesting lesson1.md as a name
        // the user can change.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/*"
            putExtra(Intent.EXTRA_TITLE, "lesson1.md")
        }
        exportToMarkdownLauncher.launch(intent)
    }

    /**
     * Registered in a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val exportToMarkdownLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                // Cancelled pickers skip saving entirely; an OK result without a URI throws on !!.
                activityResult.data?.data!!.also { uri ->
                    lifecycleScope.launch {
                        Snackbar.make(
                            fragmentLayout!!.root,
                            R.string.all_please_wait_message,
                            Snackbar.LENGTH_SHORT
                        ).show()

                        val mdString = viewModel.getLessonMarkdownString()
                        // Only the file write leaves the main thread; the snackbars stay on
                        // lifecycleScope's main dispatcher.
                        withContext(Dispatchers.IO) {
                            requireContext().writeStringToFile(uri, mdString)
                        }
                        Snackbar.make(
                            fragmentLayout!!.root,
                            getString(R.string.snackbar_saved_message),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the binding so the destroyed view hierarchy is not retained.
        fragmentLayout = null
    }
}
