/*
 * Stand-in for MVVMHabit's MultiItemViewModel (obfuscated b.r.a.f_2; library not served here),
 * written from the app's callers: an item view model whose row kind is field b_4.
 */
package b.r.a;

import androidx.annotation.NonNull;

import com.vmbind.base.BaseViewModel;

public class f_2<VM extends BaseViewModel<?>> extends e_2<VM> {
    protected Object b_4;

    public f_2(@NonNull VM viewModel) {
        super(viewModel);
    }

    public Object getItemType() {
        return b_4;
    }
}
