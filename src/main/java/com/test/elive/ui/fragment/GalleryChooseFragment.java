/*
 * Shows the device's pictures in a three-column grid and returns the tapped one over EventBus.
 * lazyLoad, triggered by BaseFragment when the page becomes visible, starts a CursorLoader on the
 * media store, keeps only rows whose file exists and refreshes the adapter. isLoading stops a
 * second call from starting while one is pending. Both the back arrow and a pick close through the
 * ICallBack the host sets.
 */
package com.test.elive.ui.fragment;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.test.elive.bean.ResultGalleryEventBean;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.gallrey.Image;
import com.valrito.elive.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pictures of the media store, newest first, each time it is shown; a tap posts the
 * picture as a ResultGalleryEventBean and asks the host to close.
 */
public class GalleryChooseFragment extends BaseFragment {

    /**
     * The column order matters: rows are read by index, with 0 as the path, 1 as the name and 2 as
     * the date added. Index 2 also names the sort column.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
    };

    private ImageView iv_loading;
    private AnimationDrawable mAnimationDrawable;
    private RecyclerView.Adapter<PicHolder> mAdapter;
    private List<Image> images = new ArrayList<>();
    /**
     * Set when a load starts and cleared only in onLoadFinished, so until a load finishes every
     * further lazyLoad returns at once.
     */
    private boolean isLoading;
    private ICallBack callBack;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_choose_pic_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("选择图片");
        iv_loading = (ImageView) mRootView.findViewById(R.id.iv_loading);
        // The background of iv_loading must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        mAnimationDrawable = (AnimationDrawable) iv_loading.getBackground();
        RecyclerView re_grid_pic = (RecyclerView) mRootView.findViewById(R.id.re_grid_pic);
        re_grid_pic.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new RecyclerView.Adapter<PicHolder>() {
            @Override
            public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with a null parent, so layout_ attributes on the item layout's root are
                // not applied.
                return new PicHolder(View.inflate(mContext, R.layout.item_video_local_layout, null));
            }

            @Override
            public void onBindViewHolder(PicHolder holder, int position) {
                Image image = images.get(position);
                holder.tv_pic_name.setText(image.name);
                // Loads from the file path on disk, cropped to fill the cell.
                Glide.with(mContext).load(new File(image.path)).centerCrop().into(holder.image);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        };
        re_grid_pic.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {
        mRootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // With no callback set, the back arrow does nothing.
                    callBack.finish();
                }
            }
        });
    }

    /**
     * Runs when the page is made and each time it is shown again, so new pictures appear.
     */
    @Override
    protected void lazyLoad() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        iv_loading.setVisibility(View.VISIBLE);
        mAnimationDrawable.start();
        // Id 2 belongs to the activity's loader manager, not this fragment's. initLoader reuses a
        // loader that already exists under that id instead of making a new one.
        getActivity().getSupportLoaderManager().initLoader(2, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // SIZE>0 leaves out zero-byte entries. Ordering by DATE_ADDED descending puts the
                // newest pictures first.
                return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        MediaStore.Images.Media.SIZE + ">0", new String[0], IMAGE_PROJECTION[2] + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // Cleared before refilling, so a second delivery does not duplicate rows.
                images.clear();
                while (data != null && data.moveToNext()) {
                    String path = data.getString(0);
                    // Rows whose file is gone are left out.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        // DATE_ADDED is stored in seconds since the epoch and is kept as the
                        // image's time.
                        images.add(new Image(path, data.getString(1), data.getLong(2)));
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The flag is cleared before the spinner stops, so the next showing can start a
                // new load.
                isLoading = false;
                iv_loading.setVisibility(View.GONE);
                mAnimationDrawable.stop();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * The host must call this to be closed on back or on a pick. With null, the picture is still
     * posted but nothing closes.
     */
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public interface ICallBack {
        void finish();
    }

    /**
     * An inner class, so each holder reads the fragment's images list and callBack directly.
     */
    class PicHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_pic_name;

        PicHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            tv_pic_name = (TextView) itemView.findViewById(R.id.tv_pic_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A copy is posted, because a crop later replaces the posted picture's path.
                    Image image = images.get(getLayoutPosition());
                    EventBus.getDefault().post(new ResultGalleryEventBean(new Image(image.path, image.name, image.time)));
                    // The picture is posted before the host is asked to close, so the event is out
                    // even when no callback is set.
                    if (callBack != null) {
                        callBack.finish();
                    }
                }
            });
        }
    }
}
