package com.quarolor.quarolor.upload.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders entered while browsing, root first. Each record keeps the folder's path and the
 * list position to return to (the entered item, then the first visible row saved on leaving).
 */
public class BrowserStack {

    private final List<BrowserRecord> mTrace = new ArrayList<>();

    public void addBrowserRecord(String path, int selection) {
        mTrace.add(new BrowserRecord(path, selection));
    }

    /**
     * Does nothing when the stack is empty.
     */
    public void removeLastBrowserRecord() {
        if (!mTrace.isEmpty()) {
            mTrace.remove(mTrace.size() - 1);
        }
    }

    /**
     * The current folder's record, or null when the stack is empty.
     */
    public BrowserRecord getLastBrowserRecord() {
        return mTrace.isEmpty() ? null : mTrace.get(mTrace.size() - 1);
    }

    /**
     * The current folder's path, or null when the stack is empty.
     */
    public String getLastBrowserRecordPath() {
        BrowserRecord record = getLastBrowserRecord();
        return record == null ? null : record.mPath;
    }

    /**
     * Remembers the first visible row of the current folder.
     */
    public void saveCurrentRecodeStatu(int selection) {
        BrowserRecord record = getLastBrowserRecord();
        if (record != null) {
            record.mSelection = selection;
        }
    }

    /**
     * The records themselves, root first.
     */
    public List<BrowserRecord> getTrace() {
        return mTrace;
    }

    public int size() {
        return mTrace.size();
    }

    public static class BrowserRecord {
        public String mPath;
        public int mSelection;

        public BrowserRecord(String path, int selection) {
            mPath = path;
            mSelection = selection;
        }
    }
}
