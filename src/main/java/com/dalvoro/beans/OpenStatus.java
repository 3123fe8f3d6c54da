/*
 * Eight string keys, one per switchable feature: history, feedback, invite, audit, rank, cate,
 * search and topic.
 */
package com.dalvoro.beans;

/**
 * Keys of the startup config's open switches.
 */
public class OpenStatus {
    public static final String HISTORY = "history";
    public static final String FEEDBACK = "feedback";
    public static final String INVITE = "invite";
    public static final String AUDIT = "audit";
    public static final String RANK = "rank";
    public static final String CATE = "cate";
    public static final String SEARCH = "search";
    public static final String TOPIC = "topic";
}
