/*
 * Shows a single-choice list of setting names, with a check image on the row whose index equals
 * currentSelect, which is 0 at start. Tapping a different row updates currentSelect and reports
 * the new index to the listener. Neither a tap nor setCurrentSelect calls a notify method, so
 * check marks follow the new index only on the next bind.
 */
package com.test.elive.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.bean.SetListBean;
import com.test.elive.common.listener.OnItemClickListener;

import java.util.ArrayList;

public class SetListAdapter extends RecyclerView.Adapter<SetListAdapter.ListHolder> {

    private Activity mContext;
    private ArrayList<SetListBean> mDatas;
    private int currentSelect = 0;
    private OnItemClickListener onItemClickListener;

    public SetListAdapter(Activity context, ArrayList<SetListBean> datas, OnItemClickListener listener) {
        mContext = context;
        mDatas = datas;
        this.onItemClickListener = listener;
    }

    /**
     * Stores the index only; the caller must refresh the list for the check mark to move.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_set_list, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        // Rows are not recycled, so each bind sets up the holder owned by that row.
        holder.setIsRecyclable(false);
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {

        TextView tv_set_list_name;
        ImageView iv_set_list_check;

        public ListHolder(View itemView) {
            super(itemView);
            tv_set_list_name = (TextView) itemView.findViewById(R.id.tv_set_list_name);
            iv_set_list_check = (ImageView) itemView.findViewById(R.id.iv_set_list_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both conditions are needed. Example: with currentSelect 0, tapping row 2
                    // sets it to 2 and calls onClick(2), and tapping row 2 again does nothing.
                    // With no listener, the selection does not change at all.
                    if (onItemClickListener != null && currentSelect != getLayoutPosition()){
                        currentSelect = getLayoutPosition();
                        onItemClickListener.onClick(currentSelect);
                    }
                }
            });
        }

        public void setData(int position){
            SetListBean bean = mDatas.get(position);
            tv_set_list_name.setText(bean.getName());
            // Exactly one row, the one matching currentSelect, shows the check; all other rows
            // hide it with GONE.
            if (currentSelect == position){
                iv_set_list_check.setVisibility(View.VISIBLE);
            }else {
                iv_set_list_check.setVisibility(View.GONE);

            }
        }

    }

}
