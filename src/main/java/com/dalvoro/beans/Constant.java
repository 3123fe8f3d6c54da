package com.dalvoro.beans;

/**
 * Ad network ids (the text of AdBean.sdk_id) and the open set this build shows ads for.
 */
public class Constant {
    public static final Constant INSTANCE = new Constant();

    /**
     * These ids are text while AdBean.sdk_id is an int, so the int must be turned into text to
     * compare.
     */
    public final String CSJ = "1";
    public final String GDT = "2";
    public final String TaoDou = "3";
    public final String GroMore = "4";
    public final String OpenSet = "1";

    private Constant() {
    }
}
