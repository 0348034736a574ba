/*
 * Opens the search-record SQLite database through one shared helper, using the name, version and
 * SQL from SearchRecordData; SearchRecordManager does all its reads and writes through this
 * helper.
 */
package com.quarolor.quarolor.homesearch.db.searchrecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchBroseRecordHelper extends SQLiteOpenHelper {
    private static SearchBroseRecordHelper instance = null;

    /**
     * The first call builds the helper; later calls return that same instance and ignore the
     * context they pass.
     */
    public static SearchBroseRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchBroseRecordHelper(context);
        }
        return instance;
    }

    private SearchBroseRecordHelper(Context context) {
        super(context, SearchRecordData.DB_NAME, null, SearchRecordData.VERSION_CODE);
    }

    //数据表第一次创建时调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SearchRecordData.CREATE_BROWER_DB);
    }

    //VERSION_CODE有变化时会调用此方法更新数据表结构
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to the current version adds searchType; new databases
        // already get that column in onCreate.
        if (oldVersion == 1 && newVersion == SearchRecordData.VERSION_CODE) {
            db.execSQL(SearchRecordData.UPDATE_DB_1_2);
        }
    }
}
