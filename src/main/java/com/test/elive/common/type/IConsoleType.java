/*
 * Codes for the open console panel; LiveHeadControl animates the head only for CONSOLE_NULL.
 */
package com.test.elive.common.type;

public interface IConsoleType {
    int CONSOLE_NULL = 22020096;
    int CONSOLE_DIRE = 22020097;
    int CONSOLE_PRETREATMENT = 22020098;
    int CONSOLE_COMMENT = 22020099;
    int CONSOLE_ZOOM = 22020100;
}
