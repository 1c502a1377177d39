/*
 * Adds the picture-in-picture URL that DirectorPipPresenter resolves to the director list
 * callbacks.
 */
package com.test.elive.ui.view;

public interface DirectorPipView  extends  BaseDirectorView{
    void responsePiPUrl(String url);
}
