/*
 * Loads the lesson selected in AppStateManager from Realm and converts it to Markdown text for the
 * preview fragment.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment

import android.app.Application
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmAndroidViewModel
import com.zendafen.education.lesson.planner.lessonb.util.toMarkdownString
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PreviewMarkdownViewModel(
    database: SubjectDatabase,
    application: Application
) : RealmAndroidViewModel(database, application), KoinComponent {

    /**
     * Read once when the view model is constructed, so later changes to currentLessonId do not
     * reach this instance.
     */
    private val lessonId = get<AppStateManager>().currentLessonId

    fun getLessonMarkdownString(): String {
        // findFirst()!! throws if no lesson has this id; the lesson is then copied out of Realm
        // before conversion.
        val lesson =
            realm.where(Lesson::class.java).equalTo("id", lessonId).findFirst()!!.let {
                realm.copyFromRealm(it)
            }

        return lesson.toMarkdownString(getApplication())
    }
}
