/*
 * Binds one BoxMaterialBean to a text-only RecyclerView row with a name, a source badge and a
 * close icon, and forwards clicks and long clicks as positions to an OnItemListener. The
 * constructor caches the views and the Context. setData, called on each bind, shows either the
 * close icon or the name and badge. It then styles the name by whether the bean matches selectId,
 * through visible() and gone().
 */
package com.test.elive.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.common.listener.IResultPositionListener;
import com.test.elive.common.listener.OnItemListener;
import com.test.elive.data.bean.BoxMaterialBean;

public class PipViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    private ImageView iv_pip_close;
    private TextView tv_source_type;
    private ImageView iv_source_type;
    private Context mContext;

    public PipViewHolder(Context context,View itemView, OnItemListener onItemClickListener) {
        super(itemView);
        mContext = context;
        textView = itemView.findViewById(R.id.tv_pip);
        iv_pip_close = itemView.findViewById(R.id.iv_pip_close);
        tv_source_type = itemView.findViewById(R.id.tv_source_type);
        iv_source_type = itemView.findViewById(R.id.iv_source_type);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition is taken when the tap happens, not when the row was bound,
                    // so it stays correct after insertions or moves.
                    onItemClickListener.onClick(getLayoutPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(getLayoutPosition());
                }
                // Consuming the long press keeps the plain click from firing for the same gesture.
                return true;
            }
        });

    }

    /**
     * Every branch resets visibility because the holder is recycled. Selection here changes the
     * name's stroke and text color rather than showing a separate mark.
     */
    public void setData(BoxMaterialBean bean,int position,String selectId,IResultPositionListener iResultPositionListener){
        if(bean.isClose()){
            iv_pip_close.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            tv_source_type.setVisibility(View.GONE);
        }else {
            iv_pip_close.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            tv_source_type.setVisibility(View.VISIBLE);
            textView.setText(bean.getName());
            // Local takes precedence. An online bean is VIP when it is public and isOnlyForVIP,
            // public when it is public only, and cloud when it is not public.
            if(bean.isLoacl()){ //本地
                tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_faaa02));
                tv_source_type.setText("本地");
                iv_source_type.setImageResource(R.drawable.icon_live_bdsc);
            }else { //在线
                if(bean.isPublic()){ //公共
                    if(bean.isOnlyForVIP()){ //VIP
                        tv_source_type.setTextColor(mContext.getResources().getColor(R.color.red));
                        tv_source_type.setText("VIP");
                        iv_source_type.setImageResource(R.drawable.icon_live_hysc);
                    }else { //公共
                        tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_0099FF));
                        tv_source_type.setText("公共");
                        iv_source_type.setImageResource(R.drawable.icon_live_ggsc);
                    }
                }else {
                    if(!bean.isPublic()){ //云端
                        tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_54D2D2));
                        tv_source_type.setText("云端");
                        iv_source_type.setImageResource(R.drawable.icon_live_xssc);
                    }
                }
            }
        }
        // Close entries always fall to gone(). A local bean matches selectId against "" +
        // getLoaclId(), so local id 3 is compared with "3"; an online bean is compared against
        // getId(). A match calls resultCurrent with this position.
        if (!bean.isClose()) {
            if (bean.isLoacl() && selectId.equals(""+bean.getLoaclId())) {
                iResultPositionListener.resultCurrent(position);
                visible();
            } else if(!bean.isLoacl() && selectId.equals(bean.getId())){
                iResultPositionListener.resultCurrent(position);
                visible();
            }else {
                gone();
            }
        }else {
            gone();
        }
    }

    /**
     * Changes no visibility. It gives the name the 0099ff stroke background and color_0099FF text,
     * marking the selected row.
     */
    private void visible() {
        textView.setBackgroundResource(R.drawable.bg_transparent_stroke_0099ff_radius_3);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_0099FF));
    }

    /**
     * Restores the white stroke background and white text used for every unselected or close row.
     */
    private void gone() {
        textView.setBackgroundResource(R.drawable.bg_transparent_stroke_ffffff_radius_3);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
    }

}
