/*
 * Butter Knife binder for AddMaterialFragment. bind looks up the required tab layout and view
 * pager in the source and casts them into the fragment's fields, failing if either is missing from
 * the layout. unbind nulls both references, and no listeners are attached here.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.view.View;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class AddMaterialFragment$$ViewBinder<T extends AddMaterialFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_add_material, "field 'tab_add_material'");
    target.tab_add_material = finder.castView(view, R.id.tab_add_material, "field 'tab_add_material'");
    view = finder.findRequiredView(source, R.id.cvp_add_fragment, "field 'cvp_add_fragment'");
    target.cvp_add_fragment = finder.castView(view, R.id.cvp_add_fragment, "field 'cvp_add_fragment'");
  }

  @Override public void unbind(T target) {
    target.tab_add_material = null;
    target.cvp_add_fragment = null;
  }
}
