/*
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener under its obfuscated name (library not
 * served here), written from the app's callers: d = onRefresh.
 */
package b.m.a.b.e;

import b.m.a.b.a.j_2;

public interface d_2 {

    void d(j_2 refreshLayout);
}
