/*
 * Exposes the current lesson as observable Realm results and moves one of its activities to a new
 * position in the database. The lesson id is read once, when the view model is built, and both the
 * query and the write use it. changeActivityOrder returns nothing, so the screen sees the new
 * order only through realmLesson.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.zendafen.education.lesson.planner.lessonb.util.RealmResultLiveData
import com.zendafen.education.lesson.planner.lessonb.util.RealmViewModel
import com.zendafen.education.lesson.planner.lessonb.util.toLiveData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LessonActivityOrderViewModel(database: SubjectDatabase) : RealmViewModel(database),
    KoinComponent {

    /**
     * Read once, so the view model keeps this lesson even if the current lesson id changes later.
     */
    private val lessonId = get<AppStateManager>().currentLessonId

    /**
     * The query runs on first access, and later accesses reuse the same live data.
     */
    val realmLesson: RealmResultLiveData<Lesson> by lazy {
        realm.where(Lesson::class.java).equalTo("id", lessonId).findAll().toLiveData()
    }

    fun changeActivityOrder(oldPosition: Int, newPosition: Int) {
        // The block runs in a background transaction with its own realm, so the lesson has to be
        // queried again inside it.
        realm.executeTransactionAsync { realm ->
            val lesson: Lesson = realm.where(Lesson::class.java).equalTo("id", lessonId)
                .findFirst()!!
            // The activity is copied to an unmanaged object before deletion, because the managed
            // object cannot be used once it is deleted.
            val movedItem: LessonActivity =
                realm.copyFromRealm(lesson.activities[oldPosition]!!)
            lesson.activities[oldPosition]!!
                .deleteFromRealm() // Remove the item from its original position
            // newPosition counts in the list after removal. For example, moving 0 to 2 in [A, B,
            // C] copies A, leaves [B, C], then inserts at 2 to give [B, C, A].
            lesson.activities.add(
                newPosition,
                movedItem
            ) // Insert the item at its new position
        }
    }
}
