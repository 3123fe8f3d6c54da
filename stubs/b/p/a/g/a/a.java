/*
 * Stand-in for RxLifecycle's RxFragment (obfuscated b.p.a.g.a.a; library not served here), written
 * from the app's callers, which use it only as a plain androidx Fragment.
 */
package b.p.a.g.a;

import androidx.fragment.app.Fragment;

public class a extends Fragment {
}
