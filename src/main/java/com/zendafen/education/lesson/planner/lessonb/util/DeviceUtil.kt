package com.zendafen.education.lesson.planner.lessonb.util

import android.content.Context
import android.provider.Settings
import android.util.TypedValue

/**
 * Converts dp to whole pixels for the screen density, so 8 dp on a 2x screen gives 16 px.
 */
fun dpToPx(context: Context, dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

/**
 * Converts sp to whole pixels; unlike dp, this also follows the user's font size setting.
 */
fun Context.spToPx(sp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics).toInt()

/**
 * The status bar's height in pixels, or 0 when the system has no such dimension.
 */
fun getStatusBarHeight(context: Context): Int {
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
}

/**
 * Firebase Test Lab devices carry the system setting "firebase.test.lab" set to "true".
 */
fun isTestLabDevices(context: Context): Boolean =
    Settings.System.getString(context.contentResolver, "firebase.test.lab") == "true"
