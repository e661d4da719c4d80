/*
 * Plain holder of one notice's type and content, set and read through accessors with no checks.
 */
package com.privirio.floatingcloudsdk.bean;

import java.io.Serializable;

/**
 * A pay notice (type and decoded HTML content). Serializable, because lists of them travel in
 * fragment arguments.
 */
public class NoticeItem implements Serializable {
    /**
     * Both fields are Strings, so default Java serialization carries them with no extra code.
     */
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
