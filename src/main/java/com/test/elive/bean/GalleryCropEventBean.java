package com.test.elive.bean;

import com.test.elive.common.type.IEventCode;
import com.test.elive.ui.widget.gallrey.Image;

/**
 * Event that asks for the chosen image to be cropped, with event code 16777240.
 */
public class GalleryCropEventBean extends BaseEventBean {
    private Image image;

    public GalleryCropEventBean(Image image) {
        // The code is fixed, so subscribers can tell this event by its code alone.
        super(IEventCode.EVENT_GALLERY_CROP);
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
}
