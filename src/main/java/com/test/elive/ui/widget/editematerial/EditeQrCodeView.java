/*
 * Inflates view_edite_qrcode into the parent and exposes iv_sf as the touch handle. Type 1 makes
 * dragging that handle resize the view with its width-to-height ratio locked.
 */
package com.test.elive.ui.widget.editematerial;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrito.elive.R;

public class EditeQrCodeView extends BaseEditeView {

    private ImageView iv_sf;

    public EditeQrCodeView(Context context, ViewGroup parentView) {
        super(context, R.layout.view_edite_qrcode,parentView);
    }

    @Override
    public void initView() {
        iv_sf = (ImageView) currentView.findViewById(R.id.iv_sf);
    }

    @Override
    public ImageView getImageView() {
        return iv_sf;
    }

    @Override
    public int getType() {
        return 1;
    }

}
