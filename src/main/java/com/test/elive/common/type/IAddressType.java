/*
 * Two distinct int codes saying whether an address is given as a URL or as a live id.
 */
package com.test.elive.common.type;

public interface IAddressType {
    int Type_Url = 19922944;
    int Type_LiveId = 19922945;
}
