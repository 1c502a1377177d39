/*
 * Lets the user place material points on a VDHLayout and keep them. When listeners are set up it
 * loads saved locations from the MaterialLocationControl singleton into the layout; reset reloads
 * data from resetData, and save writes the layout's current points back before telling the
 * callback. Cancel only calls the callback's finish. With no callback set, cancel does nothing and
 * save still writes the points.
 */
package com.test.elive.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.valrito.elive.R;
import com.test.elive.bean.director.MaterialEditeBean;
import com.test.elive.common.listener.IMaterialCallBack;
import com.test.elive.control.MaterialLocationControl;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.editematerial.VDHLayout;

import java.util.ArrayList;

/**
 *  素材编辑界面,设置点的位置,保存位置
 */

public class EditeMaterialLocationFragment extends BaseFragment {

    private VDHLayout vdh_layout;
    private ArrayList<MaterialEditeBean> locations;
    private ImageView iv_cancel;
    private ImageView iv_reset;
    private ImageView iv_save;
    private IMaterialCallBack callBack;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.activity_edite_material_location;
    }

    @Override
    protected void initViews() {
        vdh_layout = (VDHLayout) mRootView.findViewById(R.id.vdh_layout);
        iv_cancel = (ImageView) mRootView.findViewById(R.id.iv_cancel);
        iv_reset = (ImageView) mRootView.findViewById(R.id.iv_reset);
        iv_save = (ImageView) mRootView.findViewById(R.id.iv_save);
    }

    @Override
    protected void initListeners() {
        // Loading happens here, not in initViews, so vdh_layout must already have been found or
        // setPoints fails.
        locations = MaterialLocationControl.getInstance().getMaterialLocation(mContext);
        vdh_layout.setPoints(locations);


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.finish();
                }
            }
        });
        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the held list with whatever resetData returns and shows it, so later
                // reads of locations see the reset data.
                locations = MaterialLocationControl.getInstance().resetData(mContext);
                vdh_layout.setPoints(locations);
            }
        });
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 保存点
                MaterialLocationControl.getInstance().saveMaterialLocation(mContext,vdh_layout.getPoints());
                // Points are taken from the layout rather than the locations field, so positions
                // changed in the layout are what get written, before save() reaches the callback.
                if (callBack != null) {
                    callBack.save();
                }

            }
        });
    }

    /**
     * Until this is called, cancel and save have no one to notify.
     */
    public void setCallBack(IMaterialCallBack callBack) {
        this.callBack = callBack;
    }


}
