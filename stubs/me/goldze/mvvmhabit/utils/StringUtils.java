/*
 * Stand-in for MVVMHabit's StringUtils (library not served here), written from the app's callers.
 */
package me.goldze.mvvmhabit.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
