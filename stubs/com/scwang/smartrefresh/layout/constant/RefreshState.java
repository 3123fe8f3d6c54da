/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshState (library not served here): the states
 * SmartRefreshLayout passes to its header and footer.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * The library's enum also has canceled, released, finish and two-level states.
     */
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
