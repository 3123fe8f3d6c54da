/*
 * Holds one downloaded episode's label and its check flag, both mutable through setters and
 * starting as null and false.
 */
package com.dalvoro.beans.table;

/**
 * One downloaded episode; lastName is its label.
 */
public class VideoDownloadEntity {
    private String lastName;
    private boolean check;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
