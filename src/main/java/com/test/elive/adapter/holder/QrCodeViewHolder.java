/*
 * Binds one BoxMaterialBean to a RecyclerView row holding an image, a caption, a source badge and
 * a selection mark, and forwards clicks and long clicks as positions to an OnItemListener.
 * Position 0 is drawn as the cancel entry whatever the bean holds, while every other position
 * shows the bean's name, badge and image. Images come from a local bitmap or, for online beans,
 * from the bean's content through Glide. Both paths go through the setImageBitmap overloads, which
 * also reset the image view's layout. The selection mark is decided separately, from the bean's
 * isClose flag and selectId.
 */
package com.test.elive.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import com.test.elive.common.listener.IResultPositionListener;
import com.test.elive.common.listener.OnItemListener;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.utils.ImageUtils;
import com.test.elive.utils.StringUtils;

public class QrCodeViewHolder extends RecyclerView.ViewHolder {

    private ImageView iv_qrcode;
    private ImageView mIvSelect;
    private TextView tv_qrcode;
    private TextView tv_source_type;
    private ImageView iv_source_type;
    private Context mContext;

    public QrCodeViewHolder(Context context,View itemView, OnItemListener onItemClickListener) {
        super(itemView);
        mContext = context;
        tv_qrcode = itemView.findViewById(R.id.tv_qrcode);
        iv_qrcode = itemView.findViewById(R.id.iv_qrcode);
        mIvSelect = itemView.findViewById(R.id.iv_selectCode);
        tv_source_type = itemView.findViewById(R.id.tv_source_type);
        iv_source_type = itemView.findViewById(R.id.iv_source_type);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The index is read when the row is tapped, so it stays right after the list
                    // shifts.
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
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });

    }

    public void setData(BoxMaterialBean bean, int position, String selectId, IResultPositionListener iResultPositionListener){
        // The first row is fixed as the cancel entry by position alone, not by bean.isClose(),
        // which is checked only for the selection mark below.
        if(position==0){
            // Wrap-content, centered params keep the cancel icon at its natural size in the
            // middle. Other rows replace these with match-parent params, so each branch must set
            // its own.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_qrcode.setLayoutParams(layoutParams);
            iv_qrcode.setImageResource(R.drawable.icon_live_czsc);
            tv_qrcode.setText("取消二维码");
            tv_source_type.setVisibility(View.GONE);
        }else {
            tv_source_type.setVisibility(View.VISIBLE);
            // A name that StringUtils.isEmpty judges empty is shown as "......" instead.
            tv_qrcode.setText(StringUtils.isEmpty(bean.getName())? "......" : bean.getName());
            if(bean.isLoacl()){ //本地
                tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_faaa02));
                tv_source_type.setText("本地");
                iv_source_type.setImageResource(R.drawable.icon_live_bdsc);
                //加载素材
                Bitmap rawbm = ImageUtils.getLocalBitmap(bean.getContent());
                // The local bitmap is decoded during the bind itself. If none comes back, the
                // icon_pic_fail drawable fills the view through the resource overload.
                if(rawbm!=null){
                    setImageBitmap(iv_qrcode,rawbm);
                }else{
                    setImageBitmap(iv_qrcode,R.drawable.icon_pic_fail);
                }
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
                //加载素材
                Glide.with(mContext).load(bean.getContent()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                    // Online beans load getContent, not a thumbnail, through Glide with SOURCE
                    // disk caching, and the image arrives here after setData has returned.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setImageBitmap(iv_qrcode,resource);
                    }
                });
            }
        }
        // Local beans compare "" + getLoaclId() with selectId, so id 12 gives "12"; online beans
        // compare getId(). A match sends this position to resultCurrent, and selectId must be
        // non-null.
        if (!bean.isClose()) {
            if (bean.isLoacl() && selectId.equals(""+bean.getLoaclId())) {
                iResultPositionListener.resultCurrent(position);
                mIvSelect.setVisibility(View.VISIBLE);
            } else if(!bean.isLoacl() && selectId.equals(bean.getId())){
                iResultPositionListener.resultCurrent(position);
                mIvSelect.setVisibility(View.VISIBLE);
            }else {
                mIvSelect.setVisibility(View.GONE);
            }
        }else {
            mIvSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the view to match-parent, centered params before showing the bitmap, which undoes the
     * wrap-content params a recycled position-0 holder may carry.
     */
    private void setImageBitmap(ImageView iv_qrcode, Bitmap resource) {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_qrcode.setLayoutParams(layoutParams1);
        iv_qrcode.setImageBitmap(resource);
    }

    /**
     * Applies the same layout reset as the Bitmap overload, for a drawable resource such as the
     * failure icon.
     */
    private void setImageBitmap(ImageView iv_qrcode, int resId) {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_qrcode.setLayoutParams(layoutParams1);
        iv_qrcode.setImageResource(resId);
    }
}
