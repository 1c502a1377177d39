package com.test.elive.common.listener;

/**
 * Single callback reporting the current position as an int.
 */
public interface IResultPositionListener {
    void resultCurrent(int position);
}
