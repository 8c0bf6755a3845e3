/*
 * Gives only the last adapter item of a RecyclerView a bottom gap; every other item gets zero
 * offsets.
 */
package com.beltavio.android.ui.util.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

  //~ Instance fields

  public int mBottomOffset;

  //~ Constructors

  public BottomOffsetDecoration(int bottomOffset) {
    super();
    mBottomOffset = bottomOffset;
  }

  //~ Methods

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int dataSize = state.getItemCount();
    int position = parent.getChildAdapterPosition(view);
    // With 5 items only position 4 gets mBottomOffset. The dataSize > 0 check stops a view with no
    // adapter position (-1) from matching dataSize - 1 on an empty list.
    if (dataSize > 0 && position == dataSize - 1) {
      outRect.set(0, 0, 0, mBottomOffset);
    } else {
      outRect.set(0, 0, 0, 0);
    }
  }

}
