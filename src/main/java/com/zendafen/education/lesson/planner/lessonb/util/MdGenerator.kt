package com.zendafen.education.lesson.planner.lessonb.util

import android.content.Context
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity

/**
 * trimMargin also trims the activity lines inserted here, and a "|" that starts a line of the
 * name, general, note or activity text. Every other "|", such as inside a table row, stays.
 */
fun Lesson.toMarkdownString(context: Context): String {
    return """
        |# $name
        |## ${context.getString(R.string.lesson_detail_activity_general)}
        |$general
        |## ${context.getString(R.string.lesson_detail_activity_activities)}
        |${activities.joinToString("\n") { it.toMarkdownString(context) }}
        |## ${context.getString(R.string.lesson_detail_activity_note)}
        |$note
    """.trimMargin()
}

// Margin markers are left in place; the enclosing lesson text trims them.
fun LessonActivity.toMarkdownString(context: Context): String {
    // This string starts with a newline and ends with a line of spaces. The enclosing lesson keeps
    // both, as a blank line before and after each activity.
    return """
        |### $name
        |#### 1. ${context.getString(R.string.lesson_detail_activity_activity_teacher)}
        |$teacherTask
        |#### 2. ${context.getString(R.string.lesson_detail_activity_activity_student)}
        |$studentTask
        |#### 3. ${context.getString(R.string.lesson_detail_activity_activity_presentation)}
        |$presentation
        |#### 4. ${context.getString(R.string.lesson_detail_activity_activity_note)}
        |$note
    """
}
