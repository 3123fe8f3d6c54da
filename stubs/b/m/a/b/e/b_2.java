/*
 * Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener under its obfuscated name (library not
 * served here), written from the app's callers: b = onLoadMore.
 */
package b.m.a.b.e;

import b.m.a.b.a.j_2;

public interface b_2 {

    void b(j_2 refreshLayout);
}
