/*
 * A small working stand-in for Realm Java (io.realm), because Realm's native library runs only on
 * Android. A "managed" object or list is simply the instance held in the store; the state kept here
 * is transient, so Gson sees only the model's own fields.
 */
package io.realm

import android.os.Handler
import android.os.Looper

interface RealmModel

abstract class RealmObject : RealmModel {
    @Transient
    internal var store: RealmStore? = null

    fun deleteFromRealm() = store!!.delete(this)
}

/** A managed list stores what is added to it (insert, or update the stored object by primary key). */
class RealmList<E>() : AbstractMutableList<E>() {
    @Transient
    internal val items = ArrayList<E>()

    @Transient
    internal var store: RealmStore? = null

    override val size get() = items.size
    override fun get(index: Int) = items[index]
    override fun set(index: Int, element: E): E = items.set(index, store?.put(element) ?: element)
    override fun add(index: Int, element: E) = items.add(index, store?.put(element) ?: element)
    override fun removeAt(index: Int): E = items.removeAt(index)

    fun deleteAllFromRealm() = items.toList().forEach { store!!.delete(it as RealmObject) }
}

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

class RealmQuery<E> internal constructor(private val realm: Realm?, private val all: () -> List<E>) {
    private val conditions = mutableListOf<Pair<String, String?>>()

    fun equalTo(fieldName: String, value: String?) = apply { conditions += fieldName to value }

    fun findAll() = RealmResults(realm) {
        all().filter { row -> conditions.all { (name, value) -> fieldValue(row!!, name) == value } }
    }

    fun findFirst(): E? = findAll().firstOrNull()
}

/** Live: the query runs again after any change to the store. */
class RealmResults<E> internal constructor(internal val realm: Realm?, private val query: () -> List<E>) :
    AbstractList<E>() {
    private var seen = realm?.store?.version
    private var rows = query()
    private val listeners = mutableListOf<Pair<RealmChangeListener<RealmResults<E>>, Handler>>()

    private fun current(): List<E> {
        if (realm != null && seen != realm.store.version) {
            seen = realm.store.version
            rows = query()
        }
        return rows
    }

    override val size get() = current().size
    override fun get(index: Int) = current()[index]

    fun deleteAllFromRealm() = toList().forEach { (it as RealmObject).deleteFromRealm() }

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        listeners += listener to Handler(Looper.myLooper()!!)
        if (realm!!.store.watched.none { it === this }) realm.store.watched += this
    }

    fun removeChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        listeners.removeAll { it.first === listener }
        if (listeners.isEmpty()) realm!!.store.watched.removeAll { it === this }
    }

    internal fun notifyListeners() = listeners.toList().forEach { (listener, handler) ->
        handler.post { if (listeners.any { it.first === listener }) listener.onChange(this) }
    }
}
