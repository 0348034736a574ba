/*
 * Plain serializable holder for one notice, passed whole as an Intent extra to the detail screen;
 * its accessors only read and write the fields.
 */
package com.quarolor.quarolor.tipmsg;

import java.io.Serializable;

/**
 * One notice. isRead is 1 once the user has opened it; any other value counts as unread.
 */
public class TipMsgDetail implements Serializable {
    private int id;
    private String title;
    private String content;
    private String time;
    /**
     * An int, not a boolean; a new object starts at 0, which counts as unread.
     */
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
