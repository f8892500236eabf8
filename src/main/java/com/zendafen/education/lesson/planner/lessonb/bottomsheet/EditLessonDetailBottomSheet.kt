/*
 * Shows a bottom-sheet dialog with one text field for editing a lesson detail and reports the
 * result through a callback. The field starts with the old value and uses the given title as its
 * hint. For premium users who have not disabled markdown, a Markwon editor watcher renders strong
 * emphasis as they type. OK hands the edited text to the callback and Cancel hands back the
 * unchanged old value, so the caller can treat both alike.
 */
package com.zendafen.education.lesson.planner.lessonb.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.databinding.BtsEditFieldBinding
import com.zendafen.education.lesson.planner.lessonb.extension.getMarkwon
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import io.noties.markwon.editor.MarkwonEditor
import io.noties.markwon.editor.MarkwonEditorTextWatcher
import io.noties.markwon.editor.handler.StrongEmphasisEditHandler
import java.util.concurrent.Executors
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class EditLessonDetailBottomSheet(val context: Context): KoinComponent {

    fun editLessonDetail(fragmentTitle: String, oldValue: String, callback: (String) -> Unit) {
        BtsEditFieldBinding.inflate(LayoutInflater.from(context)).apply {

            textInputLayout.hint = fragmentTitle
            textField.setText(oldValue)

            // PremiumData is looked up through Koin, which is why the class implements
            // KoinComponent.
            val premiumInstance = get<PremiumData>()
            if (premiumInstance.isPremium()) {
                if (!MainPreferences(context).isMarkdownDisable) {

                    val markwonEditor = MarkwonEditor.builder(context.getMarkwon())
                        .useEditHandler(StrongEmphasisEditHandler())
                        .build()
                    // withPreRender computes the markdown spans on the given executor and then
                    // applies them to textField; each call to editLessonDetail creates a new
                    // cached thread pool for this.
                    textField.addTextChangedListener(MarkwonEditorTextWatcher.withPreRender(
                        markwonEditor,
                        Executors.newCachedThreadPool(),
                        textField
                    ))
                }
            }

            MaterialDialog(context, BottomSheet())
                .show {
                    title(R.string.lesson_detail_edit_label)
                    customView(view = root)
                    // Auto-dismiss is left on, so pressing either button runs its callback and
                    // also closes the sheet; closing the sheet any other way invokes no callback.
                    positiveButton(R.string.all_ok_button) {
                        callback.invoke(textField.text.toString())
                    }
                    negativeButton(R.string.all_cancel_button) {
                        callback.invoke(oldValue)
                    }
                }
        }
    }
}
