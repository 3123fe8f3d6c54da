/*
 * Stand-in for MVVMHabit's ItemViewModel (obfuscated b.r.a.e_2; library not served here), written
 * from the app's callers: a list row's view model holding its page view model in field a.
 */
package b.r.a;

import androidx.annotation.NonNull;

import com.vmbind.base.BaseViewModel;

public class e_2<VM extends BaseViewModel<?>> {
    protected VM a;

    public e_2(@NonNull VM viewModel) {
        this.a = viewModel;
    }
}
