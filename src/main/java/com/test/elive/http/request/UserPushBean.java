package com.test.elive.http.request;

/**
 * Parsed by UserPushCallback, which nothing calls yet; no field of it is read.
 */
public class UserPushBean {
}
