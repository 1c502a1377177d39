/*
 * Shows a full-width text input at the bottom of the screen with the keyboard raised, and reports
 * the typed text through ICallBack.result() whenever the dialog is dismissed. Filters and hint are
 * applied at build time, so setFilters() and setHint() must precede creatView(). Each creatView()
 * call builds and shows a new dialog, and isShow() and clear() act on the most recent one.
 */
package com.test.elive.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valrito.elive.R;

public class EditeDialog {
    private Context mContext;
    private AlertDialog dialog;
    private ICallBack callBack;
    private String hint;
    private InputFilter[] mFilters;

    public EditeDialog(Activity mContext) {
        this.mContext = mContext;
    }

    public void setFilters(InputFilter[] inputFilters) {
        mFilters = inputFilters;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void creatView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_edite, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_content);
        if (mFilters != null)
            editText.setFilters(mFilters);
        if (hint != null)
            editText.setHint(hint);
        dialog = new AlertDialog.Builder(mContext, R.style.messageDialog).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Requests the soft keyboard for the EditText once the window is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Reports on every dismissal, including outside touch, back and clear(), so the callback
        // gets whatever text is present, possibly an empty string.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(callBack != null){
                    callBack.result(editText.getText().toString());
                }
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Sets the width to the display width in pixels, so the bottom bar spans edge to edge; for
        // example, a 1080-pixel-wide screen gives 1080.
        lp.width = getScreenWidth(mContext);
        dialog.setContentView(view, lp);
        // Clearing these flags lets the window take focus and lets the input method attach to the
        // EditText in the custom view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getWidth();
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isShow(){
        return dialog != null && dialog.isShowing();
    }

    public void clear(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public interface ICallBack {
        public void result(String info);
    }
}
