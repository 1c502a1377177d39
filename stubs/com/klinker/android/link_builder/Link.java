// Stand-in for com.klinker.android.link_builder.Link (not the real library): the text to make
// clickable in a TextView, its typeface and its click listener.
package com.klinker.android.link_builder;

import android.graphics.Typeface;

public class Link {
    final String text;
    Typeface typeface;
    OnClickListener clickListener;

    public Link(String text) {
        this.text = text;
    }

    public Link setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public Link setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnClickListener {
        void onClick(String clickedText);
    }
}
