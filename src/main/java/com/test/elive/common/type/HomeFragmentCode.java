/*
 * Tab indexes 0 to 3; FragmentFactory uses them as keys for its cached home fragments.
 */
package com.test.elive.common.type;

public interface HomeFragmentCode {
    int TAB_SET = 0;
    int TAB_CHANNEL = 1;
    int TAB_RECORD = 2;
    int TAB_ABOUT = 3;
}
