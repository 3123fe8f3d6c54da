/*
 * Stand-in for MVVMHabit's StringUtils (obfuscated b.r.f.l_2; library not served here), written
 * from the app's callers: a(..) = isEmpty.
 */
package b.r.f;

public class l_2 {
    public static boolean a(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
