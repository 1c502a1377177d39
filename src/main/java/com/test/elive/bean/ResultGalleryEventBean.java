package com.test.elive.bean;

import com.test.elive.common.type.IEventCode;
import com.test.elive.ui.widget.gallrey.Image;

/**
 * Event that returns the picked (or cropped) image, with event code 16777237.
 */
public class ResultGalleryEventBean extends BaseEventBean {
    private Image image;

    public ResultGalleryEventBean(Image image) {
        // The code is fixed, so subscribers can tell this event by its code alone.
        super(IEventCode.EVENT_GALLERY_RESULT);
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
}
