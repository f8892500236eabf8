/*
 * Realm model of one activity step in a lesson, keyed by a random UUID string created when the
 * object is constructed.
 */
package com.zendafen.education.lesson.planner.lessonb.database

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class LessonActivity : RealmObject() {
    @PrimaryKey
    var id = UUID.randomUUID().toString()

    var name = ""
    var studentTask = ""
    var teacherTask = ""
    var presentation = ""
    var note = ""
}
