/*
 * Connects LiveDetailActivity's layout to its view fields and its single click handler, and later
 * drops those field references. bind looks up each view by id in the given source, casts it to the
 * type of the matching field on the target and stores it there. Ten of the views also get a click
 * listener that forwards to target.onViewClicked, which branches on the clicked view's id. unbind
 * sets the 39 bound fields back to null, so it only makes sense after bind has run.
 */
package com.test.elive.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

/**
 * The type bound lets one binder serve LiveDetailActivity or a subclass, because every assignment
 * goes through fields declared on LiveDetailActivity.
 */
public class LiveDetailActivity$$ViewBinder<T extends LiveDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup and before the variable is reassigned.
    View view;
    // findRequiredView throws, naming the description text, when source holds no view with this
    // id, so a layout missing any of these ids stops binding there instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    // castView converts the found view to the field's declared type, here ImageView, and fails
    // with the description if the layout's view is of another class.
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // DebouncingOnClickListener ignores a click that arrives before the re-enable step posted by
    // the previously accepted click has run; the guard is shared by all such listeners, so
    // near-simultaneous taps on two of these views run only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener passes the clicked view itself, and onViewClicked chooses its branch from
        // that view's id, which is why every listener here can forward the same way.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The right-hand title text is both stored and clickable, because the activity switches its
    // label between edit and save.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onViewClicked'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The scroll view must be bound before the activity registers its touch listener on it.
    view = finder.findRequiredView(source, R.id.sv_content, "field 'sv_content'");
    target.sv_content = finder.castView(view, R.id.sv_content, "field 'sv_content'");
    // fl_base_info is the container the activity adds its detail fragment to, and the panel whose
    // visibility its expand/collapse toggle flips.
    view = finder.findRequiredView(source, R.id.fl_base_info, "field 'fl_base_info'");
    target.fl_base_info = finder.castView(view, R.id.fl_base_info, "field 'fl_base_info'");
    view = finder.findRequiredView(source, R.id.iv_info_pull, "field 'iv_info_pull'");
    target.iv_info_pull = finder.castView(view, R.id.iv_info_pull, "field 'iv_info_pull'");
    view = finder.findRequiredView(source, R.id.tv_info_pull, "field 'tv_info_pull'");
    target.tv_info_pull = finder.castView(view, R.id.tv_info_pull, "field 'tv_info_pull'");
    // tv_comment through tv_watch_num are display-only fields with no listener; the activity
    // writes the opened or closed label into them.
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tv_comment'");
    target.tv_comment = finder.castView(view, R.id.tv_comment, "field 'tv_comment'");
    view = finder.findRequiredView(source, R.id.tv_details_dec, "field 'tv_details_dec'");
    target.tv_details_dec = finder.castView(view, R.id.tv_details_dec, "field 'tv_details_dec'");
    view = finder.findRequiredView(source, R.id.tv_ad, "field 'tv_ad'");
    target.tv_ad = finder.castView(view, R.id.tv_ad, "field 'tv_ad'");
    view = finder.findRequiredView(source, R.id.tv_watch_num, "field 'tv_watch_num'");
    target.tv_watch_num = finder.castView(view, R.id.tv_watch_num, "field 'tv_watch_num'");
    view = finder.findRequiredView(source, R.id.tv_num_coefficient, "field 'tv_num_coefficient'");
    target.tv_num_coefficient = finder.castView(view, R.id.tv_num_coefficient, "field 'tv_num_coefficient'");
    view = finder.findRequiredView(source, R.id.tv_num_room_pwd, "field 'tv_num_room_pwd'");
    target.tv_num_room_pwd = finder.castView(view, R.id.tv_num_room_pwd, "field 'tv_num_room_pwd'");
    // Each viewer count has a text, an image and a progress bar bound further down; the activity
    // switches among the three by VIP state and load progress.
    view = finder.findRequiredView(source, R.id.tv_live_people_num, "field 'tv_live_people_num'");
    target.tv_live_people_num = finder.castView(view, R.id.tv_live_people_num, "field 'tv_live_people_num'");
    view = finder.findRequiredView(source, R.id.iv_live_people_num, "field 'iv_live_people_num'");
    target.iv_live_people_num = finder.castView(view, R.id.iv_live_people_num, "field 'iv_live_people_num'");
    view = finder.findRequiredView(source, R.id.tv_back_people_num, "field 'tv_back_people_num'");
    target.tv_back_people_num = finder.castView(view, R.id.tv_back_people_num, "field 'tv_back_people_num'");
    view = finder.findRequiredView(source, R.id.iv_back_people_num, "field 'iv_back_people_num'");
    target.iv_back_people_num = finder.castView(view, R.id.iv_back_people_num, "field 'iv_back_people_num'");
    view = finder.findRequiredView(source, R.id.tv_show_people_num, "field 'tv_show_people_num'");
    target.tv_show_people_num = finder.castView(view, R.id.tv_show_people_num, "field 'tv_show_people_num'");
    view = finder.findRequiredView(source, R.id.iv_show_people_num, "field 'iv_show_people_num'");
    target.iv_show_people_num = finder.castView(view, R.id.iv_show_people_num, "field 'iv_show_people_num'");
    view = finder.findRequiredView(source, R.id.tv_info_liveid, "field 'tv_info_liveid'");
    target.tv_info_liveid = finder.castView(view, R.id.tv_info_liveid, "field 'tv_info_liveid'");
    // Each address row is bound as four parts in order: the clickable row, its collapsible body,
    // the address text and the state image; a click on the row lets the activity toggle body and
    // image.
    view = finder.findRequiredView(source, R.id.rl_info_push_url, "field 'rl_info_push_url' and method 'onViewClicked'");
    target.rl_info_push_url = finder.castView(view, R.id.rl_info_push_url, "field 'rl_info_push_url'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_info_push_url, "field 'll_info_push_url'");
    target.ll_info_push_url = finder.castView(view, R.id.ll_info_push_url, "field 'll_info_push_url'");
    view = finder.findRequiredView(source, R.id.tv_info_push_url, "field 'tv_info_push_url'");
    target.tv_info_push_url = finder.castView(view, R.id.tv_info_push_url, "field 'tv_info_push_url'");
    view = finder.findRequiredView(source, R.id.iv_info_push_url, "field 'iv_info_push_url'");
    target.iv_info_push_url = finder.castView(view, R.id.iv_info_push_url, "field 'iv_info_push_url'");
    // Same four-part pattern as the push address row, for the hls row.
    view = finder.findRequiredView(source, R.id.rl_info_hls, "field 'rl_info_hls' and method 'onViewClicked'");
    target.rl_info_hls = finder.castView(view, R.id.rl_info_hls, "field 'rl_info_hls'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_info_hls, "field 'll_info_hls'");
    target.ll_info_hls = finder.castView(view, R.id.ll_info_hls, "field 'll_info_hls'");
    view = finder.findRequiredView(source, R.id.tv_info_hls, "field 'tv_info_hls'");
    target.tv_info_hls = finder.castView(view, R.id.tv_info_hls, "field 'tv_info_hls'");
    view = finder.findRequiredView(source, R.id.iv_info_hls, "field 'iv_info_hls'");
    target.iv_info_hls = finder.castView(view, R.id.iv_info_hls, "field 'iv_info_hls'");
    // Same four-part pattern again, for the rtmp row.
    view = finder.findRequiredView(source, R.id.rl_info_rtmp, "field 'rl_info_rtmp' and method 'onViewClicked'");
    target.rl_info_rtmp = finder.castView(view, R.id.rl_info_rtmp, "field 'rl_info_rtmp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_info_rtmp, "field 'll_info_rtmp'");
    target.ll_info_rtmp = finder.castView(view, R.id.ll_info_rtmp, "field 'll_info_rtmp'");
    view = finder.findRequiredView(source, R.id.tv_info_rtmp, "field 'tv_info_rtmp'");
    target.tv_info_rtmp = finder.castView(view, R.id.tv_info_rtmp, "field 'tv_info_rtmp'");
    view = finder.findRequiredView(source, R.id.iv_info_rtmp, "field 'iv_info_rtmp'");
    target.iv_info_rtmp = finder.castView(view, R.id.iv_info_rtmp, "field 'iv_info_rtmp'");
    // Same pattern for the play_url row, which the activity shows only in the on-demand status.
    view = finder.findRequiredView(source, R.id.rl_play_url, "field 'rl_play_url' and method 'onViewClicked'");
    target.rl_play_url = finder.castView(view, R.id.rl_play_url, "field 'rl_play_url'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_play_url, "field 'll_play_url'");
    target.ll_play_url = finder.castView(view, R.id.ll_play_url, "field 'll_play_url'");
    view = finder.findRequiredView(source, R.id.tv_play_url, "field 'tv_play_url'");
    target.tv_play_url = finder.castView(view, R.id.tv_play_url, "field 'tv_play_url'");
    view = finder.findRequiredView(source, R.id.iv_play_url, "field 'iv_play_url'");
    target.iv_play_url = finder.castView(view, R.id.iv_play_url, "field 'iv_play_url'");
    // The three count progress bars get no listener; the activity's loadEnd hides them together.
    view = finder.findRequiredView(source, R.id.pb_live_people_num, "field 'pb_live_people_num'");
    target.pb_live_people_num = finder.castView(view, R.id.pb_live_people_num, "field 'pb_live_people_num'");
    view = finder.findRequiredView(source, R.id.pb_back_people_num, "field 'pb_back_people_num'");
    target.pb_back_people_num = finder.castView(view, R.id.pb_back_people_num, "field 'pb_back_people_num'");
    view = finder.findRequiredView(source, R.id.pb_show_people_num, "field 'pb_show_people_num'");
    target.pb_show_people_num = finder.castView(view, R.id.pb_show_people_num, "field 'pb_show_people_num'");
    // From here on views are looked up only to attach a click listener; they get no field, so
    // unbind has nothing to clear for them and the description names only the method.
    view = finder.findRequiredView(source, R.id.rl_base_info, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_watch_help and iv_address_help reach the same branch in onViewClicked and open the same
    // help screen.
    view = finder.findRequiredView(source, R.id.iv_watch_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_address_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete view's click only opens a confirmation dialog in the activity; deletion waits for
    // that answer.
    view = finder.findRequiredView(source, R.id.tv_live_delete, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every field bind assigned, in the same order, so the activity stops holding these
   * views; the click listeners stay on the views, since nothing here removes them.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right = null;
    target.sv_content = null;
    target.fl_base_info = null;
    target.iv_info_pull = null;
    target.tv_info_pull = null;
    target.tv_comment = null;
    target.tv_details_dec = null;
    target.tv_ad = null;
    target.tv_watch_num = null;
    target.tv_num_coefficient = null;
    target.tv_num_room_pwd = null;
    target.tv_live_people_num = null;
    target.iv_live_people_num = null;
    target.tv_back_people_num = null;
    target.iv_back_people_num = null;
    target.tv_show_people_num = null;
    target.iv_show_people_num = null;
    target.tv_info_liveid = null;
    target.rl_info_push_url = null;
    target.ll_info_push_url = null;
    target.tv_info_push_url = null;
    target.iv_info_push_url = null;
    target.rl_info_hls = null;
    target.ll_info_hls = null;
    target.tv_info_hls = null;
    target.iv_info_hls = null;
    target.rl_info_rtmp = null;
    target.ll_info_rtmp = null;
    target.tv_info_rtmp = null;
    target.iv_info_rtmp = null;
    target.rl_play_url = null;
    target.ll_play_url = null;
    target.tv_play_url = null;
    target.iv_play_url = null;
    target.pb_live_people_num = null;
    target.pb_back_people_num = null;
    target.pb_show_people_num = null;
  }
}
