/*
 * Four consecutive int codes that combine the push and record modes.
 */
package com.test.elive.common.type;

public interface IPushType {
    //纯推流
    int TYPE_DEFAULT_NORMAL = 24117248;
    //录像
    int TYPE_RECORD = 24117249;
    //推流
    int TYPE_PUSH = 24117250;
    //推流录像
    int TYPE_PUSH_RECORD = 24117251;
}
