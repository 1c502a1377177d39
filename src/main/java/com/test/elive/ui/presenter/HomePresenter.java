/*
 * Presenter for HomeView that declares nothing; all behaviour comes from BasePresenter.
 */
package com.test.elive.ui.presenter;

import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.HomeView;

public class HomePresenter extends BasePresenter<HomeView> {
}
