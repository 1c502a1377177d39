/*
 * Shows a centered, non-cancelable dialog that holds a PasswordInputView with the keyboard raised,
 * and hands the finished password to ICallBack.result(). Each creatView() call builds and shows a
 * new dialog. The dialog closes itself when PasswordInputView reports the input complete, and
 * clear() dismisses it from outside. setCallBack() must be called before the password is
 * completed, because inputEnd calls the callback without a null check.
 */
package com.test.elive.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valrito.elive.R;
import com.test.elive.common.listener.IPassWordEnd;
import com.test.elive.ui.widget.PasswordInputView;
import com.test.elive.utils.view.KeyboardAdjustUtil;

public class SetLivePassWordDialog {
    private Activity mContext;
    private AlertDialog dialog;
    private ICallBack callBack;
    private PasswordInputView piv_live;

    public SetLivePassWordDialog(Activity mContext) {
        this.mContext = mContext;
    }

    public void creatView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_set_live_pwd, null);
        dialog = new AlertDialog.Builder(mContext, R.style.CoverDialogStyle).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Requests the soft keyboard for the password view once the window is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(piv_live, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches are disabled, so the dialog closes only on a finished password
        // or through clear().
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(view);
        // Clearing these flags lets the window take focus and lets the input method attach to the
        // custom password view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        piv_live = (PasswordInputView) view.findViewById(R.id.piv_live);
        piv_live.setPassWordEnd(new IPassWordEnd() {
            @Override
            public void inputEnd(String password) {
                dialog.dismiss();
                callBack.result(password);
            }

            @Override
            public void closeKeyboard() {
                //隐藏虚拟键盘
                KeyboardAdjustUtil.hideInput(mContext);
            }
        });
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void clear() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ICallBack {
        public void result(String pwd);
    }
}
