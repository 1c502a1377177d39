/*
 * Butter Knife binder for AddPPTFragment. bind finds the required picture view, name field and
 * save button in the source and casts each into the fragment's fields. Clicks on the picture and
 * on the save button are routed to onViewClicked, and unbind nulls the three fields.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

public class AddPPTFragment$$ViewBinder<T extends AddPPTFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.riv_add_pic, "field 'riv_add_pic' and method 'onViewClicked'");
    target.riv_add_pic = finder.castView(view, R.id.riv_add_pic, "field 'riv_add_pic'");
    // Debounced listener for the picture view. The save button uses the same target method, so
    // onViewClicked must tell the two apart by view id.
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
