/*
 * Stand-in for MVVMHabit's RxSubscriptions (obfuscated b.r.c.c_2; library not served here),
 * written from the app's callers: a(..) keeps a subscription, b(..) removes and disposes it.
 */
package b.r.c;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class c_2 {
    private static final CompositeDisposable subscriptions = new CompositeDisposable();

    /** add */
    public static void a(Disposable s) {
        if (s != null) {
            subscriptions.add(s);
        }
    }

    /** remove (CompositeDisposable.remove disposes it) */
    public static void b(Disposable s) {
        if (s != null) {
            subscriptions.remove(s);
        }
    }
}
