package com.test.elive.bean;

/**
 * Event that asks for the gallery to open, with event code 16777236.
 */
public class OpenGalleryEventBean extends BaseEventBean {
    private String type;
    public OpenGalleryEventBean(String type) {
        super(16777236);
        this.type=type;
    }

    public String getType() {
        return type;
    }
}
