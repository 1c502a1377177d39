/*
 * Singleton that stores the signed-in user's name, token, account and id in preferences through
 * PreUtils under the PreConfig keys, and answers login state from the saved token. init must run
 * first, because every read and write uses its context.
 */
package com.test.elive.control;

import android.content.ContextWrapper;

import com.test.elive.common.BaseSingleton;
import com.test.elive.common.PreConfig;
import com.test.elive.utils.PreUtils;
import com.test.elive.utils.StringUtils;

public class LoginControl extends BaseSingleton {

    public static LoginControl get() {
        return getSingleton(LoginControl.class);
    }

    private ContextWrapper ctx;
    private boolean isVip;

    public void init(ContextWrapper ctx) {
        this.ctx = ctx;
    }

    public void saveLoginInfo(String userName, String password, String token, String account, boolean isVip, int userId) {
        PreUtils.putString(ctx, PreConfig.LOGIN_USERNAME, userName);
        // The token signs the user in again, so the password is not kept.
        PreUtils.putString(ctx, PreConfig.LOGIN_PASSWORD, "");
        PreUtils.putString(ctx, PreConfig.LOGIN_TOKEN, token);
        PreUtils.putString(ctx, PreConfig.LOGIN_ACCOUNT, account);
        PreUtils.putInt(ctx, PreConfig.LOGIN_USERID, userId);

        // isVip lives only in memory, so it is false in a new instance until saveLoginInfo runs
        // again.
        this.isVip = isVip;
    }

    public String getUserName() {
        return PreUtils.getString(ctx, PreConfig.LOGIN_USERNAME, "");
    }

    public String getPassWord() {
        return PreUtils.getString(ctx, PreConfig.LOGIN_PASSWORD, "");
    }

    public String getToken() {
        return PreUtils.getString(ctx, PreConfig.LOGIN_TOKEN, "");
    }

    public String getAccount() {
        return PreUtils.getString(ctx, PreConfig.LOGIN_ACCOUNT, "");
    }

    /**
     * Logged in means the stored token passes StringUtils.isEmpty as non-empty; a missing token
     * reads as "".
     */
    public boolean isLogin() {
        return !StringUtils.isEmpty(getToken());
    }

    private void clearToken() {
        PreUtils.putString(ctx, PreConfig.LOGIN_TOKEN, "");
    }


    public boolean isVip() {
        return isVip;
    }

    public int getUserId() {
        return PreUtils.getInt(ctx, PreConfig.LOGIN_USERID, 0);
    }

    /**
     * Clears only the token, so isLogin turns false while the name, account and user id stay
     * stored.
     */
    public void LogOut() {
        clearToken();
    }
}
