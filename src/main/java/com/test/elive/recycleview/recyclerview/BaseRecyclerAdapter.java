package com.test.elive.recycleview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter whose first row may be a header view and whose last row may be a load-more footer;
 * subclasses set the views and count them in getItemCount.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected View customHeaderView;
    protected View customLoadMoreView;

    public boolean isHeader(int position) {
        // Position 0 is the header only when a header view is set.
        return customHeaderView != null && position == 0;
    }

    public boolean isFooter(int position) {
        // Relies on getItemCount including the footer row; otherwise the last data row counts as
        // the footer.
        return customLoadMoreView != null && position == getItemCount() - 1;
    }
}
