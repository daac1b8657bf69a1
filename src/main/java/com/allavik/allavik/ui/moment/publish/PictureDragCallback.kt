/*
 * Drives drag-to-reorder and drag-to-delete for the picture grid through ItemTouchHelper.
 * onSelectedChanged reports the start of a drag, onMove reorders the pictures list and tells the
 * adapter, and onChildDraw checks each frame whether the dragged cell has reached a delete zone
 * near the bottom of the scroll view. The dragging flag turns true when ItemTouchHelper asks for
 * an animation duration after the item is released, so a picture is removed only if it is let go
 * inside the zone. clearView and resetState then clear the flag and the listener's UI state.
 */
package com.allavik.allavik.ui.moment.publish

import android.graphics.Canvas
import android.net.Uri
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.allavik.baselibrary.crop.DensityUtils
import java.util.Collections

class PictureDragCallback(
    private val adapter: PictureAdapter,
    private val pictures: MutableList<Uri>,
    private val scrollView: NestedScrollView
) : ItemTouchHelper.Callback() {

    /**
     * Both stay 0 unless getMovementFlags finds a StaggeredGridLayoutManager, so no other layout
     * manager can drag items.
     */
    private var dragFlags: Int = 0
    private var swipeFlags: Int = 0

    private var dragging: Boolean = false

    private var listener: DragListener? = null

    fun setListener(listener: DragListener) {
        this.listener = listener
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // A cell hidden in the delete zone is shown again, or its holder stays blank when reused.
        viewHolder.itemView.visibility = View.VISIBLE
        // After a removal the cell count need not drop by one (nine pictures show nine cells,
        // eight pictures also show nine), so a full refresh brings the cells back in line with the
        // list.
        adapter.notifyDataSetChanged()
        resetState()
        listener?.onDragEnd()
    }

    override fun getAnimationDuration(
        recyclerView: RecyclerView,
        animationType: Int,
        animateDx: Float,
        animateDy: Float
    ): Long {
        // ItemTouchHelper asks for this duration when it animates a released item back, so this
        // flag tells onChildDraw that the finger has been lifted.
        dragging = true
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
    }

    override fun isLongPressDragEnabled(): Boolean {
        // ItemTouchHelper will not start drags on its own long press; a drag begins only when
        // startDrag is called on it.
        return false
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            swipeFlags = 0
        }

        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // With no listener, super is also skipped, so the dragged cell is not moved on screen.
        if (listener == null) {
            return
        }
        // 根据设备屏幕尺寸来判断删除区间
        val deleteViewHeight = DensityUtils.dpToPx(recyclerView.context, 100f)
        val padding = DensityUtils.dpToPx(recyclerView.context, 50f)
        val leaked = DensityUtils.dpToPx(recyclerView.context, 10f)

        // 删除区间
        val topLimit = scrollView.height - deleteViewHeight
        val root = viewHolder.itemView

        // 方块移到删除区时，删除该方块
        if (dY >= topLimit - (root.bottom) - padding + (scrollView.scrollY) + leaked) {
            listener?.setDeleteZoneActive(true)

            if (dragging) {
                root.visibility = View.INVISIBLE
                // The list entry goes first and the adapter is told second; because the adapter
                // has not been told yet, adapterPosition still gives the old index on its second
                // read. Returning early skips super, so the removed cell is not drawn.
                pictures.removeAt(viewHolder.adapterPosition)
                listener?.onItemRemoved()
                adapter.notifyItemRemoved(viewHolder.adapterPosition)
                resetState()
                return
            }
        } else {
            if (View.INVISIBLE == root.visibility) {
                listener?.setDragActive(false)
            }
            listener?.setDeleteZoneActive(false)
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition: Int = viewHolder.adapterPosition
        val toPosition: Int = target.adapterPosition

        // 最后一项是添加按钮，不能替换
        if (toPosition == pictures.size || pictures.size == fromPosition) {
            return false
        }

        // Adjacent swaps move one item and shift the ones between; moving 1 to 3 swaps (1,2) then
        // (2,3), which matches what notifyItemMoved reports.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(pictures, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(pictures, i, i - 1)
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Swipe flags are always 0, so no swipe ever reaches this method.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // super is still called so ItemTouchHelper keeps its default handling of the selected
        // item.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            listener?.setDragActive(true)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * Shared by clearView and the removal branch of onChildDraw, so both ways a drag can end leave
     * the same state.
     */
    private fun resetState() {
        listener?.setDeleteZoneActive(false)
        listener?.setDragActive(false)
        dragging = false
    }

    /**
     * Callbacks the host implements to show drag and delete-zone state and to hear about removals
     * and the end of a drag.
     */
    interface DragListener {
        fun setDragActive(active: Boolean)
        fun setDeleteZoneActive(active: Boolean)
        fun onDragEnd()
        fun onItemRemoved()
    }
}
