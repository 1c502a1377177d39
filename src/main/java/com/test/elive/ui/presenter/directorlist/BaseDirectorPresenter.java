/*
 * Loads pages of box materials of a given type from the materials endpoint and passes each page to
 * the attached BaseDirectorView. The caller picks a loadType, and the presenter reports loading,
 * failure, end and success back to the view with that same loadType. Paging uses a cursor. The
 * last bean of each successful page is kept, and its creation time, public flag and VIP flag are
 * sent with the next request. A normal or refresh load clears that cursor.
 */
package com.test.elive.ui.presenter.directorlist;

import com.test.elive.common.type.ListRequestType;
import com.test.elive.control.LoginControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.http.Api;
import com.test.elive.http.RequestParam;
import com.test.elive.http.callback.MaterialListCallback;
import com.test.elive.http.response.ResponseMaterial;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.BaseDirectorView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.Call;

public class BaseDirectorPresenter<T> extends BasePresenter<BaseDirectorView> {

    private int pageSize = 10;

    /**
     * Cursor for the next page; null means the next request fetches from the start.
     */
    private BoxMaterialBean lastBean;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void getMaterialList(final int loadType, String type) {
        // Without a connection the view only gets a message; no loading view, request or end
        // callback follows.
        if(!mView.isConn()) {
            mView.showMessage("请检查网络");
            return;
        }
        // 18874368: refresh with loading view, 18874369: refresh without loading view
        if (loadType == ListRequestType.TYPE_NOMAL) {
            mView.loadIn();
        }
        if (loadType == ListRequestType.TYPE_NOMAL || loadType == ListRequestType.TYPE_REFRESH) {
            lastBean = null;
        }
        RequestParam.get().refreshParams();
        GetBuilder builder = OkHttpUtils.get()
                .url(Api.MATERIALS)
                .addHeader("platform","ANDROID")
                .addHeader("token",HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts",HttpUtil.getTs())
                .addParams("accessToken",LoginControl.get().getToken())
                .addParams("type",type)
                .addParams("pageSize",pageSize + "");
        // Sent only when a cursor exists, so any other loadType continues after the last bean
        // received.
        if(lastBean != null) {
            builder.addParams("lastMaterialCreatedAt", lastBean.getCreatedAt() + "");
            builder.addParams("lastMaterialIsPublic", lastBean.isPublic() + "");
            builder.addParams("lastMaterialIsOnlyForVIP", lastBean.isOnlyForVIP() + "");
        }
        builder.build().execute(new MaterialListCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves the cursor unchanged, so repeating the same loadType
                // asks for the same page again.
                mView.requestListFail(loadType);
                mView.requestListEnd(loadType);
            }

            @Override
            public void onResponse(ResponseMaterial response, int id) {
                // The end callback runs before the result check, so the view leaves its loading
                // state even when the code is not 1 or data is null.
                mView.requestListEnd(loadType);
                if(response.getCode() == 1 && response.getData() != null) {
                    lastBean = response.getData().getLast();
                    mView.requestListSuccess(response.getData().getList(),loadType);
                }else {
                    mView.showMessage("请求数据失败");
                }
            }
        });
    }

}
