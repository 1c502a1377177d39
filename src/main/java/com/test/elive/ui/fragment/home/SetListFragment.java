/*
 * Shows a vertical list of SetListBean options with one marked selected and reports taps to its
 * owner. The owner calls setData before the view exists, which stores the list and callback and
 * finds the current bean's index; initViews then builds the SetListAdapter with that index.
 * refreshList swaps in a new list and selection once the view exists. onClick records the tapped
 * position, hands its bean to the callback and redraws the list.
 */
package com.test.elive.ui.fragment.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.test.elive.adapter.SetListAdapter;
import com.test.elive.bean.SetListBean;
import com.test.elive.common.listener.OnItemClickListener;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.recycler.FullyLinearLayoutManager;

import java.util.ArrayList;

public class SetListFragment extends BaseFragment implements OnItemClickListener {

    @Bind(R.id.rv_set_list)
    RecyclerView rv_set_list;

    private ArrayList<SetListBean> mDatas;

    private SetListAdapter listAdapter;

    /**
     * Stays 0 when setData finds no equal bean, so the first item is shown selected.
     */
    private int currentIndex = 0;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_set_list;
    }

    @Override
    protected void initViews() {
        // Uses the mDatas and currentIndex left by setData, so setData must be called before the
        // view is created.
        listAdapter = new SetListAdapter(getActivity(), mDatas, this);
        listAdapter.setHasStableIds(true);
        listAdapter.setCurrentSelect(currentIndex);
        FullyLinearLayoutManager layoutManager=new FullyLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_set_list.setLayoutManager(layoutManager);
        rv_set_list.setAdapter(listAdapter);
    }

    /**
     * Matches with equals; the last equal entry wins. currentBean must be non-null whenever datas
     * is non-null and non-empty.
     */
    public void setData(ArrayList<SetListBean> datas, SetListBean currentBean, ICallBackListener listener) {
        mDatas = datas;
        mListener = listener;
        if (mDatas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (currentBean.equals(datas.get(i))) {
                    currentIndex = i;
                }
            }
        }
    }

    /**
     * Replaces the adapter rather than its data, so it needs rv_set_list bound and works only
     * after initViews. The adapter shows index as selected while currentIndex is reset to 0.
     */
    public void refreshList(ArrayList<SetListBean> datas, int index) {
        mDatas=datas;
        listAdapter = new SetListAdapter(getActivity(), mDatas, this);
        listAdapter.setHasStableIds(true);
        listAdapter.setCurrentSelect(index);
        rv_set_list.setAdapter(listAdapter);
        currentIndex = 0;
    }

    private ICallBackListener mListener;

    public interface ICallBackListener {
        void callBack(SetListBean bean);
    }

    @Override
    public void onClick(int position) {
        if (mListener != null) {
            currentIndex = position;
            mListener.callBack(mDatas.get(position));
        }
        listAdapter.notifyDataSetChanged();
    }
}
