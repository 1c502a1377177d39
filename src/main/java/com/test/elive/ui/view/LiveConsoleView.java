/*
 * Callbacks for a push console: centred messages, push start and end states, battery, network loss
 * and reconnect, and lost frames.
 */
package com.test.elive.ui.view;

public interface LiveConsoleView {
    void showMessageInCenter(String message);

    void setVoidProgress(int progress);

    void beginPush();

    void startPush();

    void endPush();

    void restoreInit();

    void setBattery(int batteryLevel,int batteryStatus);

    void netDisconnect();

    void netReconnectSuccess();

    void setLostFrame(float lostFrame);

    void endLoading();
}
