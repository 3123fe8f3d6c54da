/*
 * Gathers static UI helpers: a double-click guard built on one shared timestamp, and two
 * SpannableString builders, one colouring each match of a keyword and one shrinking the suffix
 * after a score.
 */
package com.dalvoro.utils;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class AppUtils {
    private static final int FAST_CLICK_MS = 500;
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF4A42");
    /**
     * Shared by every caller of isFastClick, so a tap on one button can be rejected because of a
     * tap on another; 0 means no click has been accepted yet.
     */
    private static long lastClickTime;

    /** True when this click comes within half a second of the last accepted one. */
    public static boolean isFastClick() {
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the interval;
        // accepted at 1000 ms, a click at 1300 returns true and leaves lastClickTime at 1000, so a
        // click at 1600 is accepted.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Colours every occurrence of the keyword in the text. */
    public static SpannableString highlightKeyword(String text, String keyword) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (keyword == null || keyword.isEmpty()) {
            return spannable;
        }
        String content = spannable.toString();
        // Each search resumes after the end of the last match, so matches never overlap: the
        // keyword "aa" in "aaa" colours only the range 0 to 2.
        for (int start = content.indexOf(keyword); start >= 0; start = content.indexOf(keyword, start + keyword.length())) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The score followed by a smaller "分". */
    public static SpannableString formatScore(String score) {
        SpannableString spannable = new SpannableString(score + "分");
        // The span runs from the end of the score to the end of the text, which covers just the
        // one appended character, drawn at 70% size.
        spannable.setSpan(new RelativeSizeSpan(0.7f), score.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
