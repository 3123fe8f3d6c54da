/*
 * Stand-in for MVVMHabit's ToastUtils (library not served here), written from the app's callers:
 * showShort(..) shows a short toast, as the blankj stand-in does.
 */
package me.goldze.mvvmhabit.utils;

public class ToastUtils {
    public static void showShort(String text) {
        com.blankj.utilcode.util.ToastUtils.showShort(text);
    }
}
