/*
 * Reads the current subject and lesson for the detail screen and turns the lesson into JSON. Both
 * ids come from AppStateManager once, at construction. subject and lesson are queried on first
 * access and then kept, whereas getLessonJsonString queries the lesson again on every call.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.app.Application
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmAndroidViewModel
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LessonDetailViewModel(database: SubjectDatabase, application: Application) :
    RealmAndroidViewModel(database, application), KoinComponent {
    private val lessonId = get<AppStateManager>().currentLessonId
    private val subjectId = get<AppStateManager>().currentSubjectId

    val subject: Subject by lazy {
        // The !! throws if no subject has the stored id.
        realm.where(Subject::class.java).equalTo("id", subjectId).findFirst()!!
    }

    val lesson: Lesson by lazy {
        realm.where(Lesson::class.java).equalTo("id", lessonId).findFirst()!!
    }

    fun getLessonJsonString(): String {
        val lesson =
            realm.where(Lesson::class.java).equalTo("id", lessonId).findFirst()!!
        // Gson reads fields directly, which a managed Realm object does not fill in, so the lesson
        // is first detached with copyFromRealm.
        val unmanagedObject: Lesson = realm.copyFromRealm(lesson)
        return Gson().toJson(unmanagedObject)
    }
}
