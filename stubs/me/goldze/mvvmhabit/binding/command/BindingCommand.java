/*
 * Stand-in for MVVMHabit's BindingCommand (library not served here), written from the app's
 * callers: execute() runs the action.
 */
package me.goldze.mvvmhabit.binding.command;

public class BindingCommand {
    private final BindingAction execute;

    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public void execute() {
        if (execute != null) {
            execute.call();
        }
    }
}
