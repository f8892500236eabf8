package com.zendafen.education.lesson.planner.lessonb.util

import androidx.lifecycle.ViewModel
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import io.realm.Realm

/**
 * Holds a Realm opened for this view model; it is closed when the view model is cleared.
 */
abstract class RealmViewModel(database: SubjectDatabase) : ViewModel() {
    val realm: Realm = database.openDatabase()

    override fun onCleared() {
        realm.close()
    }
}
