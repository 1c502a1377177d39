/*
 * Callbacks for adding or editing material fragments and for removing queued messages by code.
 */
package com.test.elive.common.listener;

public interface IDiretorListener {
    void initAddMaterialFragment(int type);

    void removeMessages(int what);

    void initEditeMaterialLocationFragment();

}
