/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout under its obfuscated name (library not served
 * here), written from the app's callers. SmartRefreshLayout implements it.
 */
package b.m.a.b.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j_2 extends RefreshLayout {
}
