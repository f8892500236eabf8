/*
 * Keeps the selected subject id, the selected lesson id and the lesson export format in the
 * private "appstate" preferences file. Each property reads straight from the file, and each setter
 * saves at once through the core-ktx edit block, which applies asynchronously.
 */
package com.zendafen.education.lesson.planner.lessonb.util

import android.content.Context
import androidx.core.content.edit

class AppStateManager(context: Context) {
    private val sharedPreferences = context.getSharedPreferences("appstate", Context.MODE_PRIVATE)

    enum class LessonExportType {
        EXPORT_MARKDOWN_FILE,
        EXPORT_PDF_FILE
    }

    /**
     * Unset ids read as "none", the same value clearStateData writes for both.
     */
    var currentSubjectId: String
        get() = sharedPreferences.getString(CURRENT_SUBJECT_ID, "none")!!
        set(value) {
            sharedPreferences.edit {
                putString(CURRENT_SUBJECT_ID, value)
            }
        }

    var currentLessonId: String
        get() = sharedPreferences.getString(CURRENT_LESSON_ID, "none")!!
        set(value) {
            sharedPreferences.edit {
                putString(CURRENT_LESSON_ID, value)
            }
        }

    /**
     * The export type is left unchanged.
     */
    fun clearStateData() {
        sharedPreferences.edit {
            putString(CURRENT_SUBJECT_ID, "none")
            putString(CURRENT_LESSON_ID, "none")
        }
    }

    /**
     * Stored under the constant's name, which valueOf maps back to the same constant.
     */
    var lessonExportType: LessonExportType
        get() = LessonExportType.valueOf(sharedPreferences.getString(LESSON_EXPORT_TYPE, "none")!!)
        set(value) {
            sharedPreferences.edit {
                putString(LESSON_EXPORT_TYPE, value.toString())
            }
        }

    companion object {
        const val CURRENT_SUBJECT_ID = "currentSubjectId"
        const val CURRENT_LESSON_ID = "currentLessonId"
        const val LESSON_EXPORT_TYPE = "lessonExportType"
    }

}
