/*
 * Inflates view_edite_text into the parent and exposes iv_wzsf as the touch handle. Type 0 makes
 * the handle report raw drag offsets, with no ratio correction.
 */
package com.test.elive.ui.widget.editematerial;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrito.elive.R;

public class EditeTextView extends BaseEditeView {

    private ImageView iv_wzsf;

    public EditeTextView(Context context, ViewGroup parentView) {
        super(context, R.layout.view_edite_text,parentView);
    }

    public void initView() {
        iv_wzsf = (ImageView) currentView.findViewById(R.id.iv_wzsf);
    }

    @Override
    public ImageView getImageView() {
        return iv_wzsf;
    }

    @Override
    public int getType() {
        return 0;
    }


}
