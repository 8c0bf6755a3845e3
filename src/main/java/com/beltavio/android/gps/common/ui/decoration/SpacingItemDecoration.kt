package com.beltavio.android.gps.common.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the spacing of a dimension resource between the items of a list, none before the first
 * item: to their left in a horizontal list, above them otherwise.
 */
class SpacingItemDecoration(@DimenRes private val spacingRes: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) <= 0) return
        val spacing = parent.resources.getDimensionPixelSize(spacingRes)
        val layoutManager = parent.layoutManager
        if (layoutManager is LinearLayoutManager && layoutManager.orientation == RecyclerView.HORIZONTAL) {
            outRect.left = spacing
        } else {
            outRect.top = spacing
        }
    }
}
