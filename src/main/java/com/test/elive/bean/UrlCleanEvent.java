/*
 * Event without a payload; its only content is the EVENT_URL_CLEAN code.
 */
package com.test.elive.bean;

import com.test.elive.common.type.IEventCode;

public class UrlCleanEvent extends BaseEventBean {
    public UrlCleanEvent( ) {
        super(IEventCode.EVENT_URL_CLEAN);
    }
}
