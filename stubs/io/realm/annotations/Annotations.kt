/*
 * A small working stand-in for Realm Java (io.realm), because Realm's native library runs only on
 * Android. These are the two annotations the model classes use; the stand-in reads both at runtime.
 */
package io.realm.annotations

import kotlin.reflect.KClass

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmModule(val classes: Array<KClass<*>> = [])
