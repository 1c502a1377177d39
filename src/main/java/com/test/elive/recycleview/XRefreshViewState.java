/*
 * Lists seven refresh and load-more states, from ready to finished.
 */
package com.test.elive.recycleview;

public enum  XRefreshViewState {
    STATE_READY,
    STATE_REFRESHING,
    STATE_NORMAL,
    STATE_LOADING,
    STATE_COMPLETE,
    STATE_FINISHED,
    STATE_RELEASE_TO_LOADMORE
}
