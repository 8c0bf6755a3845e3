package com.beltavio.android.ui.util.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts itemsInBetween pixels between the items of a vertical list, none above the first item.
 */
class InBetweenSpacingItemDecoration(private val itemsInBetween: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position > 0) itemsInBetween else 0, 0, 0)
    }
}
