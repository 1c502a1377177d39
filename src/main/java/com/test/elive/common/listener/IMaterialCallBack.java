/*
 * Callback pair telling a material editor's owner to finish or to save.
 */
package com.test.elive.common.listener;

public interface IMaterialCallBack {
    void finish();

    void save();
}
