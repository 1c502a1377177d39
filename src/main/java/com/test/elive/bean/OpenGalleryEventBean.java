/*
 * Event tagged EVENT_OPEN_GALLERY_FRAGMENT that asks for the gallery to open and carries a type
 * string that cannot be changed.
 */
package com.test.elive.bean;

import com.test.elive.common.type.IEventCode;

public class OpenGalleryEventBean extends BaseEventBean {
    private String type;
    public OpenGalleryEventBean(String type) {
        super(IEventCode.EVENT_OPEN_GALLERY_FRAGMENT);
        this.type=type;
    }

    public String getType() {
        return type;
    }
}
