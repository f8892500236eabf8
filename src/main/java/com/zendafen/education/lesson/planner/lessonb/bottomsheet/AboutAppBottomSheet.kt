/*
 * Builds an About sheet from an inflated layout and shows it inside a bottom-sheet dialog with a
 * single OK button. Its info text gets a version string put in, and two buttons each open a web
 * page. Page opening goes through openWebsite, which builds a view intent and passes it to
 * safedkStartActivity.
 */
package com.zendafen.education.lesson.planner.lessonb.bottomsheet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.databinding.BtsAboutAppBinding
import com.safedk.android.utils.Logger

fun Activity.openAboutAppBottomSheet() {
    BtsAboutAppBinding.inflate(layoutInflater).apply {

        // The string resource holds a "(1)" placeholder, and every occurrence of it is replaced
        // with the literal 6.13.
        appInfoContent.text = getString(R.string.about_app_bts_app_information).replace("(1)", "6.13")

        websiteButton.setOnClickListener {
            openWebsite("https://lessonplanner.example")
        }
        facebookButton.setOnClickListener {
            openWebsite("https://www.facebook.com/example-apps-page/")
        }

        MaterialDialog(this@openAboutAppBottomSheet, BottomSheet())
            .show {
                title(R.string.main_activity_about)
                customView(view = root)
                positiveButton(R.string.all_ok_button)
            }
    }
}



fun Activity.openWebsite(link: String) {
    // An ACTION_VIEW intent on the parsed link lets the system choose an app that handles the URI.
    val websiteIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
    safedkStartActivity(this, websiteIntent)
}

// Logs the call, then starts the activity unless the intent is missing
fun safedkStartActivity(activity: Activity, intent: Intent?) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
    if (intent == null) {
        return
    }
    activity.startActivity(intent)
}
