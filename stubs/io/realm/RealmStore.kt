/*
 * A small working stand-in for Realm Java (io.realm), because Realm's native library runs only on
 * Android. The store behind every Realm of one file: the live objects of the module's classes by
 * primary key, saved as {"version":N,"classes":{"Subject":[{field:value, list field:[ids]}], ..}}.
 */
package io.realm

import com.google.gson.Gson
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmModule
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

private val gson = Gson()

private class Disk(val version: Long, val classes: Map<String, List<MutableMap<String, Any?>>>)

internal class RealmStore(val file: File, private val config: RealmConfiguration) {
    private val classes = config.modules.flatMap { module ->
        module.javaClass.getAnnotation(RealmModule::class.java).classes.map { it.java }
    }
    private val objects = classes.associateWith { LinkedHashMap<Any?, RealmObject>() }

    /** Raised by every change, so results know to run their query again. */
    var version = 0
    var openCount = 0
    val watched = mutableListOf<RealmResults<*>>()

    init {
        if (file.exists()) load()
    }

    /** Migrates older rows first, then builds the objects and links the lists by id. */
    private fun load() {
        val disk = gson.fromJson(file.readText(), Disk::class.java)
        val migrate = disk.version < config.schemaVersion
        if (migrate) config.migration?.migrate(DynamicRealm(disk.classes), disk.version, config.schemaVersion)
        val built = classes.flatMap { cls ->
            disk.classes[cls.simpleName].orEmpty().map { row ->
                val obj = cls.getDeclaredConstructor().newInstance() as RealmObject
                for (field in fields(cls)) {
                    if (field.type != RealmList::class.java && row.containsKey(field.name)) {
                        field.set(obj, gson.fromJson(gson.toJsonTree(row[field.name]), field.genericType))
                    }
                }
                adopt(obj)
                row to obj
            }
        }
        for ((row, obj) in built) for (field in fields(obj.javaClass)) {
            if (field.type != RealmList::class.java) continue
            val linked = objects.getValue((field.genericType as ParameterizedType).actualTypeArguments[0] as Class<*>)
            listIn(field, obj).items.addAll((row[field.name] as List<*>?).orEmpty().mapNotNull { linked[it] })
        }
        if (migrate) save()
    }

    fun save() {
        val tables = classes.associate { cls ->
            cls.simpleName to objects.getValue(cls).values.map { obj ->
                fields(cls).associateTo(LinkedHashMap<String, Any?>()) { field ->
                    val value = field.get(obj)
                    field.name to if (value is RealmList<*>) value.map { primaryKey(it!!) } else value
                }
            }
        }
        file.writeText(gson.toJson(Disk(config.schemaVersion, tables)))
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : Any> all(cls: Class<E>): List<E> = synchronized(this) { objects.getValue(cls).values.toList() as List<E> }

    /** Stores an unmanaged object and what its lists hold: inserts it, or updates the stored one. */
    fun <E> put(obj: E): E {
        if (obj is RealmObject && obj.store === this) return obj
        val stored = objects.getValue(obj!!.javaClass)[primaryKey(obj)]
        @Suppress("UNCHECKED_CAST")
        val target = (stored ?: obj.javaClass.getDeclaredConstructor().newInstance()) as E
        copyFields(obj, target!!) { put(it) }
        if (stored == null) adopt(target as RealmObject)
        version++
        return target
    }

    /** Removes the object from the store and from every list that links it. */
    fun delete(obj: RealmObject) {
        objects.getValue(obj.javaClass).remove(primaryKey(obj))
        for (owner in objects.values.flatMap { it.values }) for (field in fields(owner.javaClass)) {
            if (field.type == RealmList::class.java) listIn(field, owner).items.removeAll { it === obj }
        }
        obj.store = null
        version++
    }

    fun notifyListeners() = watched.toList().forEach { it.notifyListeners() }

    private fun adopt(obj: RealmObject) {
        obj.store = this
        objects.getValue(obj.javaClass)[primaryKey(obj)] = obj
        for (field in fields(obj.javaClass)) if (field.type == RealmList::class.java) listIn(field, obj).store = this
    }
}

internal fun fields(cls: Class<*>): List<Field> = cls.declaredFields
    .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
    .onEach { it.isAccessible = true }

internal fun fieldValue(obj: Any, name: String): Any? =
    if (obj is DynamicRealmObject) obj.row[name] else fields(obj.javaClass).first { it.name == name }.get(obj)

private fun primaryKey(obj: Any): Any? =
    fields(obj.javaClass).first { it.isAnnotationPresent(PrimaryKey::class.java) }.get(obj)

@Suppress("UNCHECKED_CAST")
private fun listIn(field: Field, owner: Any) = field.get(owner) as RealmList<Any?>

/** Copies every field; the objects in lists go through link (stored, or copied in turn). */
private fun copyFields(from: Any, to: Any, link: (Any?) -> Any?) {
    for (field in fields(from.javaClass)) {
        val value = field.get(from)
        if (value is RealmList<*>) listIn(field, to).items.apply {
            val linked = value.map(link)
            clear()
            addAll(linked)
        }
        else field.set(to, value)
    }
}

/** A detached deep copy. */
internal fun <E> copyOf(obj: E): E {
    @Suppress("UNCHECKED_CAST")
    val copy = obj!!.javaClass.getDeclaredConstructor().newInstance() as E
    copyFields(obj, copy!!) { copyOf(it) }
    return copy
}
