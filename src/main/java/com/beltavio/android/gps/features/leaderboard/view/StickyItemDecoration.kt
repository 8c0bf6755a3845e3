/*
 * Draws a freshly built copy of one chosen row over the list whenever that row is not fully
 * visible. The copy is pinned to the top when the row lies above the first completely visible
 * item, and to the bottom when it lies below the last one. The listener supplies the position,
 * where null disables drawing, and builds the copy, which is created and measured on every draw
 * pass.
 */
package com.beltavio.android.gps.features.leaderboard.view

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyItemDecoration(
    val listener: Listener
) : RecyclerView.ItemDecoration() {

    interface Listener {

        val stickyItemPosition: Int?

        fun createStickyView(context: Context, parent: RecyclerView, position: Int): View
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val linearLayoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val stickyPosition = listener.stickyItemPosition ?: return
        val v = listener.createStickyView(parent.context, parent, stickyPosition)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec =
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, v.layoutParams.width)
        val childHeightSpec =
            ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, v.layoutParams.height)
        v.measure(
            childWidthSpec,
            childHeightSpec
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        // Example: with rows 3 to 8 fully visible, position 10 is drawn at canvas.height minus the
        // view height and position 1 at 0. When no row is fully visible, both lookups return -1,
        // so any position falls into the second case and is drawn at the bottom.
        when {
            stickyPosition < linearLayoutManager.findFirstCompletelyVisibleItemPosition() -> drawSticky(
                canvas,
                v,
                0
            )

            stickyPosition > linearLayoutManager.findLastCompletelyVisibleItemPosition() -> {
                val topOffset = canvas.height - v.height
                drawSticky(canvas, v, topOffset)
            }
        }
    }

    private fun drawSticky(canvas: Canvas, stickyView: View, stickyY: Int) {
        canvas.save()
        canvas.translate(0f, stickyY.toFloat())
        stickyView.draw(canvas)
        canvas.restore()
    }
}
