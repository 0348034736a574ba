package com.quarolor.webdav.contactbackup;

/**
 * The last contact backup on the device, read from its ".contact_&lt;count&gt;_&lt;time&gt;.cfg" file
 * name. Both fields stay null when no backup was found.
 */
public class RecordBean {
    private String count;
    private String time;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
