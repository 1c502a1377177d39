/*
 * Shows cover images in a RecyclerView with Picasso and marks the one whose position equals the
 * static sCurrentItem. Each time a row is bound, its position is stored as the item view's tag. A
 * tap reads that tag and passes the position to the single OnItemClickListener.
 */
package com.test.elive.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrito.elive.R;
import com.squareup.picasso.Picasso;
import com.test.elive.http.response.CoverBean;

import java.util.ArrayList;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.ListHolder> {
    private Activity mContext;
    private ArrayList<CoverBean.DataBean.ListBean> mDirList;
    /**
     * Shared by all instances, with -1 meaning that no cover is marked; changing it redraws
     * nothing until rows are bound again.
     */
    public static int sCurrentItem = -1;
    public CoverAdapter(Activity context, ArrayList<CoverBean.DataBean.ListBean> dirList) {
        mContext = context;
        mDirList = dirList;
    }
    private OnItemClickListener mOnItemClickListener;

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the cover layout's root are dropped.
        View view = View.inflate(parent.getContext(), R.layout.cover, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, final int position) {
        holder.setIsRecyclable(false);
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mDirList.size();
    }
    class ListHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        RelativeLayout mRlCheck;

        public ListHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position from the latest setData, so a click reports the
                    // row as it was last bound.
                    int position = (int) v.getTag();
                    mOnItemClickListener.onClick(position);
                }
            });
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_defaultCover);
            mRlCheck = (RelativeLayout) itemView.findViewById(R.id.rl_checked);
        }

        public void setData(int position) {
            itemView.setTag(position);
            // Picasso scales the image to the cover_width by cover_height dimensions before
            // showing it.
            Picasso.with(mContext).load(mDirList.get(position).getImgURL()).resizeDimen(R.dimen.cover_width, R.dimen.cover_height).into(mIvCover);
            // For example, with sCurrentItem at 2, only row 2 shows the check overlay; INVISIBLE
            // keeps the overlay's space in the other rows.
            if (sCurrentItem==position) {
                mRlCheck.setVisibility(View.VISIBLE);
            }else {
                mRlCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
