/*
 * Reads and updates one live publishing address stored as JSON in preferences under the key from
 * PreConfig.getPublishAddress(). getLiveAddress parses it into a cached bean. Edit and delete
 * reload it first, act only when its liveId matches the given id, then write the result back to
 * the same key.
 */
package com.test.elive.control;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.test.elive.bean.LiveAddressEventBean;
import com.test.elive.common.BaseSingleton;
import com.test.elive.common.PreConfig;
import com.test.elive.utils.PreUtils;
import com.test.elive.utils.StringUtils;

public class SetInfoControl extends BaseSingleton {
    private LiveAddressEventBean addressEventBean;

    public static SetInfoControl get() {
        return getSingleton(SetInfoControl.class);
    }

    public LiveAddressEventBean getLiveAddress(Context mContext) {
        String contentAddress = PreUtils.getString(mContext, PreConfig.getPublishAddress(), "");
        // An empty stored value does not reset the field, so the previously cached bean is
        // returned instead of null.
        if (!StringUtils.isEmpty(contentAddress)) {
            addressEventBean = new Gson().fromJson(contentAddress, new TypeToken<LiveAddressEventBean>() {
            }.getType());
        }
        return addressEventBean;
    }

    public void editeLiveAddressName(Context mContext, int liveId, String name) {
        addressEventBean = getLiveAddress(mContext);
        // A mismatched id or a null name leaves both the bean and storage unchanged.
        if (addressEventBean != null && addressEventBean.getLiveId() == liveId && name != null) {
            addressEventBean.setName(name);
            PreUtils.putString(mContext, PreConfig.getPublishAddress(), new Gson().toJson(addressEventBean));
        }
    }

    public void deleteLiveAddress(Context mContext, int liveId) {
        addressEventBean = getLiveAddress(mContext);
        if (addressEventBean != null && addressEventBean.getLiveId() == liveId) {
            addressEventBean = null;
            // Writes an empty string instead of removing the key; getLiveAddress treats empty as
            // absent.
            PreUtils.putString(mContext, PreConfig.getPublishAddress(), "");
        }
    }
}
