/*
 * Keeps a list of at most five recently browsed files per connected device in SQLite. Reads,
 * updates, clears and new inserts are tied to the serial of the device currently connected through
 * LoginManger. With no connected serial, getRecentBrowers returns an empty list, update and clear
 * return true, and insert returns false. insert is the entry point: it updates a record whose path
 * already exists, otherwise it trims the list using getRecentBrowers and delete, then adds a row.
 * Lookups and deletes match rows by exact path, while updates match by name.
 */
package com.quarolor.webdav.recentrecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentRecordManager {
    private SQLiteOpenHelper helper;
    private static RecentRecordManager manager = null;
    private static final String TAG = RecentRecordManager.class.getSimpleName();

    /**
     * Lazy singleton; the context from the first call decides the helper.
     */
    public static RecentRecordManager getInstance(Context context) {
        if (manager == null) {
            manager = new RecentRecordManager(context);
        }
        return manager;
    }

    private RecentRecordManager(Context context) {
        helper = RecentBroseRecordHelper.getInstance(context);
    }

    /**
     * Matches rows whose device ID equals the argument or the connected serial in upper or lower
     * case, newest browse time first, then keeps at most five. For serial "Ab12" it matches
     * deviceId, "AB12" and "ab12"; other spellings are not matched.
     */
    public List<RecentBean> getRecentBrowers(String deviceId) {
        List<RecentBean> list = new ArrayList<>();
        if (LoginManger.getConnectDeviceInfo() != null && !TextUtils.isEmpty(LoginManger.getConnectDeviceInfo().getSerial())) {
            String serial = LoginManger.getConnectDeviceInfo().getSerial();

            String deviceID = serial.toUpperCase();
            String newMac = serial.toLowerCase();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(RecentRecordData.TABLE_NAME, null, RecentRecordData.DEVICE_ID + "=? or " + RecentRecordData.DEVICE_ID + "=? or " + RecentRecordData.DEVICE_ID + " = ?", new String[]{deviceId, deviceID, newMac}, null, null, RecentRecordData.RECENT_BROWSE_TIME + " desc");

            if (cursor != null && cursor.moveToFirst()) {
                Log.i("record", "cursor :" + cursor.getCount());
                do {
                    RecentBean data = new RecentBean();
                    // Size and browse time come back as text and are parsed to long here.
                    data.setSize(Long.valueOf(cursor.getString(cursor.getColumnIndex(RecentRecordData.SIZE))));
                    data.setLastModify(Long.valueOf(cursor.getString(cursor.getColumnIndex(RecentRecordData.RECENT_BROWSE_TIME))));
                    data.setName(cursor.getString(cursor.getColumnIndex(RecentRecordData.NAME)));
                    data.setPath(cursor.getString(cursor.getColumnIndex(RecentRecordData.PATH)));
                    data.setFileType(cursor.getString(cursor.getColumnIndex(RecentRecordData.TYPE)));
                    list.add(data);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();

        }
        // The cap is applied after every matching row has been read.
        if (list != null && list.size() > 5)
            list = list.subList(0, 5);

        if (list != null && list.size() > 0)
            for (int i = 0; i < list.size(); i++) {
                LogUtils.i(TAG, "data :" + list.get(i).getName() + "  " + list.get(i).getPath());
            }
        return list;
    }

    /**
     * Stores the current serial as the device ID and rewrites every row whose name matches, so
     * same-named files with different paths or devices are overwritten together. Returns true even
     * when no row changed or no device is connected.
     */
    public boolean update(RecentBean data) {
        if (LoginManger.getConnectDeviceInfo() != null && !TextUtils.isEmpty(LoginManger.getConnectDeviceInfo().getSerial())) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(RecentRecordData.DEVICE_ID, LoginManger.getConnectDeviceInfo().getSerial());
            contentValues.put(RecentRecordData.SIZE, data.getSize());
            // A lastModify of 10000 ms or less counts as unset and is replaced by the current
            // time; for example 0 becomes System.currentTimeMillis().
            if (data.getLastModify() > 10000) {
                contentValues.put(RecentRecordData.RECENT_BROWSE_TIME, data.getLastModify());
            } else {
                contentValues.put(RecentRecordData.RECENT_BROWSE_TIME, System.currentTimeMillis());
            }
            contentValues.put(RecentRecordData.NAME, data.getName());
            contentValues.put(RecentRecordData.PATH, data.getPath());
            contentValues.put(RecentRecordData.TYPE, data.getFileType());
            db.update(RecentRecordData.TABLE_NAME, contentValues, RecentRecordData.NAME + "=?", new String[]{data.getName()});
        }
        return true;
    }

    /**
     * Returns true after an update or a successful insert, and false when no device is connected
     * or SQLite returns -1.
     */
    public boolean insert(RecentBean data) throws IOException {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean flag = false;
        // An existing record with the same path is refreshed instead of being added twice.
        if (query(data)) {
            flag = update(data);
        } else {
            if (LoginManger.getConnectDeviceInfo() != null && !TextUtils.isEmpty(LoginManger.getConnectDeviceInfo().getSerial())) {
                List<RecentBean> files = new ArrayList<>();
                files = getRecentBrowers(LoginManger.getConnectDeviceInfo().getSerial());
                // getRecentBrowers never returns more than five, so five means five or more rows.
                // The fifth newest is deleted by path and insert recurses; with seven stored rows,
                // each pass removes the current fifth newest until four remain, and the new row
                // then makes five.
                if (files.size() == 5) {
                    delete(files.get(files.size() - 1));
                    flag = insert(data);
                } else {

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(RecentRecordData.DEVICE_ID, LoginManger.getConnectDeviceInfo().getSerial());
                    contentValues.put(RecentRecordData.SIZE, data.getSize());
                    if (data.getLastModify() > 10000) {
                        contentValues.put(RecentRecordData.RECENT_BROWSE_TIME, data.getLastModify());
                    } else {
                        contentValues.put(RecentRecordData.RECENT_BROWSE_TIME, System.currentTimeMillis());
                    }
                    contentValues.put(RecentRecordData.NAME, data.getName());
                    contentValues.put(RecentRecordData.PATH, data.getPath());
                    contentValues.put(RecentRecordData.TYPE, data.getFileType());
                    long index = db.insert(RecentRecordData.TABLE_NAME, null, contentValues);
                    LogUtils.i(TAG, "insert index :" + index);
                    flag = index != -1;
                }
            }
        }

        return flag;
    }

    /**
     * Removes every row stored under the given ID or the connected serial in upper or lower case.
     * Always returns true.
     */
    public boolean clear(String deviceId) {
        if (LoginManger.getConnectDeviceInfo() != null && !TextUtils.isEmpty(LoginManger.getConnectDeviceInfo().getSerial())) {
            SQLiteDatabase db = helper.getWritableDatabase();
            String serial = LoginManger.getConnectDeviceInfo().getSerial();

            String deviceID = serial.toUpperCase();
            String newMac = serial.toLowerCase();
            int index = db.delete(RecentRecordData.TABLE_NAME, RecentRecordData.DEVICE_ID + "=? or " + RecentRecordData.DEVICE_ID + "=? or " + RecentRecordData.DEVICE_ID + " = ?", new String[]{deviceId, deviceID, newMac});
            LogUtils.i(TAG, "delete index :" + index);
        }
        return true;
    }

    /**
     * Not limited to one device: removes every row with exactly this path.
     */
    public void delete(RecentBean data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete(RecentRecordData.TABLE_NAME, RecentRecordData.PATH + "=?", new String[]{data.getPath()});
        LogUtils.i(TAG, "delete count :" + count);
    }

    /**
     * The same exact-path delete as delete, run once per entry; a null or empty list does nothing.
     */
    public void deleteFiles(List<RecentBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SQLiteDatabase db = helper.getWritableDatabase();
                int count = db.delete(RecentRecordData.TABLE_NAME, RecentRecordData.PATH + "=?", new String[]{list.get(i).getPath()});
            }
        }
    }

    /**
     * True when any row, for any device, has exactly this path.
     */
    public boolean query(RecentBean data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(RecentRecordData.TABLE_NAME, null, RecentRecordData.PATH + " = ?", new String[]{data.getPath()}, null, null, null);
        LogUtils.i(TAG, "delete index :");
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return found;
    }

    public void deleteByPath(String paramenter){
        LogUtils.i(TAG, "path :" + paramenter);
        String sql = "delete from " + RecentRecordData.TABLE_NAME +" where " + RecentRecordData.PATH
                + " like  %" + paramenter + "%";
        SQLiteDatabase db = helper.getWritableDatabase();
        // Substring match across all devices: "/dav/photos" also removes "/dav/photos/a.jpg" and
        // "/dav/photos2/b.jpg", and any % or _ in the argument acts as a LIKE wildcard.
        int index = db.delete(RecentRecordData.TABLE_NAME, RecentRecordData.PATH + " like ?", new String[]{"%" + paramenter + "%"});
    }

}
