/*
 * A small working stand-in for Realm Java (io.realm), because Realm's native library runs only on
 * Android. A migration's DynamicRealm works on the stored rows (field name to value, per class name)
 * before they are turned back into objects.
 */
package io.realm

class DynamicRealm internal constructor(private val tables: Map<String, List<MutableMap<String, Any?>>>) {
    val schema = RealmSchema(tables)

    fun where(className: String) =
        RealmQuery(null) { tables[className].orEmpty().map { DynamicRealmObject(it) } }
}

class DynamicRealmObject internal constructor(internal val row: MutableMap<String, Any?>) {
    fun getString(fieldName: String) = row[fieldName] as String

    fun set(fieldName: String, value: Any?) {
        row[fieldName] = value
    }
}

class RealmSchema internal constructor(private val tables: Map<String, List<MutableMap<String, Any?>>>) {
    fun get(className: String) = tables[className]?.let { RealmObjectSchema(it) }
}

class RealmObjectSchema internal constructor(private val rows: List<MutableMap<String, Any?>>) {

    /** Existing rows get the field's empty value, or null when it is neither required nor primitive. */
    fun addField(fieldName: String, fieldType: Class<*>, vararg attributes: FieldAttribute) = apply {
        val value: Any? = when {
            FieldAttribute.REQUIRED !in attributes && !fieldType.isPrimitive -> null
            fieldType == String::class.java -> ""
            fieldType == Boolean::class.javaPrimitiveType || fieldType == Boolean::class.javaObjectType -> false
            else -> 0
        }
        rows.forEach { it[fieldName] = value }
    }

    fun removeField(fieldName: String) = apply { rows.forEach { it.remove(fieldName) } }
}

enum class FieldAttribute { REQUIRED }
