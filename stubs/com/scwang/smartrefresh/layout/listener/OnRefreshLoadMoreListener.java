/*
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (library not served here),
 * written from the app's callers: both onRefresh and onLoadMore.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
