/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (library not served here), written from the
 * app's callers: the type listeners receive. The obfuscated name b.m.a.b.a.j_2 extends it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
