package com.dalvoro.beans;

import java.io.File;

/**
 * An image picked for the feedback being written.
 */
public class FeedbackFileEvent {
    /**
     * Set once at construction and never changed; this is the event's only data.
     */
    private final File file;

    public FeedbackFileEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
