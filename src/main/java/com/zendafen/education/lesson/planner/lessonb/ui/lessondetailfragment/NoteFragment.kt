/*
 * Shows the current lesson's note as text, rendered as Markdown for premium users unless switched
 * off, and wires the host activity's floating button to edit it. The host context is held between
 * onAttach and onDetach if it implements LessonDetailCallBack. onViewCreated then subscribes to
 * the view model's note and sets up the button, whose edit sheet passes the new text to
 * updateNote. The text view is updated only from the observer, never directly after an edit.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.setPadding
import androidx.fragment.app.Fragment

import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.EditLessonDetailBottomSheet
import com.zendafen.education.lesson.planner.lessonb.extension.getMarkwon
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailCallBack
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import com.zendafen.education.lesson.planner.lessonb.util.dpToPx

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class NoteFragment : Fragment() {

    private var parentActivity: LessonDetailCallBack? = null
    private lateinit var fragmentLayout: TextView
    internal val viewModel by viewModel<NoteViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that isn't a LessonDetailCallBack gives null here, which turns setupFab into a
        // no-op.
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
        fragmentLayout = TextView(context)
        // Inter-word justification exists only from API 29 (Q), so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            fragmentLayout.justificationMode = JUSTIFICATION_MODE_INTER_WORD
        fragmentLayout.setPadding(dpToPx(requireContext(), 16))
        return fragmentLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupText()
        setupFab()
    }

    private fun setupText() {
        // Premium state and the preference are checked on each emission, so a change takes effect
        // at the next note update.
        viewModel.note.observe(viewLifecycleOwner) {
            val markwon = requireContext().getMarkwon()
            // Markdown rendering is a premium feature that can be switched off in the preferences
            if (get<PremiumData>().isPremium() &&
                !get<MainPreferences>().isMarkdownDisable
            )
                markwon.setMarkdown(fragmentLayout, it)
            else
                fragmentLayout.text = it
        }
    }

    private fun setupFab() {
        parentActivity?.floatingActionButton?.setImageResource(R.drawable.ic_edit)
        parentActivity?.floatingActionButton?.setOnClickListener {
            EditLessonDetailBottomSheet(requireContext()).editLessonDetail(
                getString(R.string.bts_edit_note_title),
                viewModel.note.value!!
            ) { newText ->
                viewModel.updateNote(newText)
            }
        }
    }
}
