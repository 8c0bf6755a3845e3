/*
 * Adds spacing around grid items in a RecyclerView by splitting each gap between neighbouring
 * columns, so that every column keeps the same width. With includeEdge the outer sides and the
 * first row's top get spacing as well; without it only the inner gaps do.
 */
package com.beltavio.android.ui.feature.bottompicker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    // spanCount count per row, spacing the margin, includeEdge is true (the left and right have spacing), it is false (both sides and no spacing)
    public int spanCount, spacing;
    public boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position >= 0) {
            int column = position % spanCount;

            if (includeEdge) {
                // Example with spanCount 3 and spacing 12: the columns get left/right 12/4, 8/8
                // and 4/12, so adjacent gaps are 4+8=12 and both outer edges are 12.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Same example without edges: 0/8, 4/4 and 8/0, giving inner gaps of 12 and
                // nothing at the sides; only rows after the first get a top gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }

        } else {
            // A negative position, such as RecyclerView.NO_POSITION for a view being removed, gets
            // no offsets.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
