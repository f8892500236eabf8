/*
 * Shows the current lesson's activities as a list the user can reorder by dragging, and saves each
 * finished drag through the view model. onCreate inflates the binding, then the toolbar setup and
 * the list setup each observe the same realmLesson live data. One sets the title from the first
 * result, and the other rebuilds the rows from that lesson's activities. While a row is being
 * dragged it moves only in the local ItemAdapter. On drop, the start and end positions go to
 * changeActivityOrder, and later emissions of realmLesson replace the whole list.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendafen.education.lesson.planner.lessonb.database.Lesson
import com.zendafen.education.lesson.planner.lessonb.database.LessonActivity
import com.zendafen.education.lesson.planner.lessonb.databinding.ActivityLessonActivityOrderBinding
import com.zendafen.education.lesson.planner.lessonb.databinding.RvItemLessonActivityMiniBinding
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import com.mikepenz.fastadapter.drag.IDraggable
import com.mikepenz.fastadapter.drag.ItemTouchCallback
import com.mikepenz.fastadapter.drag.SimpleDragCallback
import com.mikepenz.fastadapter.listeners.TouchEventHook
import com.mikepenz.fastadapter.utils.DragDropUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.UUID

class LessonActivityOrderActivity : AppCompatActivity() {

    private lateinit var activityLayout: ActivityLessonActivityOrderBinding
    private val viewModel: LessonActivityOrderViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupToolbar and setupRecyclerView run, since both read
        // activityLayout.
        activityLayout = ActivityLessonActivityOrderBinding.inflate(layoutInflater)
        setContentView(activityLayout.root)
        setSupportActionBar(activityLayout.toolbar)
        setupToolbar()
        setupRecyclerView()
    }

    private fun setupToolbar() {
        // Relies on the query holding the lesson at index 0, and the !! throws if that entry is
        // null.
        viewModel.realmLesson.observe(this) { results ->
            title = results[0]!!.name
        }
    }

    private fun setupRecyclerView() {
        val adapter = ItemAdapter<LessonActivityMiniItem>()
        val fastAdapter = FastAdapter.with(adapter)
        activityLayout.recyclerView.layoutManager = LinearLayoutManager(this)
        activityLayout.recyclerView.adapter = fastAdapter

        // itemTouchOnMove runs on each step as the row passes a neighbour, while itemTouchDropped
        // runs once when the row is released.
        val callback = SimpleDragCallback(object : ItemTouchCallback {
            override fun itemTouchOnMove(oldPosition: Int, newPosition: Int): Boolean {
                // Only the in-memory adapter is reordered here, and the database is untouched
                // until the drop. Returning true reports the move as accepted.
                DragDropUtil.onMove(adapter, oldPosition, newPosition) // change position
                return true
            }

            override fun itemTouchDropped(oldPosition: Int, newPosition: Int) {
                // For example, dragging the first row down two places sends (0, 2) once, so the
                // database does one move and not one per step.
                viewModel.changeActivityOrder(oldPosition, newPosition)
            }
        })
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(activityLayout.recyclerView)

        fastAdapter.addEventHook(object : TouchEventHook<LessonActivityMiniItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                // Hooking only the drag button means a touch elsewhere on the row does not start a
                // drag.
                return RvItemLessonActivityMiniBinding.bind(viewHolder.itemView).dragButton
            }

            override fun onTouch(
                v: View,
                event: MotionEvent,
                position: Int,
                fastAdapter: FastAdapter<LessonActivityMiniItem>,
                item: LessonActivityMiniItem
            ): Boolean {
                // Any touch that reaches the button starts a drag of the row holding it, and
                // returning true consumes the event.
                helper.startDrag(activityLayout.recyclerView.findContainingViewHolder(v)!!)
                return true
            }
        })

        // Each emission rebuilds every item from the lesson's current activity order, and
        // FastAdapterDiffUtil.set matches old and new rows by identifier.
        viewModel.realmLesson.observe(this) { results ->
            val lesson: Lesson = results[0]!!
            val list = lesson.activities.map { item ->
                LessonActivityMiniItem(item)
            }
            FastAdapterDiffUtil.set(adapter, list)
        }
    }

    class LessonActivityMiniItem(val activity: LessonActivity) :
        AbstractBindingItem<RvItemLessonActivityMiniBinding>(), IDraggable {

        override fun createBinding(
            inflater: LayoutInflater,
            parent: ViewGroup?
        ): RvItemLessonActivityMiniBinding {
            return RvItemLessonActivityMiniBinding.inflate(inflater, parent, false)
        }

        /**
         * The list holds only this item kind, so a single constant view type is enough.
         */
        override val type: Int
            get() = 0

        /**
         * The row identifier is the high 64 bits of the activity's id parsed as a UUID, so an id
         * that is not in UUID form throws here.
         */
        override var identifier = UUID.fromString(activity.id).mostSignificantBits

        override fun bindView(binding: RvItemLessonActivityMiniBinding, payloads: List<Any>) {
            binding.lessonActivityTitle.text = activity.name
        }

        /**
         * The hash follows the activity id alone.
         */
        override fun hashCode(): Int {
            return activity.id.hashCode()
        }

        // Items never compare equal, so every list emission rebinds each row.
        override fun equals(other: Any?): Boolean {
            return false
        }

        /**
         * Every row reports itself draggable, and the drag callback checks this before it lets a
         * row move.
         */
        override val isDraggable: Boolean
            get() = true

    }
}
