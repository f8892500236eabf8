/*
 * Upgrades older subject.realm schemas step by step up to version 4, the version the database
 * configuration sets.
 */
package com.zendafen.education.lesson.planner.lessonb.database

import android.net.Uri
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import java.io.File

class SubjectMigration: RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        // Each block raises version after its change, so an older file runs every later block in
        // turn; for example, a file at version 2 gets the path-to-uri step and then the favourite
        // flags.
        var version = oldVersion

        if (version == 1L) {
            schema.get("LessonActivity")?.addField("note", String::class.java, FieldAttribute.REQUIRED)
            version++
        }

        if (version == 2L) {
            schema.get("LessonResource")?.addField("uri", String::class.java, FieldAttribute.REQUIRED)

            // convert the old file paths into uris before dropping the path field
            val resources = realm.where("LessonResource").findAll()
            // Each stored path becomes a file URI here, because the path values are lost once that
            // field is removed below.
            resources.forEach {
                val uri = Uri.fromFile(File(it.getString("path")))
                it.set("uri", uri.toString())
            }

            schema.get("LessonResource")?.removeField("path")

            version++
        }

        // This last step needs no increment because no block follows it.
        if (version == 3L) {
            schema.get("Subject")?.addField("isFavourite", Boolean::class.java, FieldAttribute.REQUIRED)
            schema.get("Lesson")?.addField("isFavourite", Boolean::class.java, FieldAttribute.REQUIRED)
        }
    }

    override fun equals(other: Any?): Boolean {
        return true
    }

    override fun hashCode(): Int {
        return 100
    }
}
