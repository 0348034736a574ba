/*
 * Opens the recent-browse SQLite database through one shared helper instance and creates the
 * browse table the first time the database is opened.
 */
package com.quarolor.webdav.recentrecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentBroseRecordHelper extends SQLiteOpenHelper {
    private static RecentBroseRecordHelper instance = null;

    /**
     * Lazily creates the shared helper; the context from the first call is the one kept.
     */
    public static RecentBroseRecordHelper getInstance(Context context) {
        if(instance == null) {
            instance = new RecentBroseRecordHelper(context);
        }
        return instance;
    }

    private RecentBroseRecordHelper(Context context) {
        super(context, RecentRecordData.DB_NAME, null, RecentRecordData.VERSION_CODE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RecentRecordData.CREATE_BROWER_DB);
    }

    /**
     * Empty, so raising VERSION_CODE leaves the existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
