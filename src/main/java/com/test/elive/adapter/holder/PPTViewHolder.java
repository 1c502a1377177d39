/*
 * Binds one BoxMaterialBean to a RecyclerView row made of a background preview, a name, a source
 * badge and a selection mark, and turns taps on the row into position callbacks. The constructor
 * caches the child views and the Context once, and wires click and long click to the given
 * OnItemListener. The adapter then calls setData on every bind. setData picks either the
 * close-entry look or the material look, chooses the badge from the bean's flags, loads the
 * preview from a local bitmap or through Glide, and last compares the bean with selectId.
 */
package com.test.elive.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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

public class PPTViewHolder extends RecyclerView.ViewHolder {

    /**
     * Carries the preview as its background rather than its image. It is hidden for the close
     * entry, where iv_director shows instead.
     */
    private ImageView iv_director_bg;
    private ImageView iv_director;
    private ImageView mIvSelect;
    private TextView tv_director;
    private TextView tv_source_type;
    private ImageView iv_source_type;
    private Context mContext;

    public PPTViewHolder(Context context,View itemView, OnItemListener onItemClickListener) {
        super(itemView);
        mContext = context;
        iv_director = itemView.findViewById(R.id.iv_director);
        iv_director_bg = itemView.findViewById(R.id.iv_director_bg);
        mIvSelect = itemView.findViewById(R.id.iv_select);
        tv_director = itemView.findViewById(R.id.tv_director);
        tv_source_type = itemView.findViewById(R.id.tv_source_type);
        iv_source_type = itemView.findViewById(R.id.iv_source_type);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it follows the row's current place
                    // even if items moved after binding.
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
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });

    }

    /**
     * Both branches set every visibility, because a recycled holder would otherwise keep the state
     * of its previous bean. selectId must be non-null, since equals is called on it.
     */
    public void setData(BoxMaterialBean bean, int position, String selectId, IResultPositionListener iResultPositionListener){
        if(bean.isClose()){
            iv_director_bg.setVisibility(View.GONE);
            tv_source_type.setVisibility(View.GONE);
            iv_director.setVisibility(View.VISIBLE);
            tv_director.setText("取消PPT");
        }else {
            iv_director_bg.setVisibility(View.VISIBLE);
            tv_source_type.setVisibility(View.VISIBLE);
            iv_director.setVisibility(View.GONE);
            tv_director.setText(bean.getName());
            // Badge order is local first. Otherwise a public bean is VIP or public depending on
            // isOnlyForVIP, and a non-public one is cloud; for example, isLoacl false, isPublic
            // true and isOnlyForVIP true give "VIP" in red.
            if(bean.isLoacl()){ //本地
                tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_faaa02));
                tv_source_type.setText("本地");
                iv_source_type.setImageResource(R.drawable.icon_live_bdsc);
                //加载素材
                Bitmap rawbm = ImageUtils.getLocalBitmap(bean.getContent());
                // The bitmap is read synchronously during the bind. A null result shows the
                // icon_pic_fail drawable instead.
                if(rawbm!=null){
                    iv_director_bg.setBackground(new BitmapDrawable(rawbm));
                }else{
                    iv_director_bg.setBackgroundResource(R.drawable.icon_pic_fail);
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
                Glide.with(mContext).load(bean.getThumbnail()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                    // Glide calls this after setData has returned, once the thumbnail is decoded.
                    // SOURCE caching keeps the original download on disk for later binds.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_director_bg.setBackground(new BitmapDrawable(resource));
                    }
                });
            }
        }
        if (!bean.isClose()) {
            // Local beans match on the string form of their local id; for example, loaclId 7
            // becomes "7" and equals selectId "7". Online beans match on getId. A match reports
            // this position through resultCurrent on each bind.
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

}
