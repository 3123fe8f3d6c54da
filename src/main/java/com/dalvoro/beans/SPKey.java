/*
 * Preference key names: two are static constants and three are returned by getters on INSTANCE.
 * BaseApp uses the launch count key to count app starts.
 */
package com.dalvoro.beans;

/**
 * Preference keys.
 */
public class SPKey {
    public static final SPKey INSTANCE = new SPKey();
    public static final String phonePermisson = "phone_permission";
    public static final String AGREE_PRIVATE = "agree_private";

    private SPKey() {
    }

    public String getLaunchCount() {
        return "launch_count";
    }

    public String getGuanNoticeNo() {
        return "guan_notice_no";
    }

    public String getGuanNotice() {
        return "guan_notice";
    }
}
