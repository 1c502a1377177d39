/*
 * Binds the one RecyclerView of a SetListFragment layout to rv_set_list in bind, failing through
 * the Finder if that id is missing or not a RecyclerView, and clears the field in unbind.
 */
package com.test.elive.ui.fragment.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class SetListFragment$$ViewBinder<T extends SetListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_set_list, "field 'rv_set_list'");
    target.rv_set_list = finder.castView(view, R.id.rv_set_list, "field 'rv_set_list'");
  }

  @Override
  public void unbind(T target) {
    target.rv_set_list = null;
  }
}
