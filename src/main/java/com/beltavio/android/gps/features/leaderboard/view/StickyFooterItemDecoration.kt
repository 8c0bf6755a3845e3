/*
 * Keeps the list footer pinned to the bottom edge while the first item and the footer both fit
 * fully on screen. On each draw pass it asks the listener for the footer position, has the
 * listener build a fresh footer view, measures it to the list width and draws it at the canvas
 * bottom. The real footer row is hidden meanwhile. When either end is cut off, the real footer is
 * made visible again. A null position, or a layout manager that is not a LinearLayoutManager,
 * turns the decoration off.
 */
package com.beltavio.android.gps.features.leaderboard.view

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyFooterItemDecoration(
    val listener: Listener
) : RecyclerView.ItemDecoration() {

    interface Listener {

        val footerItemPosition: Int?

        fun createFooterView(context: Context, parent: RecyclerView, position: Int): View
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val linearLayoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val footerPosition = listener.footerItemPosition ?: return
        // The real footer is found only when it is the last attached child. If another view is
        // last, footerView stays null and its visibility is left untouched.
        val lastView = parent.getChildAt(parent.childCount - 1)
        val viewHolder = lastView?.let { parent.getChildViewHolder(lastView) }
        val footerView: View? =
            if (viewHolder != null && viewHolder.adapterPosition == footerPosition) viewHolder.itemView else null
        val areFooterAndHeaderVisibleAtTheSameTime =
            linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 && linearLayoutManager.findLastCompletelyVisibleItemPosition() == footerPosition
        if (areFooterAndHeaderVisibleAtTheSameTime) {
            val stickyView = listener.createFooterView(parent.context, parent, footerPosition)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
            // Width is exactly the list width minus horizontal padding, and height is unbounded,
            // so a wrap_content footer takes its natural height. The created view must carry
            // layout params, because their width and height are read directly.
            val childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                parent.paddingLeft + parent.paddingRight,
                stickyView.layoutParams.width
            )
            val childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                parent.paddingTop + parent.paddingBottom,
                stickyView.layoutParams.height
            )
            stickyView.measure(childWidthSpec, childHeightSpec)
            stickyView.layout(0, 0, stickyView.measuredWidth, stickyView.measuredHeight)
            val topOffset = canvas.height - stickyView.height
            drawSticky(canvas, stickyView, topOffset)
            // The real footer stays hidden while the sticky copy is drawn over it
            footerView?.visibility = View.INVISIBLE
        } else {
            footerView?.visibility = View.VISIBLE
        }
    }

    private fun drawSticky(canvas: Canvas, stickyView: View, stickyY: Int) {
        // Save and restore keep the translation from shifting anything drawn on the canvas after
        // this decoration.
        canvas.save()
        canvas.translate(0f, stickyY.toFloat())
        stickyView.draw(canvas)
        canvas.restore()
    }
}
