/*
 * Shows live channels in a RecyclerView. Each row shows the channel name and live id, a cover
 * image loaded through Glide, and a status line. Taps open the detail screen, share the channel,
 * or pass a close request by position to an OnCloseListener. The adapter reads from the list
 * object it was handed: setData replaces that list and addData appends to it, and each is followed
 * by a full refresh.
 */
package com.test.elive.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valrito.elive.R;
import com.valrito.elive.ShareControl;
import com.test.elive.http.response.LiveListsBean;
import com.test.elive.ui.activity.LiveDetailActivity;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.SimpleAdapterViewHolder> {
    private Context mContext;
    private ArrayList<LiveListsBean.DataBean.LiveListBean> list;
    private OnCloseListener onCloseListener;
    /**
     * Stores the caller's list without copying it, so later changes to that list appear after a
     * refresh.
     */
    public ChannelListAdapter(Context context, ArrayList<LiveListsBean.DataBean.LiveListBean> dirList) {
        mContext=context;
        list=dirList;
    }
    public void setData(ArrayList<LiveListsBean.DataBean.LiveListBean> dirList) {
        list = dirList;
        notifyDataSetChanged();
    }
    public void addData(ArrayList<LiveListsBean.DataBean.LiveListBean> dirList) {
        // Appends into the list object last passed in, so the caller's list grows too.
        list.addAll(dirList);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_channel_list, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        // Marks the holder as not reusable, so a late Glide callback cannot write into a row that
        // is showing another item.
        holder.setIsRecyclable(false);
        final LiveListsBean.DataBean.LiveListBean listBean = list.get(position);
        if (listBean != null) {
            // For example, name "Demo" and live id 42 give "Demo(LiveID:42)".
            holder.tvLiveId.setText(listBean.getName() + "(LiveID:" + listBean.getLiveId() + ")");
            // Once Glide delivers the bitmap, it is set as the cover's background rather than its
            // image source; the source image is cached on disk.
            Glide.with(mContext).load(listBean.getCoverUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    holder.ivCover.setBackground(new BitmapDrawable(resource));
                }
            });

            holder.ll_rooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LiveDetailActivity.class);
                    // Only the live id is passed to the detail screen, under the key mLiveId.
                    intent.putExtra("mLiveId", listBean.getLiveId());
                    mContext.startActivity(intent);
                }
            });
            holder.tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCloseListener != null) {
                        // Reports the position captured at bind time; the listener decides what to
                        // remove.
                        onCloseListener.close(position);
                    }
                }
            });
            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareControl.get().shareWeb(mContext,listBean.getLiveId());
                }
            });
            String liveState;
            // A status equal to the fixed live label styles the row as live, with blue text, a
            // visible close icon and the live prefix. Any other status hides the close icon but
            // keeps its space, and uses the replay prefix with black and grey text.
            if(listBean.getVideoStatus().equals("直播可用状态")){
                holder.tvClose.setImageResource(R.drawable.icon_set_gbtd_blue);
                holder.tvLiveId.setTextColor(mContext.getResources().getColor(R.color.color_0099FF));
                holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.color_0099FF));
                 liveState="[直播]";
                holder.tvClose.setVisibility(View.VISIBLE);
            }else{
                holder.tvClose.setVisibility(View.INVISIBLE);
                holder.tvLiveId.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                liveState = "[回放]";
            }
            // The status line is the prefix, two spaces, then createdAt as the bean gives it.
            holder.tv_date.setText(liveState + "  " + listBean.getCreatedAt());
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLiveId;
        public TextView tv_date;
        public ImageView ivCover;
        public ImageView tvClose;
        public ImageView tv_share;
        public ImageView tv_detail;
        public RelativeLayout ll_rooter;
        /**
         * Each child view is looked up once per holder, so binding does no searching.
         */
        public SimpleAdapterViewHolder(View itemView) {
            super(itemView);

            tvLiveId = (TextView) itemView.findViewById(R.id.tv_liveId);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tvClose = (ImageView) itemView.findViewById(R.id.tv_close);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_share = (ImageView) itemView.findViewById(R.id.tv_share);
            ll_rooter = (RelativeLayout) itemView.findViewById(R.id.ll_rooter);
            tv_detail = (ImageView) itemView.findViewById(R.id.tv_detail);
        }

    }
    /**
     * Only one listener is kept, so setting another replaces it; while it is null, close taps do
     * nothing.
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {
        void close(int position);
    }

}
