/*
 * Lists live sessions, showing each one's name and id, creation date, cover image, and buttons for
 * close, details and share. The row whose live id equals currentLiveId is marked. Selection is
 * tracked by id. currentPosition is learned only during binding, when the matching row is drawn,
 * and is reset to -1 when the id is set to -1. Row and close taps pass the position to optional
 * listeners, while the details and share taps are handled here.
 */
package com.test.elive.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrito.elive.R;
import com.valrito.elive.ShareControl;
import com.test.elive.http.response.LiveListsBean;
import com.test.elive.ui.activity.LiveDetailActivity;
import com.test.elive.utils.GlideLoadUtils;

import java.util.ArrayList;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.SimpleAdapterViewHolder> {

    private ArrayList<LiveListsBean.DataBean.LiveListBean> list;
    private Context mContext;


    public LiveListAdapter(Context context, ArrayList<LiveListsBean.DataBean.LiveListBean> dirList) {
        this.mContext = context;
        this.list = dirList;
    }

    /**
     * -1 means no live is selected; the same value also means no position is known.
     */
    private int currentLiveId = -1;
    private int currentPosition = -1;

    /**
     * Sets the id and redraws, so check marks follow the new id and binding can find the matching
     * position. For a non -1 id, currentPosition keeps its old value until a row with that id is
     * bound. Example: refreshItem(-1) sets both the id and the position to -1.
     */
    public void refreshItem(int liveId) {
        currentLiveId = liveId;
        if (currentLiveId == -1) {
            currentPosition = currentLiveId;
        }
        notifyDataSetChanged();
    }

    /**
     * Same as refreshItem but without a redraw, so check marks change only on the next bind.
     */
    public void setCurrentLiveId(int liveId) {
        currentLiveId = liveId;
        if (currentLiveId == -1) {
            currentPosition = currentLiveId;
        }
    }


    public int getCurrentLiveId() {
        return currentLiveId;
    }

    /**
     * Meaningful only once the row matching currentLiveId has been bound.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }


    /**
     * addData appends into whatever list is set here or in the constructor, so that list must be
     * non-null and modifiable.
     */
    public void setData(ArrayList<LiveListsBean.DataBean.LiveListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<LiveListsBean.DataBean.LiveListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.url_list, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        // Holders are not recycled, so the click handlers set below stay tied to this row.
        holder.setIsRecyclable(false);
        // The row label reads, for example, "name(LiveID:12)".
        holder.tvLiveId.setText(list.get(position).getName() + "(LiveID:" + list.get(position).getLiveId() + ")");
        holder.tv_date.setText(list.get(position).getCreatedAt());
        GlideLoadUtils.get().glideLoad(mContext, list.get(position).getCoverUrl(), holder.ivCover);
        // The position is captured at bind time and the listener is read at click time, so
        // listeners set after binding still receive taps.
        holder.ll_rooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null)
                    onCheckListener.check(position);
            }
        });

        holder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCloseListener != null)
                    onCloseListener.close(position);
            }
        });

        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with this row's live id under "mLiveId" and "isEdite"
                // set to true.
                Intent intent = new Intent(mContext, LiveDetailActivity.class);
                intent.putExtra("mLiveId", list.get(position).getLiveId());
                intent.putExtra("isEdite", true);
                mContext.startActivity(intent);
            }
        });

        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveListsBean.DataBean.LiveListBean bean = list.get(position);
                // A null bean skips sharing.
                if (bean != null){
                    ShareControl.get().shareWeb(mContext,bean.getLiveId());
                }
            }
        });

        // Binding also updates currentPosition as a side effect. If several rows share the id, the
        // last one bound sets it.
        if (currentLiveId == list.get(position).getLiveId()) {
            currentPosition = position;
            holder.ivCheck.setSelected(true);
        } else {
            holder.ivCheck.setSelected(false);
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public ImageView tvClose;
        public TextView tvLiveId;
        public TextView tv_date;
        public ImageView tvDetail;
        public ImageView ivCover;
        public ImageView ivCheck;
        public ImageView tv_share;
        public RelativeLayout ll_rooter;


        public SimpleAdapterViewHolder(View itemView) {
            super(itemView);
            tvLiveId = (TextView) itemView.findViewById(R.id.tv_liveId);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tvClose = (ImageView) itemView.findViewById(R.id.tv_close);
            tvDetail = (ImageView) itemView.findViewById(R.id.tv_detail);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            tv_share = (ImageView) itemView.findViewById(R.id.tv_share);
            ll_rooter = (RelativeLayout) itemView.findViewById(R.id.ll_rooter);
            // Every row starts unselected; onBindViewHolder sets the real state.
            ivCheck.setSelected(false);
        }

    }


    /**
     * Optional; close taps are ignored while this is null.
     */
    private LiveListAdapter.OnCloseListener onCloseListener;

    public void setOnCloseListener(LiveListAdapter.OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {
        void close(int position);
    }


    /**
     * Optional; row taps are ignored while this is null.
     */
    private LiveListAdapter.OnCheckListener onCheckListener;

    public void setOnCheckListener(OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    public interface OnCheckListener {
        void check(int position);
    }


}
