/*
 * Binds the watermark fragment's image picker, name field and save button from its view. The
 * picker and the save button each get a debouncing listener that forwards to the same
 * onViewClicked, which tells them apart by view id. unbind drops all three references.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;
import com.test.elive.ui.widget.RoundAngleImageView;

public class AddWaterMarkFragment$$ViewBinder<T extends com.test.elive.ui.fragment.addmaterial.AddWaterMarkFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The image view is both a field and a click target, so its listener is attached before
        // the view variable is reused for the next lookup.
        view = finder.findRequiredView(source, R.id.riv_add_pic, "field 'riv_add_pic' and method 'onViewClicked'");
        target.riv_add_pic = finder.castView(view, R.id.riv_add_pic, "field 'riv_add_pic'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_add_name, "field 'et_add_name'");
        target.et_add_name = finder.castView(view, R.id.et_add_name, "field 'et_add_name'");
        // The save button needs its own listener; only these two views forward clicks to the
        // fragment.
        view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onViewClicked'");
        target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field keeps the fragment from holding views after unbind.
        target.riv_add_pic = null;
        target.et_add_name = null;
        target.tv_save = null;
    }
}
