/*
 * Listener pair that receives a message string on success or on failure.
 */
package com.valrito.easylive.mylibrary.common;

/**
 *  返回结果
 */

public interface OnELogListener {

    void onSuccess(String msg);

    void onFail(String msg);
}
