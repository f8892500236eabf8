/*
 * Shows and edits the lessons of the subject whose id AppStateManager holds when this view model
 * is created. realmSubject is a live Realm query for that subject, and lessonList merges it with
 * findLessonQuery, so a database change or new search text recomputes the filtered list. Each
 * write runs in an async Realm transaction that looks the subject or lesson up by id inside the
 * transaction. Imported JSON lessons get fresh ids before being added through the same path.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.app.Application

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmAndroidViewModel
import com.zendafen.education.lesson.planner.lessonb.util.RealmResultLiveData
import com.zendafen.education.lesson.planner.lessonb.util.toLiveData
import com.google.gson.Gson

import io.realm.RealmResults

import java.util.UUID

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SubjectViewModel(database: SubjectDatabase, application: Application) :
    RealmAndroidViewModel(database, application), KoinComponent {
    
    /**
     * Read once at construction, so later changes to the current subject id do not affect this
     * view model.
     */
    private val subjectId: String = get<AppStateManager>().currentSubjectId
    
    val realmSubject: RealmResultLiveData<Subject> by lazy {
        realm.where(Subject::class.java).equalTo("id", subjectId).findAll().toLiveData()
    }
    
    var findLessonQuery = MutableLiveData("")

    // Lessons of the current subject, filtered by the search query
    val lessonList by lazy {
        MediatorLiveData<List<Lesson>>().apply {
            addSource(realmSubject) { updateFromSubject(this, it) }
            addSource(findLessonQuery) { updateFromQuery(this, it) }
        }
    }
    
    /**
     * An empty query returns the subject's own lessons list; otherwise the match is a
     * case-insensitive substring, e.g. "alg" keeps "Algebra" and drops "Biology".
     */
    private fun filterLessonList(subject: Subject, s: String): List<Lesson> {
        return if (s == "") {
            subject.lessons
        } else {
            subject.lessons.filter { it.name.contains(s, true) }
        }
    }

    private fun updateFromSubject(
        mediator: MediatorLiveData<List<Lesson>>,
        results: RealmResults<Subject>
    ) {
        // A subject that no longer exists has no lessons. The query value is never null because it
        // starts as "".
        mediator.value = results.firstOrNull()?.let { filterLessonList(it, findLessonQuery.value!!) } ?: emptyList()
    }

    private fun updateFromQuery(
        mediator: MediatorLiveData<List<Lesson>>,
        s: String
    ) {
        // Relies on realmSubject having already delivered a result.
        mediator.value = realmSubject.value!!.firstOrNull()?.let { filterLessonList(it, s) } ?: emptyList()
    }

    fun addLesson(lesson: Lesson) {
        realm.executeTransactionAsync {
            // If no subject has subjectId, the lesson is not added and nothing reports it.
            it.where(Subject::class.java).equalTo("id", subjectId).findFirst()?.lessons?.add(
                lesson
            )
        }
    }
    
    fun deleteLesson(lessonId: String) {
        realm.executeTransactionAsync {
            // Activities and resources are deleted before the lesson itself, because deleting only
            // the lesson would leave them in the database; an unknown id does nothing.
            val lesson = it.where(Lesson::class.java).equalTo("id", lessonId).findFirst()
            lesson?.activities?.deleteAllFromRealm()
            lesson?.resources?.deleteAllFromRealm()
            lesson?.deleteFromRealm()
        }
    }

    fun updateLesson(lessonId: String, updateFunction: (Lesson) -> Unit) {
        realm.executeTransactionAsync {
            // The callback runs inside the background transaction on the managed lesson; an
            // unknown id makes !! throw there.
            val lesson = it.where(Lesson::class.java).equalTo("id", lessonId).findFirst()!!
            updateFunction.invoke(lesson)
        }
    }

    fun addNewLessonFromString(string: String) {
        val lesson = Gson().fromJson(string, Lesson::class.java)
        // Fresh random ids keep an imported lesson and its activities from sharing ids with
        // existing objects; its resources are dropped.
        lesson.id = UUID.randomUUID().toString()
        lesson.activities.forEach { it.id = UUID.randomUUID().toString() }
        lesson.resources.clear()
        addLesson(lesson)
    }

    /**
     * Flips the flag, so two calls restore the original value.
     */
    fun addOrRemoveLessonToFavourite(id: String) {
        updateLesson(id) {
            it.isFavourite = !it.isFavourite
        }
    }
}
