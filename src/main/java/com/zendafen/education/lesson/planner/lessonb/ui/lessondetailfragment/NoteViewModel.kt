/*
 * Reads and writes the note of the current lesson. A Realm query on the lesson id captured at
 * construction feeds note, which maps each emission to the first match's note. updateNote writes
 * new text in an asynchronous transaction.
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

class NoteViewModel(database: SubjectDatabase) : RealmViewModel(database), KoinComponent {

    private val lessonId = get<AppStateManager>().currentLessonId

    private val lesson: RealmResultLiveData<Lesson> = realm.where<Lesson>()
        .equalTo("id", lessonId)
        .findAll()
        .toLiveData()

    /**
     * it[0]!! needs at least one lesson with lessonId; an empty result throws when mapped.
     */
    val note: LiveData<String> = lesson.map { it[0]!!.note }

    fun updateNote(text: String) {
        realm.executeTransactionAsync {
            val lesson = it.where<Lesson>()
                .equalTo("id", lessonId)
                .findFirst()!!
            lesson.note = text
        }
    }
}
