/*
 * Builds the configuration for subject.realm and opens it, compacting the file first.
 */
package com.zendafen.education.lesson.planner.lessonb.database

import io.realm.Realm
import io.realm.RealmConfiguration

class SubjectDatabase {
    private lateinit var database: Realm

    fun openDatabase(): Realm {
        val config = RealmConfiguration.Builder()
            .name("subject.realm")
            .schemaVersion(4)
            .migration(SubjectMigration())
            .modules(SubjectModule())
            .build()
        
        // Compaction runs before getInstance because Realm only compacts a file that has no open
        // instance.
        Realm.compactRealm(config)
        database = Realm.getInstance(config)

        return database
    }
}
