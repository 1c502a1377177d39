package com.test.elive.bean;

/**
 * Event with no payload, code 16777218.
 */
public class UrlCleanEvent extends BaseEventBean {
    public UrlCleanEvent( ) {
        super(16777218);
    }
}
