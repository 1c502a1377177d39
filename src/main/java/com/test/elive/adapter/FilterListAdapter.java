/*
 * Shows filter choices, each row with an image, a name and a check mark that is visible only when
 * the bean's isCheck flag is set. A click reports the row's layout position to an optional
 * OnItemClickListener. The adapter never changes the check flags itself, so moving the check mark
 * means updating the beans and rebinding.
 */
package com.test.elive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.bean.FilterListBean;
import com.test.elive.common.listener.OnItemClickListener;
import com.test.elive.ui.widget.RoundAngleImageView;

import java.util.ArrayList;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ListHolder> {

    private Context mContext;
    private ArrayList<FilterListBean> listBeens;
    private OnItemClickListener listener;

    public FilterListAdapter(Context mContext, ArrayList<FilterListBean> listBeens) {
        this.mContext = mContext;
        this.listBeens = listBeens;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FilterListAdapter.ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because no root is passed to inflate, the layout's root view does not get its layout
        // parameters applied at inflation.
        View view = View.inflate(parent.getContext(), R.layout.adapter_filter_list,null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterListAdapter.ListHolder holder, int position) {
        // Rows are not recycled, so every bind fills a holder owned by that row.
        holder.setIsRecyclable(false);
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // The list is used as given and must not be null.
        return listBeens.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView iv_filter_list;
        private TextView tv_name;
        private ImageView iv_check;

        public ListHolder(View itemView) {
            super(itemView);
            iv_filter_list = (RoundAngleImageView) itemView.findViewById(R.id.iv_filter_list);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
            // The listener is read at click time, so it can be set after holders exist. With no
            // listener, clicks are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onClick(getLayoutPosition());
                    }
                }
            });

        }

        /**
         * A null bean leaves the row's views as they were inflated.
         */
        public void setData(int position){
            FilterListBean bean = listBeens.get(position);
            if (bean != null){
                iv_filter_list.setImageResource(bean.getDraw());
                tv_name.setText(bean.getName());
                if (bean.isCheck()){
                    iv_check.setVisibility(View.VISIBLE);
                }else {
                    iv_check.setVisibility(View.GONE);
                }
            }
        }
    }

}
