/*
 * Three codes telling a list request which kind of load it is.
 */
package com.test.elive.common.type;

public interface ListRequestType {
    int TYPE_NOMAL = 18874368;//普通加载
    int TYPE_REFRESH = 18874369;//下拉刷新
    int TYPE_LOADMORE = 18874370;//加载更多

}
