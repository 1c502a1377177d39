/*
 * Binds a list of VideoInfo into RecyclerView items that show each video's name and a thumbnail
 * loaded by MyVideoThumbLoader, using a failure bitmap decoded once in the constructor. A tap on
 * an item reports its layout position to the OnItemClickListener.
 */
package com.test.elive.ui.widget.gallrey;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.common.listener.OnItemClickListener;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.ListHolder> {

    private List<VideoInfo> videoInfos;

    private Context mContext;
    private OnItemClickListener listener;

    /**
     * 管理缩略图们线程
     */
    private MyVideoThumbLoader myVideoThumbLoader;

    public VideoGridAdapter(Context context, List<VideoInfo> videoInfos, OnItemClickListener listener) {
        mContext = context;
        this.videoInfos = videoInfos;
        this.listener = listener;
        // The failure icon is decoded once here and handed to the loader, not decoded again for
        // each item.
        myVideoThumbLoader = new MyVideoThumbLoader(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic_fail));

    }

    /**
     * A non-empty list replaces the reference; a null or empty one clears the current list in
     * place, which also empties the list object the caller passed earlier.
     */
    public void setData(List<VideoInfo> lists) {
        if (lists != null && lists.size() > 0) {
            this.videoInfos= lists;
        } else {
            this.videoInfos.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Create a new ViewHolder and initializes some private fields to be used by RecyclerView.
     */
    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the root layout params from the item layout are
        // not applied.
        View inflate = View.inflate(mContext, R.layout.item_video_local_layout, null);
        return new ListHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        // Holders are marked as not recyclable, so a bound holder is not reused from the pool.
        holder.setIsRecyclable(false);
        holder.bindData(position);
    }


    @Override
    public long getItemId(int i) {
        // The item id is just the adapter position.
        return i;
    }

    @Override
    public int getItemCount() {
        return videoInfos.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_pic_name;

        public ListHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            tv_pic_name = (TextView) itemView.findViewById(R.id.tv_pic_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The layout position is read when the tap happens, so it reflects the
                        // current item order.
                        listener.onClick(getLayoutPosition());
                    }
                }
            });
        }

        void bindData(int posotion) {
            VideoInfo videoInfo = videoInfos.get(posotion);
            if (null != videoInfo) {
                tv_pic_name.setText(videoInfo.name);
                // The path is set as the view's tag before the async load, and the loader gets
                // both the path and the view.
                image.setTag(videoInfo.path);
                myVideoThumbLoader.showThumbByAsynctack(videoInfo.path, image);
            }
        }
    }
}
