/*
 * Displays BoxMaterialBean items in a RecyclerView, with one of five holder classes chosen from
 * each bean's type string. getItemViewType maps the type string to an ITEM_TYPE constant,
 * onCreateViewHolder maps that constant to a holder and layout, and onBindViewHolder gives each
 * holder its bean, position, the current id and one shared position listener. Selection is kept
 * both as an index (currentSelect) and as an id string (currentId). setCurrentSelect derives the
 * id from the chosen bean and redraws all rows, while holders report taps back through
 * positionListener to the OnItemListener.
 */
package com.test.elive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrito.elive.R;
import com.test.elive.adapter.holder.PPTViewHolder;
import com.test.elive.adapter.holder.PipViewHolder;
import com.test.elive.adapter.holder.QrCodeViewHolder;
import com.test.elive.adapter.holder.TextViewHolder;
import com.test.elive.adapter.holder.WaterMarkViewHolder;
import com.test.elive.common.listener.IResultPositionListener;
import com.test.elive.common.listener.OnItemListener;
import com.test.elive.common.type.IDirectorType;
import com.test.elive.data.bean.BoxMaterialBean;

import java.util.ArrayList;
import java.util.List;

public class DirectorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Id of the selected bean, handed to every holder on bind. It is empty at start and whenever
     * the selected bean is closed.
     */
    private String currentId = "";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BoxMaterialBean> beans;
    /**
     * Index of the selected bean. It is written both by setCurrentSelect and by holders through
     * positionListener.
     */
    private int currentSelect;
    private OnItemListener onItemClickListener;
    /**
     * One instance shared by every holder, so all rows report into the same selection state.
     */
    private IResultPositionListener positionListener;

    public DirectorListAdapter(Context mContext, List<BoxMaterialBean> beans, OnItemListener listener) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.beans = beans;
        this.onItemClickListener = listener;
        // Records the reported position and forwards it to the constructor's listener via
        // changeCurrentIndex. It does not recompute currentId or redraw rows; only
        // setCurrentSelect does that.
        positionListener = new IResultPositionListener() {
            @Override
            public void resultCurrent(int position) {
                currentSelect = position;
                listener.changeCurrentIndex(currentSelect);
            }
        };
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. Both methods
     * must use the same constant for each type.
     */
    public interface ITEM_TYPE{
        int ITEM_TYPE_WATERMARK = 17825794;

        int ITEM_TYPE_PIP = 17825795;

        int ITEM_TYPE_PPT = 17825792;

        int ITEM_TYPE_QRCODE = 17825793;

        int ITEM_TYPE_TEXT = 17825796;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_PPT){
            return new PPTViewHolder(mContext,mLayoutInflater.inflate(R.layout.director_ppt, parent, false),onItemClickListener);
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_QRCODE){
            return new QrCodeViewHolder(mContext,mLayoutInflater.inflate(R.layout.director_code, parent, false),onItemClickListener);
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_WATERMARK){
            return new WaterMarkViewHolder(mContext,mLayoutInflater.inflate(R.layout.director_watermark, parent, false),onItemClickListener);
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_PIP){
            return new PipViewHolder(mContext,mLayoutInflater.inflate(R.layout.director_pip, parent, false),onItemClickListener);
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_TEXT){
            return new TextViewHolder(mContext,mLayoutInflater.inflate(R.layout.director_text, parent, false),onItemClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are never recycled, so each row keeps the holder it was created with and is
        // fully re-set by setData on every bind.
        holder.setIsRecyclable(false);
        // All five branches pass the same arguments; only the holder class differs.
        if (holder instanceof PPTViewHolder){
            ((PPTViewHolder)holder).setData(beans.get(position),position,currentId,positionListener);
        }else if (holder instanceof QrCodeViewHolder){
            ((QrCodeViewHolder) holder).setData(beans.get(position),position,currentId,positionListener);
        }else if (holder instanceof WaterMarkViewHolder){
            ((WaterMarkViewHolder)holder).setData(beans.get(position),position,currentId,positionListener);
        }else if (holder instanceof PipViewHolder){
            ((PipViewHolder)holder).setData(beans.get(position),position,currentId,positionListener);
        }else if (holder instanceof TextViewHolder){
            ((TextViewHolder) holder).setData(beans.get(position),position,currentId,positionListener);
        }
    }

    /**
     * Compares the bean's type with the IDirectorType constants in order. A null bean or an
     * unmatched type falls back to the base adapter's default view type.
     */
    @Override
    public int getItemViewType(int position) {
        BoxMaterialBean bean = beans.get(position);
        if (bean != null){
            if (IDirectorType.PPT.equals(bean.getType())){
                return ITEM_TYPE.ITEM_TYPE_PPT;
            }else if (IDirectorType.QRCODE.equals(bean.getType())){
                return ITEM_TYPE.ITEM_TYPE_QRCODE;
            }else if (IDirectorType.WATERMARK.equals(bean.getType())){
                return ITEM_TYPE.ITEM_TYPE_WATERMARK;
            }else if (IDirectorType.PINP.equals(bean.getType())){
                return ITEM_TYPE.ITEM_TYPE_PIP;
            }else if (IDirectorType.TEXT.equals(bean.getType())){
                return ITEM_TYPE.ITEM_TYPE_TEXT;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return beans == null ? 0 : beans.size();
    }


    /**
     * Example: index 2 with a bean that is not closed, isLoacl true and getLoaclId 5 gives
     * currentId "5". A closed bean gives "". An index of -1 or one at or past the list size stores
     * the index but leaves currentId unchanged. Rows are redrawn in every case.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        if (beans != null && currentSelect != -1 && currentSelect <beans.size()){
            if (beans.get(currentSelect).isClose()){
                currentId = "";
            }else {
                if (beans.get(currentSelect).isLoacl()){
                    currentId = beans.get(currentSelect).getLoaclId()+"";
                }else {
                    currentId = beans.get(currentSelect).getId();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the list reference is replaced; currentSelect and currentId keep their old values.
     */
    public void setData(ArrayList<BoxMaterialBean> list){
        this.beans = list;
        notifyDataSetChanged();
    }
}
