package com.test.elive.bean;

import com.test.elive.ui.widget.gallrey.Image;

/**
 * Event that asks for the chosen image to be cropped, with event code 16777240.
 */
public class GalleryCropEventBean extends BaseEventBean {
    private Image image;

    public GalleryCropEventBean(Image image) {
        super(16777240);
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
}
