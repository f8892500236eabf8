/*
 * Supplies the preview screen with the current lesson's name and its HTML lesson plan. Both are
 * found by a lesson id taken from AppStateManager when the view model is built.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment

import android.app.Application
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmAndroidViewModel
import com.zendafen.education.lesson.planner.lessonb.util.getHtmlLessonPlan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PreviewPdfViewModel(
    database: SubjectDatabase,
    application: Application
) : RealmAndroidViewModel(database, application), KoinComponent {

    /**
     * Read once at construction, so later changes to the current lesson do not reach this
     * instance.
     */
    val lessonId: String = get<AppStateManager>().currentLessonId

    /**
     * Queried on first access and then cached; throws if no lesson has this id.
     */
    val lessonName: String by lazy {
        realm
            .where(Lesson::class.java)
            .equalTo("id", lessonId)
            .findFirst()!!
            .name
    }

    /**
     * Runs on the IO dispatcher and copies the lesson out of Realm as an unmanaged object, so it
     * stays usable after the background realm closes. The HTML is built from that copy, and the
     * call throws if no lesson has this id.
     */
    suspend fun generateHtmlLessonPlan(): String {
        return withContext(Dispatchers.IO) {
            val lesson = runInBackground {
                it.copyFromRealm(
                    it.where(Lesson::class.java).equalTo("id", lessonId).findFirst()!!
                )
            }
            getApplication<Application>().getHtmlLessonPlan(this@PreviewPdfViewModel, lesson)
        }
    }
}
