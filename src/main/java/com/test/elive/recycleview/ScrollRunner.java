/*
 * A Runnable base that carries a public flag for stopping automatic load-more.
 */
package com.test.elive.recycleview;

public  abstract class ScrollRunner implements Runnable {
    public boolean isStopLoadMore = false;//是否停止自动加载更多
}
