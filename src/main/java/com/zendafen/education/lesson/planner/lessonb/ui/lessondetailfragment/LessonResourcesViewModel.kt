/*
 * Lets the lesson resources screen watch the current lesson and add, edit or delete its resources
 * in Realm. The lesson id is read once at construction, and every lesson query here filters on it.
 * Each write runs in its own asynchronous transaction against the Realm instance handed to the
 * block, and realmLesson's query is built lazily, on first read.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.lessondetailfragment

import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonResource
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmResultLiveData
import com.zendafen.education.lesson.planner.lessonb.util.RealmViewModel
import com.zendafen.education.lesson.planner.lessonb.util.toLiveData

import io.realm.kotlin.where

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LessonResourcesViewModel(database: SubjectDatabase) : RealmViewModel(database), KoinComponent {

    private val lessonId = get<AppStateManager>().currentLessonId

    val realmLesson: RealmResultLiveData<Lesson> by lazy {
        realm.where<Lesson>()
            .equalTo("id", lessonId)
            .findAll()!!
            .toLiveData()
    }

    fun addLessonResource(resource: LessonResource) {
        // With !!, a missing lesson throws inside the transaction before anything is added.
        realm.executeTransactionAsync {
            val lesson = it.where<Lesson>()
                .equalTo("id", lessonId)
                .findFirst()!!

            lesson.resources.add(resource)
        }
    }

    fun updateLessonResource(resourceId: String, updateFunction: (LessonResource) -> Unit) {
        realm.executeTransactionAsync {
            val resource = it.where<LessonResource>()
                .equalTo("id", resourceId)
                .findFirst()!!
            // Edits that updateFunction makes to the managed resource are saved when the
            // transaction commits.
            updateFunction(resource)
        }
    }

    fun deleteLessonResource(resourceId: String) {
        // findAll means an unknown id deletes nothing without throwing, while several resources
        // sharing one id are all removed.
        realm.executeTransactionAsync {
            val resource = it.where<LessonResource>()
                .equalTo("id", resourceId)
                .findAll()
            resource.deleteAllFromRealm()
        }
    }
}
