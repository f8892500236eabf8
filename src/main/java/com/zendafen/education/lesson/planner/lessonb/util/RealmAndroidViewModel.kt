package com.zendafen.education.lesson.planner.lessonb.util

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import io.realm.Realm

/**
 * RealmViewModel with the application; the Realm is closed when the view model is cleared.
 */
abstract class RealmAndroidViewModel(private val database: SubjectDatabase, application: Application) :
    AndroidViewModel(application) {
    val realm: Realm = database.openDatabase()

    /**
     * Runs block with a Realm of its own on the calling thread, for callers off the main thread,
     * and closes that Realm afterwards.
     */
    fun <T> runInBackground(block: (Realm) -> T): T = database.openDatabase().use(block)

    override fun onCleared() {
        realm.close()
    }
}
