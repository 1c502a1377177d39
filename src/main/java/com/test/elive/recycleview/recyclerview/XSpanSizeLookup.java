/*
 * Span lookup for a grid: header and footer positions get the configured span size, and every
 * other position takes one span.
 */
package com.test.elive.recycleview.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class XSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private BaseRecyclerAdapter adapter;
    private int mSpanSize = 1;

    public XSpanSizeLookup(BaseRecyclerAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isFooter(position) || adapter.isHeader(position);
        // Example with spanSize 3: a header at position 0 returns 3, so it fills a three-column
        // row alone, and an item at position 1 returns 1.
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
