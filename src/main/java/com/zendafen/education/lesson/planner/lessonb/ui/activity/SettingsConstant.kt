/*
 * Defines the SharedPreferences keys and fixed values that SettingsActivity uses. Each key must
 * match a key in the preference XML, or findPreference returns null and the listener for it is
 * skipped.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

object SettingsConstant {
    const val LESSON_THEME = "lesson_theme"
    /**
     * LESSON_THEME_DARK and LESSON_THEME_LIGHT are the stored theme values, and the theme listener
     * compares them exactly, case included.
     */
    const val LESSON_THEME_DARK = "Dark"

    const val DISABLE_MARKDOWN = "disable_markdown"

    /**
     * The picked ARGB color is stored under this key as an Int.
     */
    const val DEFAULT_SUBJECT_COLOR = "default_subject_color"

    // category -- default lesson plan
    const val DEFAULT_LESSON_GENERAL = "default_lesson_general"
    const val DEFAULT_LESSON_ACTIVITY_NAME = "default_lesson_activity_name"
    const val DEFAULT_LESSON_ACTIVITY_TEACHER = "default_lesson_activity_teacher"
    const val DEFAULT_LESSON_ACTIVITY_STUDENT = "default_lesson_activity_student"
    const val DEFAULT_LESSON_ACTIVITY_PRESENTATION = "default_lesson_activity_presentation"
    const val DEFAULT_LESSON_ACTIVITY_NOTE = "default_lesson_activity_note"
    const val DEFAULT_LESSON_NOTE = "default_lesson_note"

    // catgory -- export
    const val EXPORT_PDF_CATEGORY = "export_pdf_category"
    const val PDF_TITLE_COLOR = "pdf_lesson_plan_title_color"
    const val PDF_HEADING_1_COLOR = "pdf_lesson_plan_heading_1_color"
    const val PDF_HEADING_2_COLOR = "pdf_lesson_plan_heading_2_color"
    const val PDF_TABLE_HEADER_BACKGROUND = "pdf_lesson_plan_table_header_background"
    const val PDF_TABLE_HEADER_TEXT_COLOR = "pdf_lesson_plan_table_header_text_color"
    /**
     * Keys only the clickable margin preference. The four margin values are stored under the
     * side-specific keys that follow.
     */
    const val PDF_PAGE_MARGIN = "pdf_lesson_plan_page_margin"
    const val PDF_PAGE_MARGIN_TOP = "pdf_lesson_plan_page_margin_top"
    const val PDF_PAGE_MARGIN_BOTTOM = "pdf_lesson_plan_page_margin_bottom"
    const val PDF_PAGE_MARGIN_LEFT = "pdf_lesson_plan_page_margin_left"
    const val PDF_PAGE_MARGIN_RIGHT = "pdf_lesson_plan_page_margin_right"

    // Values
    const val LESSON_THEME_LIGHT = "Light"
}
