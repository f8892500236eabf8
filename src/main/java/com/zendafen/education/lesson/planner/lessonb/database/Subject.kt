/*
 * Realm model of a subject that holds a list of lessons, a display color and a favourite flag,
 * keyed by a random UUID.
 */
package com.zendafen.education.lesson.planner.lessonb.database

import android.graphics.Color
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Subject : RealmObject() {
    @PrimaryKey
    var id = UUID.randomUUID().toString()

    var name = ""
    var description = ""
    // the default color is #fb5607
    var color = Color.parseColor("#fb5607")

    /**
     * Lessons are linked objects, so the same lesson stays one record wherever it is referenced.
     */
    var lessons : RealmList<Lesson> = RealmList()
    var isFavourite = false
}
