/*
 * Binds one BoxMaterialBean to a text-only RecyclerView row and reports row taps as positions to
 * an OnItemListener. Position 0 always shows the close icon alone, and other positions show the
 * name with a source badge. The name is then restyled by visible() or gone(), depending on whether
 * the bean matches selectId.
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

public class TextViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    private ImageView iv_text_close;
    private TextView tv_source_type;
    private ImageView iv_source_type;
    private Context mContext;

    public TextViewHolder(Context context,View itemView, OnItemListener onItemClickListener) {
        super(itemView);
        mContext = context;
        textView = itemView.findViewById(R.id.tv_text);
        iv_text_close = itemView.findViewById(R.id.iv_text_close);
        tv_source_type = itemView.findViewById(R.id.tv_source_type);
        iv_source_type = itemView.findViewById(R.id.iv_source_type);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reads the position at tap time, so it tracks the row after list changes.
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
                // The long press is consumed so a click does not also fire.
                return true;
            }
        });
    }


    public void setData(BoxMaterialBean bean, int position, String selectId, IResultPositionListener iResultPositionListener){
        // The close layout is chosen by position, while the selection styling below is chosen by
        // bean.isClose(). Both branches set visibility explicitly because the holder is recycled.
        if(position==0){
            iv_text_close.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            tv_source_type.setVisibility(View.GONE);
        }else {
            iv_text_close.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            tv_source_type.setVisibility(View.VISIBLE);
            textView.setText(bean.getName());
            // Badge choice is local first. Among online beans, public plus isOnlyForVIP gives VIP,
            // public alone gives public, and non-public gives cloud.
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
        if (!bean.isClose()) {
            // Local beans compare selectId with the local id turned into text, so 9 becomes "9";
            // online beans compare getId(). Each matching bind calls resultCurrent with this
            // position, and selectId must be non-null.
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
     * Marks the selected row by giving the name the 0099ff stroke background and color_0099FF
     * text. No view's visibility changes.
     */
    private void visible() {
        textView.setBackgroundResource(R.drawable.bg_transparent_stroke_0099ff_radius_3);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_0099FF));
    }

    /**
     * Puts back the white stroke and white text for rows that are not selected or are closed.
     */
    private void gone() {
        textView.setBackgroundResource(R.drawable.bg_transparent_stroke_ffffff_radius_3);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
    }
}
