/*
 * Backs a subject list with Realm by merging a lazily built live query of every Subject with a
 * search string, publishing the filtered result in subjectList. Each write method runs an
 * asynchronous transaction on the realm inherited from RealmAndroidViewModel and finds the subject
 * by its id field there, so changes reach subjectList through the live query rather than by being
 * returned.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.app.Application

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.application.MainApplication
import com.zendafen.education.lesson.planner.lessonb.database.Subject
import com.zendafen.education.lesson.planner.lessonb.database.SubjectDatabase
import com.zendafen.education.lesson.planner.lessonb.util.RealmAndroidViewModel
import com.zendafen.education.lesson.planner.lessonb.util.RealmResultLiveData
import com.zendafen.education.lesson.planner.lessonb.util.toLiveData

import io.realm.kotlin.where

class MainViewModel(database: SubjectDatabase, application: Application):
    RealmAndroidViewModel(database, application) {
    // Store all subject
    private val realmSubjectList: RealmResultLiveData<Subject> by lazy {
        realm.where<Subject>().findAll().toLiveData()
    }
    /**
     * Starts empty, which the filter treats as no query, so the full list shows until text is set.
     */
    var findSubjectQuery: MutableLiveData<String> = MutableLiveData<String>("")
    val subjectList: MediatorLiveData<List<Subject>> by lazy { MediatorLiveData<List<Subject>>().apply {
        // Each source re-filters with the latest value of the other, so new Realm results keep the
        // current query and a new query re-filters the current results.
        addSource(realmSubjectList) { subjects -> this.value = filterSubjectList(subjects, findSubjectQuery.value!!) }
        addSource(findSubjectQuery) { query -> this.value = filterSubjectList(realmSubjectList.value!!, query) }
    } }

    // Filter subject list by query
    private fun filterSubjectList(list: List<Subject>, s: String): List<Subject> {
        // Case-insensitive substring match on name: query "mat" keeps "Mathematics" and "Applied
        // Math" but drops "Physics".
        return if(s != "") list.filter { it.name.contains(s, true) }
        else list
    }

    // Setup a new subject
    fun setupNewSubject(): Subject {
        // The new Subject is unmanaged and not saved; it is stored only when passed to addSubject.
        return Subject().apply {
            this.name = getApplication<MainApplication>().getString(R.string.all_untitled)
            this.description = getApplication<MainApplication>().getString(R.string.all_none)
            this.color = MainPreferences(getApplication()).defaultSubjectColor // Get default subject color
        }
    }

    // Update function
    fun updateSubject(id: String, updateFunction: (Subject) -> Unit) {
        // The lookup and updateFunction run inside the background transaction, which commits when
        // the block returns, so the change is not yet stored when this method returns.
        realm.executeTransactionAsync { realmTransaction ->
            val subjectToUpdate: Subject = realmTransaction
                .where<Subject>()
                .equalTo("id", id)
                .findFirst()!!
            updateFunction(subjectToUpdate)
        }
    }

    // Delete function
    fun deleteSubject(subjectId: String) {
        realm.executeTransactionAsync { realmTransaction ->
            val subject = realmTransaction
                .where<Subject>()
                .equalTo("id", subjectId)
                .findFirst()

            // Children go before parents (resources and activities, then lessons, then the
            // subject), since deleting the subject alone would leave its lessons stored; an
            // unknown id makes subject null and skips every step.
            subject
                ?.lessons
                ?.forEach { lesson ->
                    lesson.resources.deleteAllFromRealm()
                    lesson.activities.deleteAllFromRealm()
                }

            subject
                ?.lessons
                ?.deleteAllFromRealm()

            subject
                ?.deleteFromRealm()
        }
    }

    // Add new subject function
    fun addSubject(subject: Subject) {
        // copyToRealmOrUpdate inserts the subject, or overwrites the stored one with the same
        // primary key.
        realm.executeTransactionAsync {
            it.copyToRealmOrUpdate(subject)
        }
    }

    // Add or remove to favourite function
    fun addOrRemoveToFavouriteSubject(id: String) {
        // Flips isFavourite inside the transaction, so two calls restore the original value.
        realm.executeTransactionAsync { realmTransaction ->
            realmTransaction
                .where<Subject>()
                .equalTo("id", id)
                .findFirst()!!.apply { this.isFavourite = !this.isFavourite }
        }
    }
}
