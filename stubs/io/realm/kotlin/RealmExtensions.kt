/*
 * A small working stand-in for Realm Java (io.realm), because Realm's native library runs only on
 * Android. This is the Kotlin extension the code imports from io.realm.kotlin.
 */
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)
