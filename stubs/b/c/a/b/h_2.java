/*
 * Stand-in for the blankj AndroidUtilCode member the app calls as b.c.a.b.h_2.a() (library not
 * served here), written from its caller's integrity check: the SHA1 of the app's signing
 * certificate as hex, "" when the app has none.
 */
package b.c.a.b;

import java.util.List;

public final class h_2 {
    private h_2() {
    }

    public static String a() {
        List<String> digests = d_2.f();
        return digests.isEmpty() ? "" : digests.get(0).replace(":", "");
    }
}
