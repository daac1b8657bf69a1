/*
 * Passes every touch the RecyclerView sees through a gesture detector and turns taps and long
 * presses into callbacks that carry the view holder under the finger. Subclasses supply
 * onItemClick and onItemLongPress. onInterceptTouchEvent always returns false, so the RecyclerView
 * keeps its own scrolling and child touch handling while this class only watches the events.
 */
package com.allavik.allavik.ui.moment.publish

import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent

abstract class RecyclerLongPressListener(private val recyclerView: RecyclerView) :
    RecyclerView.OnItemTouchListener {

    private val gestureDetector: GestureDetectorCompat =
        GestureDetectorCompat(recyclerView.context, GestureListener())

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            // A touch on empty space between cells finds no child and gives no callback.
            if (child != null) {
                val viewHolder = recyclerView.getChildViewHolder(child)
                this@RecyclerLongPressListener.onItemClick(viewHolder)
            }
            // Returning true only affects the detector's own result; touch dispatch is unchanged
            // because the listener never intercepts.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                val viewHolder = recyclerView.getChildViewHolder(child)
                this@RecyclerLongPressListener.onItemLongPress(viewHolder)
            }
        }
    }

    abstract fun onItemClick(viewHolder: RecyclerView.ViewHolder)

    abstract fun onItemLongPress(viewHolder: RecyclerView.ViewHolder)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // The detector sees the whole gesture this way, so it can time a long press without taking
        // the event stream.
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }
}
