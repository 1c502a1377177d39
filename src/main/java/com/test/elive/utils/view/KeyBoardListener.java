/*
 * Detects the soft keyboard showing or hiding by watching the visible bottom edge of a view on
 * each global layout pass. The first pass records a baseline; later passes report a smaller bottom
 * as shown and a larger one as hidden, then keep the new value as the baseline. clean detaches the
 * layout listener.
 */
package com.test.elive.utils.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyBoardListener {
    private View mView;
    private ICallBack callBack;

    /**
     * MAX_VALUE marks that no layout pass has been seen yet.
     */
    int rootBottom = Integer.MAX_VALUE;


    public KeyBoardListener(View view) {
        mView = view;
        // Field initializers run before the constructor body, so the listener field is already set
        // when it is registered here.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }


    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取root在窗体的可视区域
            mView.getGlobalVisibleRect(r);
            if (rootBottom == Integer.MAX_VALUE) {
                //程序初始化
                rootBottom = r.bottom;
            } else {
                // An unchanged bottom gives no callback, so only transitions are reported.
                if (rootBottom != r.bottom) {
                    if (r.bottom > rootBottom) {
                        // callBack is used without a null check, so setCallBack must come before
                        // the visible bottom first changes.
                        callBack.change(false);//键盘隐藏
                    } else {
                        callBack.change(true);//键盘显示
                    }
                    rootBottom = r.bottom;
                }
            }
        }
    };


    public interface ICallBack {
        void change(boolean keyboardShown);
    }

    public void clean() {
        if (mView != null) {
            // Up to Jelly Bean the older removal call is used; newer releases use
            // removeOnGlobalLayoutListener.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                mView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            } else {
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        }
    }
}
