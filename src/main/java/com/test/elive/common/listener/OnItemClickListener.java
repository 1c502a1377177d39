/*
 * Single callback reporting a click on the item at a given position.
 */
package com.test.elive.common.listener;

public interface OnItemClickListener {
    void onClick(int position);
}
