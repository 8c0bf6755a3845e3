/*
 * An item decoration that adds mTopOffset pixels of space above adapter position 0 and none above
 * any other item.
 */
package com.beltavio.android.ui.util.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space above the first item only, the counterpart of BottomOffsetDecoration.
 */
public class TopOffsetItemDecoration extends RecyclerView.ItemDecoration {

  public int mTopOffset;

  public TopOffsetItemDecoration(int topOffset) {
    super();
    mTopOffset = topOffset;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildAdapterPosition(view);
    // A view without an adapter position gets NO_POSITION (-1) and so no offset; mTopOffset is
    // read on each layout, so changing it takes effect on the next pass.
    outRect.set(0, position == 0 ? mTopOffset : 0, 0, 0);
  }

}
