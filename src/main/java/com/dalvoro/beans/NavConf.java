/*
 * Id and display name of one channel; the fields have getters only.
 */
package com.dalvoro.beans;

/**
 * One home channel.
 */
public class NavConf {
    private int nav_id;
    private String nav_name;

    public int getNav_id() {
        return nav_id;
    }

    public String getNav_name() {
        return nav_name;
    }
}
