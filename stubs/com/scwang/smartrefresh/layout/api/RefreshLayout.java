/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (library not served here), written from the
 * app's callers: the type listeners receive.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's RefreshLayout declares the layout's setters and finish methods.
 */
public interface RefreshLayout {
}
