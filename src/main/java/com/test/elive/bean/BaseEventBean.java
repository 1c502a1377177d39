package com.test.elive.bean;

/**
 * EventBus event; the code tells subscribers which change it reports.
 */
public class BaseEventBean {
    public int eventCode;

    /**
     * Subscribers switch on eventCode, and each subclass fixes its code in its constructor.
     */
    public BaseEventBean(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }
}
