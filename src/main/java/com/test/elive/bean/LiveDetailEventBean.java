/*
 * Event that carries one live-detail data object and is tagged with EVENT_LIVE_DETAIL so receivers
 * can recognise it; the payload can be replaced later through the setter.
 */
package com.test.elive.bean;

import com.test.elive.common.type.IEventCode;
import com.test.elive.http.response.LiveDetailBean;

public class LiveDetailEventBean extends BaseEventBean {

    private LiveDetailBean.DataBean dataBean;

    public LiveDetailEventBean(LiveDetailBean.DataBean dataBean) {
        super(IEventCode.EVENT_LIVE_DETAIL);
        this.dataBean=dataBean;
    }

    public LiveDetailBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(LiveDetailBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
