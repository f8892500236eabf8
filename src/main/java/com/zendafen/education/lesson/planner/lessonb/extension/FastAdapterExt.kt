/*
 * Registers a click hook on a FastAdapter so that clicks on a view picked from each row's item
 * view reach a callback with that view, the row position, the adapter and the row's item.
 */
package com.zendafen.education.lesson.planner.lessonb.extension

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

fun <T : IItem<out RecyclerView.ViewHolder>> FastAdapter<T>.onChildViewClickListener(
    getView: (View) -> View?,
    action: (View, Int, FastAdapter<T>, T) -> Unit
) {
    addEventHook(object : ClickEventHook<T>() {
        // The getView lambda decides which view in each bound row gets the click listener, and a
        // null result leaves that row without one.
        override fun onBind(viewHolder: RecyclerView.ViewHolder) =
            getView(viewHolder.itemView)

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<T>,
            item: T
        ) {
            action(v, position, fastAdapter, item)
        }
    })
}
