/*
 * One-method check that answers whether the content counts as being at the top.
 */
package com.test.elive.recycleview.listener;

public interface OnTopRefreshTime {
    boolean isTop();
}
