/*
 * Stand-in for MVVMHabit's BindingCommand (obfuscated b.r.b.a.b_2; library not served here),
 * written from the app's callers: b() executes the action.
 */
package b.r.b.a;

public class b_2 {
    private final a execute;

    public b_2(a execute) {
        this.execute = execute;
    }

    /** execute */
    public void b() {
        if (execute != null) {
            execute.call();
        }
    }
}
