/*
 * Stores download tasks in SQLite through one static SQLiteOpenHelper that the first instance
 * builds under a class lock; later instances reuse it whatever context they pass. saveDownLoadInfo
 * inserts or replaces by user and task, getUserDownLoadInfo reads one user's rows in rowid order,
 * and the two delete methods remove one task or the whole table.
 */
package com.quarolor.webdav.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarolor.webdav.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务的数据库操作。One row per user and task id in downloadinfo.db; every instance shares one
 * helper, so the rows are written over a single connection.
 */
public class DataKeeper {
    private static final String TABLE = "downloadinfo";
    private static SQLiteOpenHelper sHelper;

    public DataKeeper(Context context) {
        // The class lock makes two threads constructing DataKeeper at once share a single helper.
        synchronized (DataKeeper.class) {
            if (sHelper == null) {
                // The application context is held so the static helper keeps no activity alive;
                // the database file is opened lazily on the first getWritableDatabase or
                // getReadableDatabase call.
                sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "downloadinfo.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // The composite primary key is what lets CONFLICT_REPLACE turn a second
                        // save of the same user and task into a replacement.
                        db.execSQL("CREATE TABLE " + TABLE + " (userID TEXT NOT NULL, taskID TEXT NOT NULL, url TEXT,"
                                + " filePath TEXT, fileName TEXT, fileSize INTEGER, downLoadSize INTEGER,"
                                + " PRIMARY KEY (userID, taskID))");
                    }

                    // The version is 1, so nothing runs here; raising it would leave the existing
                    // table as it is.
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
    }

    /**
     * 保存一个任务的信息，已有的同一用户同一任务被替换
     */
    public void saveDownLoadInfo(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserID());
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", info.getFileSize());
        values.put("downLoadSize", info.getDownloadSize());
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so a replaced task also gets
        // a new rowid and moves to the end of getUserDownLoadInfo's order.
        sHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 获取某个用户的全部任务
     */
    public List<SQLDownLoadInfo> getUserDownLoadInfo(String userID) {
        List<SQLDownLoadInfo> list = new ArrayList<>();
        // Ordering by rowid gives insertion order, with replaced rows last.
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE, null, "userID = ?", new String[]{userID},
                null, null, "rowid");
        try {
            // No matching rows leave the list empty; it is never null.
            while (cursor.moveToNext()) {
                SQLDownLoadInfo info = new SQLDownLoadInfo();
                info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
                list.add(info);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            cursor.close();
        }
        return list;
    }

    public void deleteDownLoadInfo(String userID, String taskID) {
        sHelper.getWritableDatabase().delete(TABLE, "userID = ? AND taskID = ?", new String[]{userID, taskID});
    }

    /**
     * 删除所有用户的全部任务记录
     */
    public void deleteAllDownLoadInfo() {
        sHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
