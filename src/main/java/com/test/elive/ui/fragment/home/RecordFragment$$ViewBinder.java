/*
 * Binds four view fields of a RecordFragment to views looked up by id in the given source, and
 * clears them again in unbind; bind must run before the fragment reads any of those fields.
 */
package com.test.elive.ui.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class RecordFragment$$ViewBinder<T extends RecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, so a layout lacking one of these ids
   * fails here, not later at a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_record, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv_record, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.ll_warning, "field 'mLlWarning'");
    target.mLlWarning = finder.castView(view, R.id.ll_warning, "field 'mLlWarning'");
    view = finder.findRequiredView(source, R.id.iv_help, "field 'iv_help'");
    target.iv_help = finder.castView(view, R.id.iv_help, "field 'iv_help'");
    view = finder.findRequiredView(source, R.id.tv_title_vip, "field 'tv_title_vip'");
    target.tv_title_vip = finder.castView(view, R.id.tv_title_vip, "field 'tv_title_vip'");
  }

  /**
   * Nulls exactly the fields bind set, so the fragment holds no views afterwards.
   */
  @Override
  public void unbind(T target) {
    target.mLv = null;
    target.mLlWarning = null;
    target.iv_help = null;
    target.tv_title_vip = null;
  }
}
