/*
 * Connects the activity's annotated fields and its single click handler to the inflated layout.
 * bind looks up each required view by resource id and casts it into the matching target field. For
 * the clickable views it also installs a debouncing listener that forwards to
 * target.onViewClicked, which then tells the views apart by id. unbind clears the same field
 * references afterwards, while the listeners stay on the views. The fields are null until bind has
 * run, so the activity must not touch them before that.
 */
package com.test.elive.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;
import com.test.elive.ui.widget.SlideSwitch;

/**
 * Generic over T so one binder also serves subclasses of the activity. The fields it writes have
 * no access modifier in the activity, so this class has to sit in the same package to reach them.
 */
public class CreateLiveActivity$$ViewBinder<T extends CreateLiveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws when the id is absent from the searched view tree, and its
   * error includes the given description. Every listed id must therefore exist in the layout the
   * activity inflates, or binding fails at the first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'root_layout'");
    target.root_layout = finder.castView(view, R.id.root_layout, "field 'root_layout'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_des, "field 'et_des'");
    target.et_des = finder.castView(view, R.id.et_des, "field 'et_des'");
    // The description names both the field and the method because a missing btn_sure breaks both.
    // setOnClickListener also marks the view as clickable.
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onViewClicked'");
    target.btn_sure = finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // dispatched. A quick double tap on the create button therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover' and method 'onViewClicked'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_cover, "field 'rvCover'");
    target.rvCover = finder.castView(view, R.id.rv_cover, "field 'rvCover'");
    view = finder.findRequiredView(source, R.id.ss_comment, "field 'ss_comment'");
    target.ss_comment = finder.castView(view, R.id.ss_comment, "field 'ss_comment'");
    view = finder.findRequiredView(source, R.id.ss_details_dec, "field 'ss_details_dec'");
    target.ss_details_dec = finder.castView(view, R.id.ss_details_dec, "field 'ss_details_dec'");
    view = finder.findRequiredView(source, R.id.ss_ad, "field 'ss_ad'");
    target.ss_ad = finder.castView(view, R.id.ss_ad, "field 'ss_ad'");
    view = finder.findRequiredView(source, R.id.ss_watch_num, "field 'ss_watch_num'");
    target.ss_watch_num = finder.castView(view, R.id.ss_watch_num, "field 'ss_watch_num'");
    view = finder.findRequiredView(source, R.id.rl_coefficient, "field 'rl_coefficient' and method 'onViewClicked'");
    target.rl_coefficient = finder.castView(view, R.id.rl_coefficient, "field 'rl_coefficient'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_num_coefficient, "field 'tv_num_coefficient'");
    target.tv_num_coefficient = finder.castView(view, R.id.tv_num_coefficient, "field 'tv_num_coefficient'");
    view = finder.findRequiredView(source, R.id.tv_room_pwd, "field 'tv_room_pwd'");
    target.tv_room_pwd = finder.castView(view, R.id.tv_room_pwd, "field 'tv_room_pwd'");
    view = finder.findRequiredView(source, R.id.ss_room_pwd, "field 'ss_room_pwd'");
    target.ss_room_pwd = finder.castView(view, R.id.ss_room_pwd, "field 'ss_room_pwd'");
    view = finder.findRequiredView(source, R.id.ll_room_pwd_txt, "field 'll_room_pwd_txt'");
    target.ll_room_pwd_txt = finder.castView(view, R.id.ll_room_pwd_txt, "field 'll_room_pwd_txt'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'sv_content'");
    target.sv_content = finder.castView(view, R.id.sv_content, "field 'sv_content'");
    // These four views get only a listener and no field, because the activity never reads them and
    // only reacts to their clicks.
    view = finder.findRequiredView(source, R.id.rl_ad_vip, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_watch_num_vip, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_room_pwd, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reverses only the field assignments of bind, in the same order. The views keep their click
   * listeners, and those listeners still reference target.
   */
  @Override public void unbind(T target) {
    target.root_layout = null;
    target.et_name = null;
    target.et_des = null;
    target.btn_sure = null;
    target.iv_back = null;
    target.tv_title = null;
    target.ivCover = null;
    target.rvCover = null;
    target.ss_comment = null;
    target.ss_details_dec = null;
    target.ss_ad = null;
    target.ss_watch_num = null;
    target.rl_coefficient = null;
    target.tv_num_coefficient = null;
    target.tv_room_pwd = null;
    target.ss_room_pwd = null;
    target.ll_room_pwd_txt = null;
    target.sv_content = null;
  }
}
