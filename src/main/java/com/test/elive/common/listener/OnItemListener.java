/*
 * Item callbacks for a click, a change of the current index and a long click.
 */
package com.test.elive.common.listener;

public interface OnItemListener {
    void onClick(int position);

    void changeCurrentIndex(int index);

    void onLongClick(int index);
}
