/*
 * Single callback reporting a click together with whether the item is chosen.
 */
package com.test.elive.common.listener;

public interface IOnClickListener {
    void oncClick(boolean isChoose);
}
