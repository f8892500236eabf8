/*
 * Edits a lesson resource's name and note in a bottom-sheet dialog. setupBottomSheet fills a
 * two-field layout with the resource's current values and hints, and editLessonResource shows it
 * with OK and Cancel buttons. OK passes both texts to Callback only after validateAndShowError
 * accepts them, then closes the sheet. Cancel just closes it without calling back.
 */
package com.zendafen.education.lesson.planner.lessonb.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.database.LessonResource
import com.zendafen.education.lesson.planner.lessonb.databinding.BtsEditObjectBinding

class EditLessonResourceBottomSheet(val context: Context) {

    fun interface Callback {
        fun callback(name: String, note: String)
    }

    private fun setupBottomSheet(resource: LessonResource): BtsEditObjectBinding {
        BtsEditObjectBinding.inflate(LayoutInflater.from(context)).apply {

            textInputLayout1.hint = context.getString(R.string.lesson_detail_activity_new_file_file_name)
            textInputLayout2.hint = context.getString(R.string.lesson_detail_activity_new_file_introduction)
            textField1.setText(resource.name)
            textField2.setText(resource.note)

            // This is a non-local return out of the inline apply, handing back the filled binding.
            return this
        }
    }

    fun editLessonResource(resource: LessonResource, callback: Callback) {
        val binding = setupBottomSheet(resource)
        binding.apply {
            MaterialDialog(context, BottomSheet())
                .show {
                    title(R.string.lesson_detail_activity_edit_file_info)
                    customView(view = root)
                    // Although it is called inside show, it takes effect before any button press,
                    // so a rejected name keeps the sheet open with the error visible.
                    noAutoDismiss()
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
            // Only the file name is checked: an empty name sets the warning on the field and
            // returns false, while the note may be empty.
            if (view.textField1.text!!.isEmpty()) {
                view.textField1.error = context.getString(R.string.lesson_detail_activity_file_name_warning)
                isValidated = false
            }
        }
        return isValidated
    }
}
