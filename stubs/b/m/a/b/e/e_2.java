/*
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener under its obfuscated name
 * (library not served here), written from the app's callers: both d (refresh) and b (load more).
 */
package b.m.a.b.e;

public interface e_2 extends b_2, d_2 {
}
