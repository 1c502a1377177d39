/*
 * Callback base for the contact-info request. It reads the full body as a string and lets Gson
 * turn it into a ContactInfoBean. Handling of the parsed result is left to an abstract subclass.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.ContactInfoBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ContactInfoCallback extends Callback<ContactInfoBean> {
    @Override
    public ContactInfoBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        ContactInfoBean contactInfoBean = new Gson().fromJson(string, ContactInfoBean.class);
        return contactInfoBean;
    }
}
