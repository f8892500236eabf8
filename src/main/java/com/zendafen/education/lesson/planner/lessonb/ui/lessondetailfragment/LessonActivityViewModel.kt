/*
 * Manages the ordered list of activities in the current lesson and the colour of its subject, both
 * picked by ids read from AppStateManager at construction. The list is exposed as LiveData mapped
 * from a Realm query on the lesson. Inserts, edits and deletes each run as asynchronous Realm
 * transactions that look records up again by id inside the transaction. New activities get their
 * starting text from MainPreferences defaults.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.ui.activity.MainPreferences
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmAndroidViewModel
import com.zendafen.education.lesson.planner.lessonb.util.toLiveData
import io.realm.RealmList
import io.realm.kotlin.where
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LessonActivityViewModel(
    application: Application,
    database: SubjectDatabase
) : RealmAndroidViewModel(database, application), KoinComponent {

    private val lessonId = get<AppStateManager>().currentLessonId
    private val subjectId = get<AppStateManager>().currentSubjectId
    /**
     * Declared lazy, but the lessonActivity initializer below reads it during construction, so the
     * query runs when the view model is built.
     */
    private val realmLesson by lazy { realm.where<Lesson>().equalTo("id", lessonId).findAll()!!.toLiveData() }
    private val lessonActivity: LiveData<RealmList<LessonActivity>> = realmLesson.map {
        it[0]!!.activities
    }


    fun getLessonActivity() = lessonActivity

    /**
     * Runs a synchronous query on the view model's Realm on every call and expects the subject
     * with subjectId to exist.
     */
    fun getSubjectColor() = realm.where<Subject>().equalTo("id", subjectId).findFirst()!!.color

    fun updateLessonActivity(
        activityId: String,
        taskChange: (LessonActivity) -> Unit
    ) {
        // taskChange runs inside the async transaction and gets that transaction's object; it
        // should change only that object.
        realm.executeTransactionAsync {
            val lessonActivity =
                it.where<LessonActivity>().equalTo("id", activityId).findFirst()!!
            taskChange(lessonActivity)
        }
    }

    fun addLessonActivity(index: Int) {
        // Built unmanaged outside the transaction; adding it to the managed list inside the
        // transaction copies it into Realm.
        val activity = createLessonActivity()
        realm.executeTransactionAsync {
            val lesson = it.where<Lesson>().equalTo("id", lessonId).findFirst()!!
            // index must be between 0 and the list size: 0 puts the new activity first, and with
            // three activities an index of 3 appends it at the end.
            lesson.activities.add(index, activity)
        }
    }

    private fun createLessonActivity(): LessonActivity {
        val lessonActivity = LessonActivity()
        // Each default is read through a new MainPreferences on the application context, so the
        // values are the user's settings at the moment of the call.
        lessonActivity.name = MainPreferences(getApplication<Application>()).defaultLessonActivityNameText
        lessonActivity.teacherTask =
            MainPreferences(getApplication<Application>()).defaultLessonActivityTeacherText
        lessonActivity.studentTask =
            MainPreferences(getApplication<Application>()).defaultLessonActivityStudentText
        lessonActivity.presentation =
            MainPreferences(getApplication<Application>()).defaultLessonActivityPresentationText
        lessonActivity.note = MainPreferences(getApplication<Application>()).defaultLessonActivityActivityNoteText
        return lessonActivity
    }

    fun deleteLessonActivity(activityId: String) {
        realm.executeTransactionAsync {
            // With findAll, an id that matches nothing deletes nothing.
            val result = it.where<LessonActivity>().equalTo("id", activityId).findAll()
            result.deleteAllFromRealm()
        }
    }

}
