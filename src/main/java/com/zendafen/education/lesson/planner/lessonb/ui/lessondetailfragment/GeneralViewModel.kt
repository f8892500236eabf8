/*
 * Exposes the general text of the lesson selected in AppStateManager and writes edits back to
 * Realm through asynchronous transactions.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmResultLiveData
import com.zendafen.education.lesson.planner.lessonb.util.RealmViewModel
import com.zendafen.education.lesson.planner.lessonb.util.toLiveData
import io.realm.kotlin.where
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GeneralViewModel(
    database: SubjectDatabase
) : RealmViewModel(database), KoinComponent{


    /**
     * Read once at construction, so the view model stays bound to the lesson that was current when
     * it was created.
     */
    private val lessonId = get<AppStateManager>().currentLessonId
    private val lesson: RealmResultLiveData<Lesson> = realm.where<Lesson>().equalTo("id", lessonId).findAll().toLiveData()

    private val general: LiveData<String> = lesson.map{
        // Relies on the query matching the lesson; each emission of the results yields the first
        // lesson's general field.
        it[0]!!.general
    }

    fun getGeneral() = general

    fun updateGeneral(text: String) {
        realm.executeTransactionAsync {
            // The async transaction runs with its own Realm instance, so the lesson is looked up
            // again here instead of reusing the UI-thread object.
            val lesson = it.where<Lesson>().equalTo("id", lessonId).findFirst()!!
            lesson.general = text
        }
    }

}
