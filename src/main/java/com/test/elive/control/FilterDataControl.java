/*
 * Supplies the fixed set of filter choices, each pairing a drawable icon with a Chinese label.
 */
package com.test.elive.control;

import com.valrito.elive.R;
import com.test.elive.bean.FilterListBean;
import com.test.elive.common.BaseSingleton;

import java.util.ArrayList;

public class FilterDataControl extends BaseSingleton {
    public static FilterDataControl get(){
        return getSingleton(FilterDataControl.class);
    }

    public FilterDataControl(){

    }

    /**
     * Builds a new list on every call, so one caller's changes never reach other callers; the
     * eight entries always come in this order, so a given index picks the same filter each time.
     */
    public ArrayList<FilterListBean> getList(){
        ArrayList<FilterListBean> lists = new ArrayList<>();
        lists.add(new FilterListBean(R.drawable.icon_lj_bx,"白皙"));
        lists.add(new FilterListBean(R.drawable.icon_lj_yj,"夜间"));
        lists.add(new FilterListBean(R.drawable.icon_lj_nt,"复古"));
        lists.add(new FilterListBean(R.drawable.icon_lj_wy,"文艺"));
        lists.add(new FilterListBean(R.drawable.icon_lj_fl,"粉嫩"));
        lists.add(new FilterListBean(R.drawable.icon_lj_lm,"浪漫"));
        lists.add(new FilterListBean(R.drawable.icon_lj_ph,"平滑"));
        lists.add(new FilterListBean(R.drawable.icon_lj_mf,"美肤"));
        return lists;
    }
}
