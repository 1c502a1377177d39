/*
 * Presenter for RecordView that adds nothing to BasePresenter.
 */
package com.test.elive.ui.presenter;

import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.RecordView;

public class RecordPresenter extends BasePresenter<RecordView> {
}
