package com.test.elive.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The pull-to-refresh container that IFooterCallBack footers are handed; no screen of the app
 * uses it yet, so it is only the container itself.
 */
public class XRefreshView extends LinearLayout {

    /**
     * Only the XML constructor exists, so this view is made from layouts, not built in code.
     */
    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
