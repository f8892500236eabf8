/*
 * Realm model of one lesson: its text fields plus ordered lists of activities and resources,
 * stored under a random UUID key.
 */
package com.zendafen.education.lesson.planner.lessonb.database

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Lesson : RealmObject() {
    @PrimaryKey
    var id = UUID.randomUUID().toString()

    var name = ""
    var note = ""

    var general = ""
    var introduction = ""

    var activities : RealmList<LessonActivity> = RealmList()
    var resources : RealmList<LessonResource> = RealmList()

    var isFavourite = false
}
