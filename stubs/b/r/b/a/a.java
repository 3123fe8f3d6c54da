/*
 * Stand-in for MVVMHabit's BindingAction (obfuscated b.r.b.a.a; library not served here), written
 * from the app's callers: the zero-argument action a BindingCommand runs.
 */
package b.r.b.a;

public interface a {
    void call();
}
