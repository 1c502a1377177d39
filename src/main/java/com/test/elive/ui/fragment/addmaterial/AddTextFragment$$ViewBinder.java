/*
 * Binds the add-text fragment's name field and save button from its view, sends save clicks to the
 * fragment's onViewClicked, and clears both references again on unbind.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

public class AddTextFragment$$ViewBinder<T extends com.test.elive.ui.fragment.addmaterial.AddTextFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the layout has no view with this id, so the layout must
        // contain both the field and the button.
        view = finder.findRequiredView(source, R.id.et_add_name, "field 'et_add_name'");
        target.et_add_name = finder.castView(view, R.id.et_add_name, "field 'et_add_name'");
        view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onViewClicked'");
        target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
        // The debouncing listener ignores rapid repeated taps until the next frame, so a double
        // tap does not save twice.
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
        // Nulling the fields lets the fragment drop its hold on views that are gone.
        target.et_add_name = null;
        target.tv_save = null;
    }
}
