package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.Context

import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity

/**
 * Builds an unsaved lesson with one activity. Its name and introduction come from string
 * resources, and its other text fields come from the user's default-text preferences.
 */
private fun Context.createDefaultLesson(): Lesson {
    val lesson = Lesson()
    lesson.name = getString(R.string.all_untitled)
    lesson.introduction = getString(R.string.all_none)
    lesson.general = MainPreferences(this).defaultLessonGeneralText
    lesson.note = MainPreferences(this).defaultLessonNoteText
    val activity = LessonActivity()
    activity.name = MainPreferences(this).defaultLessonActivityNameText
    activity.teacherTask = MainPreferences(this).defaultLessonActivityTeacherText
    activity.studentTask = MainPreferences(this).defaultLessonActivityStudentText
    activity.presentation = MainPreferences(this).defaultLessonActivityPresentationText
    activity.note = MainPreferences(this).defaultLessonActivityActivityNoteText
    // The lesson always starts with exactly this one activity.
    lesson.activities.add(activity)
    return lesson
}
