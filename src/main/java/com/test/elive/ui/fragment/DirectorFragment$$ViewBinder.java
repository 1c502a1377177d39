/*
 * Assigns the six DirectorFragment fields from the inflated layout and nulls them all again on
 * unbind: the tab bar, the edit-location text, the add-material row and its label, the VIP badge
 * and the pager. findRequiredView fails with the given field description if an id is missing from
 * the layout. castView checks that the view matches the field's declared type. No click listeners
 * are set here; DirectorFragment attaches its own in initListeners.
 */
package com.test.elive.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.valrito.elive.R;

public class DirectorFragment$$ViewBinder<T extends com.test.elive.ui.fragment.DirectorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_director, "field 'tab_director'");
    target.tab_director = finder.<XTabLayout>castView(view, R.id.tab_director, "field 'tab_director'");
    view = finder.findRequiredView(source, R.id.tv_edit_location, "field 'tv_edit_location'");
    target.tv_edit_location = finder.<TextView>castView(view, R.id.tv_edit_location, "field 'tv_edit_location'");
    view = finder.findRequiredView(source, R.id.ll_add_material, "field 'll_add_material'");
    target.ll_add_material = finder.<LinearLayout>castView(view, R.id.ll_add_material, "field 'll_add_material'");
    view = finder.findRequiredView(source, R.id.tv_add_material, "field 'tv_add_material'");
    target.tv_add_material = finder.<TextView>castView(view, R.id.tv_add_material, "field 'tv_add_material'");
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'iv_vip'");
    target.iv_vip = finder.<ImageView>castView(view, R.id.iv_vip, "field 'iv_vip'");
    // The pager is bound last; the fragment sets its adapter and connects the tab bar to it in
    // initViews.
    view = finder.findRequiredView(source, R.id.cvp_director, "field 'cvp_director'");
    target.cvp_director = finder.<ViewPager>castView(view, R.id.cvp_director, "field 'cvp_director'");
  }

  @Override public void unbind(T target) {
    target.tab_director = null;
    target.tv_edit_location = null;
    target.ll_add_material = null;
    target.tv_add_material = null;
    target.iv_vip = null;
    target.cvp_director = null;
  }
}
