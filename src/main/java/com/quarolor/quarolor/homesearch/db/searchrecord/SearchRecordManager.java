/*
 * Keeps each user's recent search strings in SQLite, split by search type, through one shared
 * manager built on SearchBroseRecordHelper. insert is the main path: it uses query to spot an
 * existing record, delete to drop that record or the oldest one, and getRecentBrowers to count the
 * user's records before adding a row. getRecentBrowers turns rows into SearchRecordInfo objects in
 * reverse of the query's row order, while update, clear and delete change rows matched by content,
 * user and type.
 */
package com.quarolor.quarolor.homesearch.db.searchrecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchRecordManager {
    private static SearchRecordManager manager = null;
    private static final String TAG = SearchRecordManager.class.getSimpleName();
    private SQLiteOpenHelper helper = null;

    /**
     * The first call builds the manager and its helper from this context; later calls return the
     * same manager.
     */
    public static SearchRecordManager getInstance(Context context) {
        if (manager == null)
            manager = new SearchRecordManager(context);
        return manager;
    }

    private SearchRecordManager(Context context) {
        helper = SearchBroseRecordHelper.getInstance(context);
    }

    //获取所有搜索记录
    public List<SearchRecordInfo> getRecentBrowers(String userID, String searchType) {
        List<SearchRecordInfo> browerList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null type or "all" reads rows whose type is "all"; any other type reads rows whose
        // type is "pic", and each result gets that literal type. For example, type "doc" returns
        // the user's "pic" rows.
        if (searchType != null && !searchType.equals("all")) {  //先区分搜索类型，再用userid区分
            cursor = db.query(SearchRecordData.TABLE_NAME, null, SearchRecordData.USED_ID + "=? AND " + SearchRecordData.SEARCHTYPE + " =?", new String[]{userID, "pic"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SearchRecordInfo browerInfo = new SearchRecordInfo();
                    browerInfo.setContent(cursor.getString(cursor.getColumnIndex(SearchRecordData.CONTENT)));
                    browerInfo.setUsedID(cursor.getString(cursor.getColumnIndex(SearchRecordData.USED_ID)));
                    browerInfo.setSearchType("pic");
                    browerList.add(browerInfo);
                } while (cursor.moveToNext());
            }
        } else {
            cursor = db.query(SearchRecordData.TABLE_NAME, null, SearchRecordData.USED_ID + "=? AND " + SearchRecordData.SEARCHTYPE + " =?", new String[]{userID, "all"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SearchRecordInfo browerInfo = new SearchRecordInfo();
                    browerInfo.setContent(cursor.getString(cursor.getColumnIndex(SearchRecordData.CONTENT)));
                    browerInfo.setUsedID(cursor.getString(cursor.getColumnIndex(SearchRecordData.USED_ID)));
                    browerInfo.setSearchType("all");
                    browerList.add(browerInfo);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The query has no ORDER BY, so the list is the reverse of the order in which SQLite
        // returned the rows.
        Collections.reverse(browerList);//倒序显示，展示最新的搜索记录
        return browerList;
    }

    //更新搜索记录
    public boolean update(SearchRecordInfo browerInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SearchRecordData.CONTENT, browerInfo.getContent());
        values.put(SearchRecordData.USED_ID, browerInfo.getUsedID());
        values.put(SearchRecordData.SEARCHTYPE, browerInfo.getSearchType());
        // Every row with this content is rewritten, whatever its user or type, and the method
        // returns true even if no row matched.
        db.update(SearchRecordData.TABLE_NAME, values, SearchRecordData.CONTENT + "=?", new String[]{browerInfo.getContent()}); //按搜索内容修改
        return true;
    }

    //插入搜索记录
    public boolean insert(SearchRecordInfo browerInfo) throws IOException {
        boolean isSuccess = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (query(browerInfo)) {   //如果记录已经存在，则删除后重新插入
            delete(browerInfo);
            // The recursive call now finds no match and takes the else branch, so the record comes
            // back as a fresh row with a new ID.
            isSuccess = insert(browerInfo);
        } else {
            // With no current connected device, nothing is written and the method returns false.
            if (GlobalApplication.mCurrentConnectDevice != null) {
                List<SearchRecordInfo> browers = new ArrayList<>();
                // Passing the new record's type counts this user's records of that same type.
                browers = getRecentBrowers(browerInfo.getUsedID(), browerInfo.getSearchType());
                // Only a count of exactly 10 triggers trimming. The last list entry is the first
                // row the query returned, and the recursive insert then sees 9 records and adds
                // the row. A count above 10 is not trimmed.
                if (browers.size() == 10) { //当记录的条数已经达到10个且这些记录不存在于数据库中时执行 首先删除最后一条数据
                    delete(browers.get(browers.size() - 1));  //删除最后一个数据
                    isSuccess = insert(browerInfo);         //添加记录
                } else {
                    ContentValues values = new ContentValues();
                    values.put(SearchRecordData.USED_ID, browerInfo.getUsedID());
                    values.put(SearchRecordData.CONTENT, browerInfo.getContent());
                    values.put(SearchRecordData.SEARCHTYPE, browerInfo.getSearchType());
                    long index = db.insert(SearchRecordData.TABLE_NAME, null, values);
                    LogUtils.i(TAG, "insert index :" + index);
                    // SQLiteDatabase.insert returns -1 on failure and otherwise the new row ID.
                    isSuccess = index != -1;
                }
            }
        }
        return isSuccess;
    }

    //清空该用户该类型的搜索记录
    public boolean clear(String userID, String searchType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns true whatever the delete count is; the count is only logged.
        int index = db.delete(SearchRecordData.TABLE_NAME, SearchRecordData.USED_ID + "=? AND " + SearchRecordData.SEARCHTYPE + " =? ", new String[]{userID, searchType});
        LogUtils.i(TAG, "delete index :" + index);
        return true;
    }

    //删除一条搜索记录
    public void delete(SearchRecordInfo recordInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row that matches content, user and type together, so all duplicates of a
        // record go at once.
        db.delete(SearchRecordData.TABLE_NAME, SearchRecordData.CONTENT + "=?" + " and " + SearchRecordData.USED_ID + "=?" + " and " + SearchRecordData.SEARCHTYPE + " = ?", new String[]{recordInfo.getContent(), recordInfo.getUsedID(), recordInfo.getSearchType()});
    }

    //查找记录是否已存在
    public boolean query(SearchRecordInfo recordInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(SearchRecordData.TABLE_NAME, null, SearchRecordData.CONTENT + " = ?" + " and " + SearchRecordData.USED_ID + "=?" + "and " + SearchRecordData.SEARCHTYPE + "=?", new String[]{recordInfo.getContent(), recordInfo.getUsedID(), recordInfo.getSearchType()}, null, null, null);
        LogUtils.i(TAG, "delete index :");
        // The record exists when at least one row matched content, user and type; the cursor is
        // closed before returning.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
}
