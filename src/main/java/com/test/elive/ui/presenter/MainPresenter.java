package com.test.elive.ui.presenter;

import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.MainView;

/**
 * Function:主界面的Presenter
 */
public class MainPresenter extends BasePresenter<MainView> {
}
