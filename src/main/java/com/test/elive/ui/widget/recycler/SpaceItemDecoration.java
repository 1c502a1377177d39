package com.test.elive.ui.widget.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid of spanCount columns: the given space in px around every cell and at
 * the outer edges, shared out so that all columns stay the same width.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An item without an adapter position gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // Position to column holds only while every item takes one span.
        int column = position % spanCount;
        // For example, space 12 and 3 columns give left/right of 12/4, 8/8 and 4/12, so every cell
        // gives up 16 px.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets top space; the other rows get theirs from the bottom of the row
        // above.
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
