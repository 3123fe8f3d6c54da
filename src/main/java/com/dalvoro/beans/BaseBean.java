package com.dalvoro.beans;

/**
 * Envelope of every backend answer: code 200 is success, message explains a failure.
 */
public class BaseBean {
    /**
     * The result that subclasses declare is only meaningful when this is 200.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
