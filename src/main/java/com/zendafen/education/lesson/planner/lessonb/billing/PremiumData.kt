/*
 * Keeps in-memory subscription flags that BillingService sets, and shows the premium-feature
 * dialog.
 */
package com.zendafen.education.lesson.planner.lessonb.billing

import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.zendafen.education.lesson.planner.lessonb.R

class PremiumData {

    var premiumMonthly: Boolean = false
    var premiumYearly: Boolean = false

    /**
     * Both flags start false, so a new instance reports non-premium until purchases are replayed.
     */
    fun isPremium(): Boolean {
        return premiumMonthly || premiumYearly
    }
}

/**
 * Shows an informational dialog with only an OK button; it starts no purchase.
 */
fun showPremiumDialog(activity: AppCompatActivity) {
    val materialDialog = MaterialDialog(activity)
    materialDialog.title(R.string.lesson_detail_activity_premium_feature)
    materialDialog.message(R.string.all_purchase_message)
    materialDialog.positiveButton(R.string.all_ok_button)
    materialDialog.show()
}
