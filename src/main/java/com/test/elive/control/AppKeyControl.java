/*
 * Singleton that builds an app id from a fixed prefix followed by a string resource.
 */
package com.test.elive.control;

import android.content.ContextWrapper;

import com.valrito.elive.R;
import com.test.elive.common.BaseSingleton;

public class AppKeyControl extends BaseSingleton {

    private ContextWrapper ctx;

    public static AppKeyControl get(){
        return getSingleton(AppKeyControl.class);
    }

    public void init(ContextWrapper ctx){
        this.ctx = ctx;
    }

    /**
     * Needs init first, because ctx stays null until then.
     */
    public String getBuglyAppId(){
        StringBuffer sb = new StringBuffer();
        sb.append("BUGLY_APP_ID_PREFIX").append(ctx.getResources().getString(R.string.bugly_app));
        return sb.toString();
    }
}
