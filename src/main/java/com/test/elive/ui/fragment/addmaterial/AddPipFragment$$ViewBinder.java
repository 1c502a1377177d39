/*
 * Connects the picture-in-picture form's layout views to the fields of an AddPipFragment and sends
 * every clickable control to its single onViewClicked method. bind looks each view up by id in
 * source, casts it to the field's declared type and stores it on target. The four include blocks
 * are stored as plain View with no cast. Each clickable view gets a DebouncingOnClickListener that
 * passes on the tapped view, so onViewClicked must tell the controls apart by getId(). unbind
 * clears those same seventeen fields.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

public class AddPipFragment$$ViewBinder<T extends AddPipFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception quoting the description string when an id is missing from
   * source, so every view listed here must exist in the layout. castView does the same when the
   * found view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_pip_type, "field 'fl_pip_type'");
    target.fl_pip_type = finder.castView(view, R.id.fl_pip_type, "field 'fl_pip_type'");
    view = finder.findRequiredView(source, R.id.iv_pip_type, "field 'iv_pip_type'");
    target.iv_pip_type = finder.castView(view, R.id.iv_pip_type, "field 'iv_pip_type'");
    view = finder.findRequiredView(source, R.id.tv_pip_type, "field 'tv_pip_type'");
    target.tv_pip_type = finder.castView(view, R.id.tv_pip_type, "field 'tv_pip_type'");
    view = finder.findRequiredView(source, R.id.et_add_title, "field 'et_add_title'");
    target.et_add_title = finder.castView(view, R.id.et_add_title, "field 'et_add_title'");
    view = finder.findRequiredView(source, R.id.include_liveid, "field 'include_liveid'");
    // The include containers are kept as plain View because the fragment only changes their
    // visibility.
    target.include_liveid = view;
    view = finder.findRequiredView(source, R.id.et_add_liveid, "field 'et_add_liveid'");
    target.et_add_liveid = finder.castView(view, R.id.et_add_liveid, "field 'et_add_liveid'");
    view = finder.findRequiredView(source, R.id.tv_liveid_paste, "field 'tv_liveid_paste' and method 'onViewClicked'");
    target.tv_liveid_paste = finder.castView(view, R.id.tv_liveid_paste, "field 'tv_liveid_paste'");
    // The debouncing listener ignores further clicks on any debounced view until a runnable it
    // posts to the view has run, so a quick double tap runs the handler once. The clicked view is
    // passed on, not its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.include_pullurl, "field 'include_pullurl'");
    target.include_pullurl = view;
    view = finder.findRequiredView(source, R.id.et_add_pullurl, "field 'et_add_pullurl'");
    target.et_add_pullurl = finder.castView(view, R.id.et_add_pullurl, "field 'et_add_pullurl'");
    view = finder.findRequiredView(source, R.id.tv_pullurl_paste, "field 'tv_pullurl_paste' and method 'onViewClicked'");
    target.tv_pullurl_paste = finder.castView(view, R.id.tv_pullurl_paste, "field 'tv_pullurl_paste'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.include_local, "field 'include_local'");
    target.include_local = view;
    view = finder.findRequiredView(source, R.id.tv_add_local_video, "field 'tv_add_local_video' and method 'onViewClicked'");
    target.tv_add_local_video = finder.castView(view, R.id.tv_add_local_video, "field 'tv_add_local_video'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_video_info, "field 'tv_video_info'");
    target.tv_video_info = finder.castView(view, R.id.tv_video_info, "field 'tv_video_info'");
    view = finder.findRequiredView(source, R.id.include_playurl, "field 'include_playurl'");
    target.include_playurl = view;
    view = finder.findRequiredView(source, R.id.et_add_playurl, "field 'et_add_playurl'");
    target.et_add_playurl = finder.castView(view, R.id.et_add_playurl, "field 'et_add_playurl'");
    view = finder.findRequiredView(source, R.id.tv_playurl_paste, "field 'tv_playurl_paste' and method 'onViewClicked'");
    target.tv_playurl_paste = finder.castView(view, R.id.tv_playurl_paste, "field 'tv_playurl_paste'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onViewClicked'");
    target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_pip_type and iv_help are only click targets. No field holds them, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.rl_pip_type, "method 'onViewClicked'");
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
  }

  /**
   * Only the fields are set to null; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.fl_pip_type = null;
    target.iv_pip_type = null;
    target.tv_pip_type = null;
    target.et_add_title = null;
    target.include_liveid = null;
    target.et_add_liveid = null;
    target.tv_liveid_paste = null;
    target.include_pullurl = null;
    target.et_add_pullurl = null;
    target.tv_pullurl_paste = null;
    target.include_local = null;
    target.tv_add_local_video = null;
    target.tv_video_info = null;
    target.include_playurl = null;
    target.et_add_playurl = null;
    target.tv_playurl_paste = null;
    target.tv_save = null;
  }
}
