/*
 * Lets a presenter start push setup, read strings by key, obtain the publisher's surface texture
 * callback and show toasts.
 */
package com.test.elive.ui.view;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;

public interface LiveMainView {

    void pushLiveInit();

    String getString(int key);

    LiveCallbackInterface.liveSurfaceTextureCallback getsurfaceTextureCallback();

    /**
     * toast信息
     */
    void showMessageInCenter(String msg);


}
