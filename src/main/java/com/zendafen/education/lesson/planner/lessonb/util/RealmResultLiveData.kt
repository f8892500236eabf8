package com.zendafen.education.lesson.planner.lessonb.util

import androidx.lifecycle.LiveData
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * Starts with the results and emits them again after every change while it has active observers.
 */
class RealmResultLiveData<T : RealmModel>(private val results: RealmResults<T>) :
    LiveData<RealmResults<T>>(results) {
    private val listener = RealmChangeListener<RealmResults<T>> { value = it }

    override fun onActive() {
        results.addChangeListener(listener)
    }

    override fun onInactive() {
        results.removeChangeListener(listener)
    }
}

fun <T : RealmModel> RealmResults<T>.toLiveData() = RealmResultLiveData(this)
