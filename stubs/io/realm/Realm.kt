/*
 * A small working stand-in for Realm Java (io.realm), because Realm's native library runs only on
 * Android. Every Realm of one file shares one in-memory store of live objects (RealmStore), which is
 * saved to the file as JSON after each commit.
 */
package io.realm

import android.content.Context
import java.io.Closeable
import java.io.File

class Realm private constructor(internal val store: RealmStore) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this) { store.all(clazz) }

    /**
     * Runs the transaction at once on the calling thread (all Realms share the objects in memory),
     * saves the file, then posts every change listener to its own thread's looper.
     */
    fun executeTransactionAsync(transaction: Transaction) {
        synchronized(store) {
            transaction.execute(this)
            store.version++
            store.save()
        }
        store.notifyListeners()
    }

    fun <E : RealmModel> copyToRealmOrUpdate(realmObject: E): E = store.put(realmObject)

    fun <E : RealmModel> copyFromRealm(realmObject: E): E = synchronized(store) { copyOf(realmObject) }

    override fun close() {
        synchronized(stores) {
            store.watched.removeAll { it.realm === this }
            if (--store.openCount == 0) stores.remove(store.file.path)
        }
    }

    companion object {
        private lateinit var context: Context
        private val stores = HashMap<String, RealmStore>()

        @JvmStatic
        fun init(context: Context) {
            this.context = context
        }

        /** The file is read (and migrated) when no Realm of it is open yet. */
        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm = synchronized(stores) {
            val file = File(context.filesDir, configuration.name)
            Realm(stores.getOrPut(file.path) { RealmStore(file, configuration) }.apply { openCount++ })
        }

        @JvmStatic
        fun compactRealm(configuration: RealmConfiguration) = true
    }
}

class RealmConfiguration private constructor(
    internal val name: String,
    internal val schemaVersion: Long,
    internal val migration: RealmMigration?,
    internal val modules: List<Any>
) {
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null
        private var modules = listOf<Any>()

        fun name(filename: String) = apply { name = filename }
        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }
        fun migration(migration: RealmMigration) = apply { this.migration = migration }
        fun modules(baseModule: Any, vararg additionalModules: Any) =
            apply { modules = listOf(baseModule, *additionalModules) }

        fun build() = RealmConfiguration(name, schemaVersion, migration, modules)
    }
}

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}
