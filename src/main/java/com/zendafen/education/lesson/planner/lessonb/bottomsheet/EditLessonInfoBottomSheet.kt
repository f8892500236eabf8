/*
 * Edits a lesson's name and introduction in a bottom-sheet dialog. setupBottomSheet inflates a
 * two-field layout and fills it from the Lesson; for non-premium users it also shows and refreshes
 * an ad. editLessonInfo then wraps that view in a dialog whose OK button runs validateAndShowError
 * before passing the two texts to Callback. The dialog handles its own closing, so invalid input
 * keeps it open.
 */
package com.zendafen.education.lesson.planner.lessonb.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.databinding.BtsEditObjectBinding
import com.zendafen.education.lesson.planner.lessonb.util.isTestLabDevices
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class EditLessonInfoBottomSheet(val context: Context): KoinComponent {

    /**
     * Receives the edited name and introduction; because it is a fun interface, callers can pass a
     * lambda.
     */
    fun interface Callback {
        fun callback(name: String, introduction: String)
    }

    private fun setupBottomSheet(lesson: Lesson): BtsEditObjectBinding {
        BtsEditObjectBinding.inflate(LayoutInflater.from(context)).apply {

            textInputLayout1.hint = context.getString(R.string.subject_activity_new_lesson_lesson_name)
            textInputLayout2.hint = context.getString(R.string.subject_activity_new_lesson_introduction)
            textField1.setText(lesson.name)
            textField2.setText(lesson.introduction)

            val premiumInstance = get<PremiumData>()
            if (!premiumInstance.isPremium()) {
                adView.isVisible = true
                // Auto-refresh starts even on test lab devices, but the first load is skipped on
                // them.
                adView.startAutoRefresh()

                if (!isTestLabDevices(context)) {
                    adView.loadAd()
                }
            }

            // Because apply's lambda is inline, this returns from setupBottomSheet itself, with
            // the binding as the receiver.
            return this
        }
    }

    fun editLessonInfo(lesson: Lesson, callback: Callback) {
        val binding = setupBottomSheet(lesson)
        binding.apply {
            MaterialDialog(context, BottomSheet())
                .noAutoDismiss()
                .show {
                    title(R.string.subject_activity_edit_lesson_title)
                    customView(view = root)
                    positiveButton(R.string.all_ok_button) {
                        if (validateAndShowError(this@apply)) {
                            callback.callback(
                                textField1.text.toString(),
                                textField2.text.toString()
                            )
                            it.dismiss()
                        }
                    }
                    negativeButton(R.string.all_cancel_button) {
                        it.dismiss()
                    }
                }
        }
    }

    private fun validateAndShowError(view: BtsEditObjectBinding): Boolean {
        var isValidated = true
        view.apply {
            // Only the name has to be non-empty, so an empty introduction passes. For an empty
            // name the field shows the warning and false is returned, which leaves the dialog
            // open.
            if (view.textField1.text!!.isEmpty()) {
                view.textField1.error = context.getString(R.string.subject_activity_lesson_name_warning)
                isValidated = false
            }
        }
        return isValidated
    }
}
