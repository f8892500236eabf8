/*
 * Shows a bottom-sheet dialog pre-filled with a page's four margins and hands the edited margins
 * back through a callback. setupBottomSheet inflates the layout, labels the fields and fills them.
 * editPageMargin then shows the dialog and builds a PdfPageMargin from the fields when OK is
 * pressed.
 */
package com.zendafen.education.lesson.planner.lessonb.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.databinding.BtsEditPageMarginBinding
import com.zendafen.education.lesson.planner.lessonb.ui.activity.PdfPageMargin

class EditPageMarginBottomSheet(val context: Context) {
  /**
   * Fields map in a fixed order: textField1 is top, textField2 bottom, textField3 left and
   * textField4 right. editPageMargin reads them back in that same order, so a change here must be
   * matched there.
   */
  private fun setupBottomSheet(currentMargin: PdfPageMargin): BtsEditPageMarginBinding {
    return BtsEditPageMarginBinding.inflate(LayoutInflater.from(context)).apply {
      textInputLayout1.hint = context.getString(R.string.bts_page_margin_top)
      // Margins are shown through toString, so a top margin of 10 appears as "10.0" and parses
      // back to the same value.
      textField1.setText(currentMargin.top.toString())

      textInputLayout2.hint = context.getString(R.string.bts_page_margin_bottom)
      textField2.setText(currentMargin.bottom.toString())

      textInputLayout3.hint = context.getString(R.string.bts_page_margin_left)
      textField3.setText(currentMargin.left.toString())

      textInputLayout4.hint = context.getString(R.string.bts_page_margin_right)
      textField4.setText(currentMargin.right.toString())
    }
  }

  fun editPageMargin(
      currentMargin: PdfPageMargin,
      callback: (PdfPageMargin) -> Unit
  ) {
    val view = setupBottomSheet(currentMargin)

    // noAutoDismiss is not called, so the dialog closes after either button's action has run.
    MaterialDialog(context, BottomSheet()).show {
      title(R.string.lesson_detail_edit_label)
      customView(view = view.root)
      positiveButton(R.string.all_ok_button) {
        // A field that is empty or does not parse as a Float keeps that side's current margin.
        val margin = PdfPageMargin(
            top = view.textField1.text.toString().toFloatOrNull() ?: currentMargin.top,
            bottom = view.textField2.text.toString().toFloatOrNull() ?: currentMargin.bottom,
            left = view.textField3.text.toString().toFloatOrNull() ?: currentMargin.left,
            right = view.textField4.text.toString().toFloatOrNull() ?: currentMargin.right
        )
        callback(margin)
      }

      // Cancel still invokes the callback, passing the unchanged margin, so the caller gets a
      // value on both buttons.
      negativeButton(R.string.all_cancel_button) { callback(currentMargin) }
    }
  }
}
