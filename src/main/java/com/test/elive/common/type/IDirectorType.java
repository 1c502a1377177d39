/*
 * String tag values, one for each kind of director material.
 */
package com.test.elive.common.type;

public interface IDirectorType {
    String PPT = "image";
    String PINP = "pinp";
    String QRCODE = "qrcode";
    String TEXT = "text";
    String WATERMARK = "watermark";
}
