/*
 * Callbacks that BaseDirectorPresenter drives: a connectivity check, the loading view, and list
 * results tagged with loadType.
 */
package com.test.elive.ui.view;

import com.test.elive.data.bean.BoxMaterialBean;

import java.util.ArrayList;

public interface BaseDirectorView {
    void showMessage(String msg);
    void loadIn();
    boolean isConn();
    void requestListFail(int loadType);
    void requestListEnd(int loadType);
    void requestListSuccess(ArrayList<BoxMaterialBean> directorlist, int loadType);
}
