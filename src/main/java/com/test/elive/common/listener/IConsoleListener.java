/*
 * Callbacks for opening and closing console panels, toggling the head, passing a Handler and
 * switching pip.
 */
package com.test.elive.common.listener;

import android.os.Handler;

public interface IConsoleListener {
    void closeAll();

    void openDireList();

    void openPretreatment();

    void openComment();

    void openZoom();

    void changeHeadState();

    void setHandler(Handler handler);

    boolean openSwitchPip();

}
