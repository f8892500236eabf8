/*
 * Lists the four model classes that the database configuration uses as its schema.
 */
package com.zendafen.education.lesson.planner.lessonb.database

import io.realm.annotations.RealmModule

@RealmModule(
    classes = [
        Lesson::class, Subject::class, LessonActivity::class,
        LessonResource::class
    ]
)
class SubjectModule
