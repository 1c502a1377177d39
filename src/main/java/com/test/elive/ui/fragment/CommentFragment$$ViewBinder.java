/*
 * Assigns the three CommentFragment view fields from the inflated layout and clears them again.
 * bind looks up each id in the source, casts the view to the field's type and stores it on the
 * target. unbind nulls the same three fields so the fragment keeps no view references after
 * teardown.
 */
package com.test.elive.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class CommentFragment$$ViewBinder<T extends com.test.elive.ui.fragment.CommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'mLvComment'");
    target.mLvComment = finder.castView(view, R.id.lv_comment, "field 'mLvComment'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'mEtComment'");
    target.mEtComment = finder.castView(view, R.id.et_comment, "field 'mEtComment'");
    view = finder.findRequiredView(source, R.id.tv_roomId, "field 'mTvRoomId'");
    target.mTvRoomId = finder.castView(view, R.id.tv_roomId, "field 'mTvRoomId'");
  }

  @Override public void unbind(T target) {
    target.mLvComment = null;
    target.mEtComment = null;
    target.mTvRoomId = null;
  }
}
