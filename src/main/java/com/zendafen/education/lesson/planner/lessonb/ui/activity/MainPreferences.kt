/*
 * Reads the app's settings from the default SharedPreferences and turns them into typed values for
 * the theme, new subjects, new lesson text, markdown and PDF output. Every property is a getter
 * that queries the preferences again on each access, so a changed setting is seen on the next read
 * without rebuilding this object. When a key has never been stored, each getter falls back to a
 * string or colour resource from the held Context, or to a fixed number. The page margin getter
 * gathers four stored floats into one PdfPageMargin.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager

import com.zendafen.education.lesson.planner.lessonb.R

/**
 * The Context is kept because the fallback strings and colours are resolved from its resources at
 * every read, while the SharedPreferences handle is fetched only once.
 */
class MainPreferences(private val context: Context) {
    // Get value from PreferenceManager
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    // For value of "lesson_theme" key
    val theme: Int
        get() = if (preferences.getString("lesson_theme", "Light") == "Dark") {
            // Only the exact stored string "Dark" gives THEME_DARK; a missing key reads as
            // "Light", and any other value, such as "dark" in lower case, gives THEME_LIGHT.
            THEME_DARK
        } else {
            THEME_LIGHT
        }

    // For value of "default_subject_color" key
    val defaultSubjectColor: Int
        get() = preferences.getInt(
            "default_subject_color", ResourcesCompat.getColor(
                context.resources,
                R.color.orange,
                null
            )
        )

    // For value of "default_lesson_general" key
    val defaultLessonGeneralText: String
        get() = preferences.getString(
            "default_lesson_general",
            context.getString(R.string.lesson_detail_activity_general_default_text)
        )!!

    // For value of "default_lesson_activity_name" key
    val defaultLessonActivityNameText: String
        get() = preferences.getString(
            "default_lesson_activity_name",
            context.getString(R.string.lesson_detail_activity_default_activity_name)
        )!!

    // For value of "default_lesson_activity_teacher" key
    val defaultLessonActivityTeacherText: String
        get() = preferences.getString(
            "default_lesson_activity_teacher",
            context.getString(R.string.lesson_detail_activity_default_teacher_task)
        )!!

    // For value of "default_lesson_activity_student" key
    val defaultLessonActivityStudentText: String
        get() = preferences.getString(
            "default_lesson_activity_student",
            context.getString(R.string.lesson_detail_activity_default_student_task)
        )!!

    // For value of "default_lesson_activity_presentation" key
    val defaultLessonActivityPresentationText: String
        get() = preferences.getString(
            "default_lesson_activity_presentation",
            context.getString(R.string.lesson_detail_activity_default_presentation)
        )!!

    // For value of "default_lesson_activity_note" key
    val defaultLessonActivityActivityNoteText: String
        get() = preferences.getString(
            "default_lesson_activity_note",
            context.getString(R.string.lesson_detail_activity_default_activity_note)
        )!!

    // For value of "default_lesson_note" key
    val defaultLessonNoteText: String
        get() = preferences.getString(
            "default_lesson_note",
            context.getString(R.string.lesson_detail_activity_note_default_text)
        )!!

    // For value of "disable_markdown" key
    val isMarkdownDisable: Boolean
        get() = preferences.getBoolean(
            "disable_markdown",
            false
        )

    // PDF lesson plan preferences
    val pdfTitleColor: Int
        get() = preferences.getInt(
            "pdf_lesson_plan_title_color",
            ResourcesCompat.getColor(context.resources, android.R.color.black, null)
        )

    /**
     * Both heading colours, like the title, fall back to the platform black; the stored value is
     * read as an Int colour, and getInt throws ClassCastException if the key holds another type.
     */
    val pdfHeading1Color: Int
        get() = preferences.getInt(
            "pdf_lesson_plan_heading_1_color",
            ResourcesCompat.getColor(context.resources, android.R.color.black, null)
        )

    val pdfHeading2Color: Int
        get() = preferences.getInt(
            "pdf_lesson_plan_heading_2_color",
            ResourcesCompat.getColor(context.resources, android.R.color.black, null)
        )

    /**
     * The header background alone defaults to white, while the header text colour below defaults
     * to black.
     */
    val tableHeaderBackground: Int
        get() = preferences.getInt(
            "pdf_lesson_plan_table_header_background",
            ResourcesCompat.getColor(context.resources, android.R.color.white, null)
        )

    val tableHeaderTextColor: Int
        get() = preferences.getInt(
            "pdf_lesson_plan_table_header_text_color",
            ResourcesCompat.getColor(context.resources, android.R.color.black, null)
        )

    /**
     * A fresh PdfPageMargin is built on every read; the fallbacks 2, 2, 3 and 1.5 for top, bottom,
     * left and right match the PdfPageMargin constructor defaults, so a change to one belongs in
     * both.
     */
    val pdfPageMargin: PdfPageMargin
        get() = PdfPageMargin(
            preferences.getFloat("pdf_lesson_plan_page_margin_top", 2.0f),
            preferences.getFloat("pdf_lesson_plan_page_margin_bottom", 2.0f),
            preferences.getFloat("pdf_lesson_plan_page_margin_left", 3.0f),
            preferences.getFloat("pdf_lesson_plan_page_margin_right", 1.5f)
        )

    companion object {
        // The theme getter returns only these two values, so they just need to stay distinct.
        const val THEME_DARK = 0
        const val THEME_LIGHT = 1
    }
}
