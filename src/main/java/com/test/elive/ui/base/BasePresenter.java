/*
 * Holds the view that a presenter reports to, set by attachView.
 */
package com.test.elive.ui.base;

public abstract class BasePresenter<T> {
    public T mView;
    public void attachView(T view){
        this.mView = view;
    }
}
