package com.test.elive.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a list that sits inside another scrolling view and is measured to its
 * full content height; the RecyclerView in use already measures every item, so nothing more is
 * needed here.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * LinearLayoutManager(Context) makes a vertical list.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
