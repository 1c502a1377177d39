/*
 * Attaches the QR-code form's picture, name field and save button to an AddQrCodeFragment, looking
 * each view up by id and casting it to the field's type. The picture and save button pass
 * debounced clicks to onViewClicked, which switches on the view id. unbind clears the three fields
 * but leaves the listeners on the views.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;
import com.test.elive.ui.widget.RoundAngleImageView;

public class AddQrCodeFragment$$ViewBinder<T extends AddQrCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a wrong view type raises an exception that quotes the description string.
    view = finder.findRequiredView(source, R.id.riv_add_pic, "field 'riv_add_pic' and method 'onViewClicked'");
    target.riv_add_pic = finder.castView(view, R.id.riv_add_pic, "field 'riv_add_pic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_add_name, "field 'et_add_name'");
    target.et_add_name = finder.castView(view, R.id.et_add_name, "field 'et_add_name'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onViewClicked'");
    target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.riv_add_pic = null;
    target.et_add_name = null;
    target.tv_save = null;
  }
}
