/*
 * Lists the device's video files and lets the user pick one. Once the activity exists, a loader
 * queries the media store for videos with a size above zero, newest first, while a loading
 * animation runs. The result callback keeps only rows whose file still exists and whose name is
 * non-empty, refills the shared videoInfos list and hands it to the adapter. A tap on a row posts
 * the chosen video on the default EventBus and asks the callback to finish; the back button asks
 * the same callback to finish.
 */
package com.test.elive.ui.fragment;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.test.elive.bean.ResultVideoEventBean;
import com.test.elive.common.listener.OnItemClickListener;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.gallrey.VideoGridAdapter;
import com.test.elive.ui.widget.gallrey.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoChooseFragment extends BaseFragment implements OnItemClickListener{

    @Bind(R.id.re_grid_video)
    RecyclerView re_grid_video;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_loading)
    ImageView iv_loading;
    private  AnimationDrawable mAnimationDrawable;
    private VideoGridAdapter  mImageAdapter;
    /**
     * Shared state: the loader callback clears and refills it, the adapter is built over it, and
     * onClick indexes it by adapter position.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Stops a second onActivityCreated from starting another load while one is in flight.
     * onLoadFinished sets it back to false.
     */
    private boolean isLoading;
    private ICallBack callBack;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_choose_video_layout;
    }

    @Override
    protected void initViews() {
        tv_title.setText("选择视频");
        // Assumes the loading image's background is an AnimationDrawable. loadIn and stopLoad
        // start and stop this drawable.
        mAnimationDrawable = (AnimationDrawable) iv_loading.getBackground();
        mImageAdapter = new VideoGridAdapter(mContext,videoInfos,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        re_grid_video.setLayoutManager(layoutManager);
        re_grid_video.setAdapter(mImageAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoading) {
            isLoading = true;
            loadIn();
            // Loader id 1 is the only id for which onCreateLoader builds a CursorLoader.
            // initLoader on the activity's manager reuses an existing loader with that id instead
            // of creating a new one.
            getActivity().getSupportLoaderManager().initLoader(1, null,
                    mLoaderCallback);
        }
    }

    public void loadIn() {
        iv_loading.setVisibility(View.VISIBLE);
        mAnimationDrawable.start();
    }

    public void stopLoad() {
        iv_loading.setVisibility(View.GONE);
        mAnimationDrawable.stop();
    }
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Column order matters because the callbacks refer to columns by index: 0 is the path, 1
        // the display name, 2 the date added and 4 the size.
        private final String[] VIDEO_PROJECTION = {
                MediaStore.Video.Media.DATA,    //视频路
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.MIME_TYPE,   // 视频文件的类型
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID,

        };
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = null;
            if (id == 1) {
                // Selects only rows whose size column is greater than zero, with no selection
                // arguments. Rows are sorted by date added, descending, so the newest video comes
                // first. For any other id the method returns null.
                cursorLoader = new CursorLoader(mContext,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION, VIDEO_PROJECTION[4] + ">0 ", new String[0],
                        VIDEO_PROJECTION[2] + " DESC");
            }
            return cursorLoader;
        }
        private boolean fileExist(String path) {
            if (!TextUtils.isEmpty(path)) {
                return new File(path).exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the previous list and adapter untouched. The loading
            // flag and the animation are still reset below.
            if (data != null && data.getCount() > 0) {
                videoInfos.clear();
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                    // Skips a row when its file no longer exists on disk or its display name is
                    // empty. The list can therefore hold fewer entries than the cursor count.
                    if (fileExist(path) && !TextUtils.isEmpty(name)) {
                        videoInfos.add(new VideoInfo(path, name, dateTime));
                    }
                } while (data.moveToNext());

                mImageAdapter.setData(videoInfos);
            }

            isLoading = false;
            stopLoad();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    @Override
    public void onClick(int position) {
        // The position comes from the adapter, which was built over videoInfos, so it indexes this
        // same list.
        final VideoInfo videoInfo = videoInfos.get(position);
        if (videoInfo != null) {
            EventBus.getDefault().post(new ResultVideoEventBean(videoInfo));
            callBack.finish();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The callback is optional here. Without one, a tap on the back button does
                // nothing.
                if (callBack != null) {
                    callBack.finish();
                }
                break;
        }
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public interface  ICallBack {
        public void finish();
    }
}
