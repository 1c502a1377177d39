/*
 * Binds the material list fragment's recycler view, refresh layout and loading image from its
 * view, and clears all three on unbind. No click listeners are attached here.
 */
package com.test.elive.ui.fragment.directorlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valrito.elive.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseDirectorFragment$$ViewBinder<T extends com.test.elive.ui.fragment.directorlist.BaseDirectorFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails if the id is missing, so the list layout must contain all three views.
        view = finder.findRequiredView(source, R.id.lv_director_list, "field 'lv_director_list'");
        target.lv_director_list = finder.castView(view, R.id.lv_director_list, "field 'lv_director_list'");
        view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
        target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
        view = finder.findRequiredView(source, R.id.iv_loading, "field 'iv_loading'");
        target.iv_loading = finder.castView(view, R.id.iv_loading, "field 'iv_loading'");
    }

    @Override
    public void unbind(T target) {
        // Dropping these references after unbind keeps the fragment from holding views that are
        // gone.
        target.lv_director_list = null;
        target.xrefreshview = null;
        target.iv_loading = null;
    }
}
