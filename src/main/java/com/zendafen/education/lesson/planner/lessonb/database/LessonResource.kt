/*
 * Realm model of a file attached to a lesson, stored as a URI string with its MIME type under a
 * UUID key.
 */
package com.zendafen.education.lesson.planner.lessonb.database

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class LessonResource : RealmObject() {
    @PrimaryKey
    var id = UUID.randomUUID().toString()

    var mimeType = ""

    var name = ""
    var uri = ""

    var note = ""
}
