/*
 * Shows a bottom sheet for editing a subject's name and description and passes the edited text to
 * a Callback. For non-premium users the sheet also shows an ad. The dialog does not close by
 * itself. OK calls back and closes only once validateAndShowError accepts the name, while Cancel
 * closes without calling back.
 */
package com.zendafen.education.lesson.planner.lessonb.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.databinding.BtsEditObjectBinding
import com.zendafen.education.lesson.planner.lessonb.util.isTestLabDevices
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * KoinComponent is what lets setupBottomSheet resolve PremiumData through get().
 */
class EditSubjectInfoBottomSheet(val context: Context) : KoinComponent {
  private fun setupBottomSheet(subject: Subject): BtsEditObjectBinding {
    return BtsEditObjectBinding.inflate(LayoutInflater.from(context)).apply {
      textInputLayout1.hint =
          context.getString(R.string.subject_info_activity_subject_name_label)
      textInputLayout2.hint = context.getString(R.string.description_label)
      textField1.setText(subject.name)
      textField2.setText(subject.description)

      // Ads are shown only to non-premium users
      val premiumData = get<PremiumData>()
      if (!premiumData.isPremium()) {
        adView.visibility = View.VISIBLE
        adView.startAutoRefresh()
        // On test lab devices the ad view is still shown and auto-refresh still starts, but no ad
        // is loaded here.
        if (!isTestLabDevices(context)) {
          adView.loadAd()
        }
      }
    }
  }

  fun editSubjectInfo(
      subject: Subject,
      callback: Callback
  ) {
    val view = setupBottomSheet(subject)

    MaterialDialog(context, BottomSheet()).show {
      // Because of this, each button must call dismiss itself, which lets OK keep the sheet open
      // while the name is invalid.
      noAutoDismiss()

      title(R.string.subject_info_activity_title)
      customView(view = view.root)
      positiveButton(R.string.all_ok_button) {
        // On failure the sheet stays open with the error shown on the name field, and the callback
        // is not called.
        if (view.validateAndShowError()) {
          // The description may be empty. The name only has to be non-empty, so a name made only
          // of spaces passes.
          callback.callback(
              name = view.textField1.text.toString(),
              description = view.textField2.text.toString()
          )
          it.dismiss()
        }
      }

      negativeButton(R.string.all_cancel_button) {
        it.dismiss()
      }
    }
  }

  private fun BtsEditObjectBinding.validateAndShowError(): Boolean {
    var result = true
    // The non-null assertion relies on the field always having an Editable.
    if (textField1.text!!.isEmpty()) {
      textField1.error = context.getString(R.string.subject_info_activity_subject_name_warning)
      result = false
    }
    return result
  }

  /**
   * As a fun interface, Callback can be passed as a lambda taking name and description.
   */
  fun interface Callback {
    fun callback(
        name: String,
        description: String
    )
  }
}
