/*
 * Binds one material entry of a RecyclerView list: position 0 shows a fixed image, and every other
 * position shows a source badge plus a preview loaded either from a local file or through Glide.
 * After that, the entry is marked as selected when its id matches the current id. Clicks and long
 * clicks on the row are forwarded to the supplied listener with the row's layout position. Every
 * preview goes through setImageBitmap, which sizes the view to a fixed height and to the bitmap's
 * aspect ratio.
 */
package com.test.elive.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.test.elive.utils.DensityUtil;
import com.test.elive.utils.ImageUtils;

public class WaterMarkViewHolder extends RecyclerView.ViewHolder {

    /**
     * Context used to read colours and drawables, to start Glide requests and to convert dp to
     * pixels in setImageBitmap.
     */
    private Context mContext;
    private ImageView iv_water, iv_water_bg, mIvSelect, iv_source_type;
    private TextView tv_source_type;

    public WaterMarkViewHolder(Context context, View itemView, OnItemListener onItemClickListener) {
        super(itemView);
        mContext = context;
        iv_water = itemView.findViewById(R.id.iv_water);
        iv_water_bg = itemView.findViewById(R.id.iv_water_bg);
        mIvSelect = itemView.findViewById(R.id.iv_select);
        tv_source_type = itemView.findViewById(R.id.tv_source_type);
        iv_source_type = itemView.findViewById(R.id.iv_source_type);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes both handlers do nothing; the position is read when the
                // click happens, so it reflects the row's current layout rather than its position
                // at bind time.
                if (onItemClickListener != null) {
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
                // Returning true consumes the long press, so the normal click handler does not
                // also fire for the same touch.
                return true;
            }
        });
    }

    /**
     * index is the adapter position; currentId is compared with equals, so it must not be null,
     * and listener must not be null whenever an entry matches.
     */
    public void setData(BoxMaterialBean bean, int index, String currentId, IResultPositionListener listener) {
        // Row 0 hides the badge text and the preview and shows only iv_water, but it still runs
        // the selection check at the end.
        if (index == 0) {
            iv_water.setVisibility(View.VISIBLE);
            iv_water_bg.setVisibility(View.GONE);
            tv_source_type.setVisibility(View.GONE);
        } else {
            iv_water.setVisibility(View.GONE);
            iv_water_bg.setVisibility(View.VISIBLE);
            tv_source_type.setVisibility(View.VISIBLE);
            if (bean.isLoacl()) {
                tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_faaa02));
                tv_source_type.setText("本地");
                iv_source_type.setImageResource(R.drawable.icon_live_bdsc);
                Bitmap bitmap = ImageUtils.getLocalBitmap(bean.getContent());
                // A missing or unreadable local file falls back to the built-in failure image, so
                // the preview is never left showing the previous row's bitmap on that path.
                if (bitmap != null) {
                    setImageBitmap(iv_water_bg,bitmap);
                } else {
                    Bitmap pic_fail = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.icon_pic_fail);
                    if (pic_fail != null) {
                        setImageBitmap(iv_water_bg, pic_fail);
                    }
                }
            } else {
                if (bean.isPublic()) {
                    if (bean.isOnlyForVIP()) {
                        tv_source_type.setTextColor(mContext.getResources().getColor(R.color.red));
                        tv_source_type.setText("VIP");
                        iv_source_type.setImageResource(R.drawable.icon_live_hysc);
                    } else {
                        tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_0099FF));
                        tv_source_type.setText("公共");
                        iv_source_type.setImageResource(R.drawable.icon_live_ggsc);
                    }
                } else {
                    tv_source_type.setTextColor(mContext.getResources().getColor(R.color.color_54D2D2));
                    tv_source_type.setText("云端");
                    iv_source_type.setImageResource(R.drawable.icon_live_xssc);
                }
                // The bitmap arrives asynchronously and is applied in the callback;
                // DiskCacheStrategy.SOURCE keeps the original downloaded data in the disk cache.
                Glide.with(mContext).load(bean.getContent()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                setImageBitmap(iv_water_bg, resource);
                            }
                        });
            }
        }

        // A closed entry is never marked. Local entries match on their local id converted to a
        // string (5 becomes "5"), and remote entries match on getId(). A match reports index to
        // the listener while the row is being bound.
        if (!bean.isClose()) {
            if (bean.isLoacl() && currentId.equals(bean.getLoaclId() + "")) {
                listener.resultCurrent(index);
                mIvSelect.setVisibility(View.VISIBLE);
            } else if (!bean.isLoacl() && currentId.equals(bean.getId())) {
                listener.resultCurrent(index);
                mIvSelect.setVisibility(View.VISIBLE);
            } else {
                mIvSelect.setVisibility(View.GONE);
            }
        }else {
            mIvSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bitmap as the view's background at a fixed 40dp height, with the width keeping the
     * bitmap's aspect ratio and the view centred horizontally. The parent must be a RelativeLayout
     * for these params. Example: a 300x150 bitmap with 40dp converting to 80px gives a width of
     * 300*80/150 = 160. Integer division truncates the width.
     */
    private void setImageBitmap(ImageView iv_water_bg, Bitmap resource) {
        int heigh = DensityUtil.dip2px(mContext, 40);

        int width = (resource.getWidth() * heigh) / resource.getHeight();
        iv_water_bg.setBackground(new BitmapDrawable(resource));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, heigh);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv_water_bg.setLayoutParams(params);
    }
}
