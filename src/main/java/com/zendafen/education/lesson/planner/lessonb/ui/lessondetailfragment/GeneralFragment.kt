/*
 * Shows one lesson's general text in a padded TextView built in code, and lets the user edit it
 * through the host activity's floating action button. The text comes from GeneralViewModel as
 * LiveData observed on the view lifecycle, and is rendered as Markdown or plain text. An edit
 * opens a bottom sheet filled with the current value, then passes the result to the view model,
 * which writes it to Realm.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.bottomsheet.EditLessonDetailBottomSheet
import com.zendafen.education.lesson.planner.lessonb.extension.getMarkwon
import com.zendafen.education.lesson.planner.lessonb.ui.activity.LessonDetailCallBack
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import com.zendafen.education.lesson.planner.lessonb.util.dpToPx
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class GeneralFragment : Fragment(){

    private val viewModel by viewModel<GeneralViewModel>()

    /**
     * Null when the host does not implement LessonDetailCallBack, because onAttach uses a safe
     * cast; cleared in onDetach so the fragment does not hold the activity after detaching.
     */
    private var parentActivity: LessonDetailCallBack? = null
    private lateinit var fragmentLayout: TextView



    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = context as? LessonDetailCallBack
    }

    override fun onDetach() {
        super.onDetach()
        parentActivity = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This TextView is the whole view hierarchy, and setupText writes into it, so it must
        // exist before onViewCreated runs.
        fragmentLayout = TextView(context)
        // Inter-word justification exists only from API 29 (Q); older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragmentLayout.justificationMode = JUSTIFICATION_MODE_INTER_WORD
        }
        val padding = dpToPx(requireContext(), 16)
        fragmentLayout.setPadding(padding, padding, padding, padding)
        return fragmentLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps need the view: the observer is bound to viewLifecycleOwner, which is
        // available only after onCreateView has returned a view.
        setupText()
        setupFab()
    }

    private fun setupText() {
        viewModel.getGeneral().observe(viewLifecycleOwner, Observer {
            val markwon = requireContext().getMarkwon()
            // Markdown rendering is a premium feature and can be turned off in preferences
            if (get<PremiumData>().isPremium() && !get<MainPreferences>().isMarkdownDisable){
                markwon.setMarkdown(fragmentLayout, it)
            }
            else{
                fragmentLayout.text = it
            }
        })
    }


    private fun setupFab() {
        // The button belongs to the activity, so each time this fragment's view is created it
        // takes over the icon and click handler; when the host is not a LessonDetailCallBack, both
        // calls are skipped.
        parentActivity?.floatingActionButton?.setImageResource(R.drawable.ic_edit)
        parentActivity?.floatingActionButton?.setOnClickListener {
            EditLessonDetailBottomSheet(requireContext())
                .editLessonDetail(
                    getString(R.string.bts_edit_general_title),
                    viewModel.getGeneral().value!!
                ){
                    viewModel.updateGeneral(it)
                }
        }
    }
}
