/*
 * Reads and writes bound-device rows of the localdevice table through the single
 * GetLocalDeviceHelper. updateOrinsert is the write path: for each item it calls query, then
 * update or insert. When asked, it then prunes the logged-in user's rows whose serial is missing
 * from the list, using getLocalDeviceByUserId and delete. getLocalDeviceByUserId reads one user's
 * rows, newest bindTime first, and keeps the first row of each serial compared without case.
 * querySync returns the stored isAsync flag of one serial.
 */
package com.quarolor.quarolor.binddevice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Single instance over GetLocalDeviceHelper. Rows are matched by serial in its given, all-upper
 * or all-lower form, and never by user, except in getLocalDeviceByUserId.
 */
public class LocalDeviceManager {
    private static final String TAG = LocalDeviceManager.class.getSimpleName();
    private static LocalDeviceManager manager;
    private SQLiteOpenHelper helper;
    /**
     * Lazily creates the one manager and keeps the Context of the first call. Because the helper
     * is also a single instance, every caller shares one database.
     */
    public static LocalDeviceManager getInstance(Context context){
        if (manager == null){
            manager = new LocalDeviceManager(context);
        }
        return manager;
    }
    private LocalDeviceManager(Context context) {
        helper = GetLocalDeviceHelper.getInstance(context);
    }

    /**
     * 获取本地当前账号下的绑定过的设备
     */
    public List<IBigDeviceDetail> getLocalDeviceByUserId(String userId) {
        // Never null: an empty list comes back when the user has no rows or the cursor is null.
        List<IBigDeviceDetail> deviceList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows are ordered by bindTime compared as text, largest first. So for a repeated serial,
        // the kept row is the one whose bindTime sorts highest.
        Cursor cursor = db.query(LocalDeviceData.TABLE_NAME, null, LocalDeviceData.USERID + " = ? ", new String[]{userId}, null, null, LocalDeviceData.BINDTIME + " desc");
        if (null != cursor && cursor.moveToFirst()) {
            LogUtils.i("DATA", "cursor size :" + cursor.getCount());
            do {
                boolean isHasDevice = false;
                IBigDeviceDetail data = new IBigDeviceDetail();
                data.setId(cursor.getString(cursor.getColumnIndex(LocalDeviceData.ID)));
                data.setSerial(cursor.getString(cursor.getColumnIndex(LocalDeviceData.SERIAL)));
                data.setUserId(cursor.getString(cursor.getColumnIndex(LocalDeviceData.USERID)));
                data.setUserPhone(cursor.getString(cursor.getColumnIndex(LocalDeviceData.USERPHONE)));
                data.setType(cursor.getString(cursor.getColumnIndex(LocalDeviceData.TYPE)));
                data.setCapacity(cursor.getString(cursor.getColumnIndex(LocalDeviceData.CAPACITY)));
                data.setFreeSpace(cursor.getString(cursor.getColumnIndex(LocalDeviceData.FREESPACE)));
                data.setName(cursor.getString(cursor.getColumnIndex(LocalDeviceData.NAME)));
                data.setActivateTime(cursor.getString(cursor.getColumnIndex(LocalDeviceData.ACTIVATETIME)));
                data.setBindTime(cursor.getString(cursor.getColumnIndex(LocalDeviceData.BINDTIME)));
                data.setRemoteIp(cursor.getString(cursor.getColumnIndex(LocalDeviceData.REMOTEIP)));
                data.setRemotePort(cursor.getString(cursor.getColumnIndex(LocalDeviceData.REMOTEPORT)));
                data.setLocalUser(cursor.getString(cursor.getColumnIndex(LocalDeviceData.LOCALUSER)));
                data.setLocalPassword(cursor.getString(cursor.getColumnIndex(LocalDeviceData.LOCALPASSWORD)));
                data.setLastPulse(cursor.getString(cursor.getColumnIndex(LocalDeviceData.LASTPULSE)));
                data.setDeviceUpnp(cursor.getString(cursor.getColumnIndex(LocalDeviceData.DEVICEUPNP)));
                data.setDeviceSsid(cursor.getString(cursor.getColumnIndex(LocalDeviceData.DEVICESSID)));
                data.setDeviceIp(cursor.getString(cursor.getColumnIndex(LocalDeviceData.DEVICEIP)));
                data.setRouterMac(cursor.getString(cursor.getColumnIndex(LocalDeviceData.ROUTERMAC)));
                data.setRouterSsid(cursor.getString(cursor.getColumnIndex(LocalDeviceData.ROUTERSSID)));
                data.setRouterIp(cursor.getString(cursor.getColumnIndex(LocalDeviceData.ROUTERIP)));
                data.setOrayurl(cursor.getString(cursor.getColumnIndex(LocalDeviceData.ORAYURL)));
                data.setOraysn(cursor.getString(cursor.getColumnIndex(LocalDeviceData.ORAYSN)));
                // isAsync is read with getInt from a text column; SQLite converts numeric text
                // such as "1" back to the number.
                data.setIsAync(cursor.getInt(cursor.getColumnIndex(LocalDeviceData.ISASYNC)));
                LogUtils.i("DATA", "mav :" + data.getSerial());
                // Keeps only the first row of each serial, ignoring case. With rows AB12 (bindTime
                // 5) and ab12 (bindTime 3), AB12 is added and ab12 is dropped because it matches
                // an entry already kept. Each row is checked against every kept entry, so the cost
                // grows with the square of the row count.
                if (deviceList != null && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (deviceList.get(i).getSerial().equalsIgnoreCase(data.getSerial())) {
                            isHasDevice = true;
                            break;
                        }
                    }
                    if (!isHasDevice) {
                        deviceList.add(data);
                    }
                } else {
                    deviceList.add(data);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return deviceList;
    }

    /**
     * Exceptions from query, update, getLocalDeviceByUserId or delete leave the loop and reach the
     * caller. An exception from insert is logged, and the next item is still processed. A null or
     * empty list changes nothing and prunes nothing. Each item needs a non-null serial, because
     * query calls toUpperCase on it.
     */
    public boolean updateOrinsert(List<IBigDeviceDetail> detail, boolean isAsync){
        if (detail!=null&& detail.size()>0) {
            // Serials of every item, in list order, kept for the pruning step below.
            List<String> serials = new ArrayList<>();
            for (int i = 0; i< detail.size(); i++){
                serials.add(detail.get(i).getSerial());
                // query matches rows of any user. So an item whose serial is already stored under
                // another user updates that row instead of adding a new one, and the row takes the
                // item's userId when it is non-empty.
                if (query(detail.get(i))){
                    update(detail.get(i));
                }else{
                    try {
                        insert(detail.get(i));
                    }catch (Exception e){
                        LogUtils.i("Exception","  "+e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            // The pruning user is the one LoginManger reports, not one taken from the items. The
            // upserts above are already done, so rows just written for that user are found and
            // kept.
            if (isAsync) {
                // Remove local devices of this user that are not in the given list
                List<IBigDeviceDetail> deviceList = getLocalDeviceByUserId(LoginManger.getUserID());
                // Example: items AB12 and CD34, and stored rows of the user ab12, CD34 and EF56.
                // ab12 matches AB12 ignoring case and CD34 matches CD34, so both leave deviceList.
                // EF56 is left and is then deleted.
                if (serials != null && serials.size() > 0) {
                    for (int j = 0; j < serials.size(); j++) {
                        LogUtils.i("ScanDevice", " mac :" + serials.get(j));
                        if (deviceList != null && deviceList.size() > 0) {
                            IBigDeviceDetail bena;
                            // The iterator's remove drops entries during the walk; removing
                            // through the list itself would raise ConcurrentModificationException.
                            for (Iterator<IBigDeviceDetail> iterator = deviceList.iterator(); iterator.hasNext(); ) {
                                bena = iterator.next();
                                if (serials.get(j).equalsIgnoreCase(bena.getSerial())) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // delete works on a serial rather than on one row. So repeated rows stored in
                    // the same, all-upper or all-lower form, which the read had hidden, are
                    // removed too.
                    if (deviceList != null && deviceList.size() > 0) {
                        for (int k = 0; k < deviceList.size(); k++) {
                            LogUtils.i("ScanDevice", " mac :1111" + deviceList.toString());
                            // Deletes by serial in its given or either case form, for any user
                            // holding that serial.
                            delete(deviceList.get(k).getSerial());
                        }
                    }
                }
            }
        }
        // Also true when an insert failed or nothing was given, so callers cannot tell those cases
        // from success by this value.
        return true;
    }
    /**
     * Writes one new row without checking for an existing one; updateOrinsert calls it only after
     * query found no match. Null or empty strings are left out, so those columns stay NULL, while
     * isAsync is always written. It returns false whenever it returns. SQLiteDatabase.insert
     * reports a failure as row id -1 instead of throwing, and that id is only logged.
     */
    public boolean insert(IBigDeviceDetail data) throws IOException {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(data.getId())){
            values.put(LocalDeviceData.ID, data.getId());
        }
        if (!TextUtils.isEmpty(data.getSerial())) {
            values.put(LocalDeviceData.SERIAL, data.getSerial());
        }
        if (!TextUtils.isEmpty(data.getUserId())) {
            values.put(LocalDeviceData.USERID, data.getUserId());
        }
        if (!TextUtils.isEmpty(data.getUserPhone())) {
            values.put(LocalDeviceData.USERPHONE, data.getUserPhone());
        }
        if (!TextUtils.isEmpty(data.getType())) {
            values.put(LocalDeviceData.TYPE, data.getType());
        }
        if (!TextUtils.isEmpty(data.getCapacity())) {
            values.put(LocalDeviceData.CAPACITY, data.getCapacity());
        }
        if (!TextUtils.isEmpty(data.getFreeSpace())) {
            values.put(LocalDeviceData.FREESPACE, data.getFreeSpace());
        }
        if (!TextUtils.isEmpty(data.getName())) {
            values.put(LocalDeviceData.NAME, data.getName());
        }
        if (!TextUtils.isEmpty(data.getActivateTime())) {
            values.put(LocalDeviceData.ACTIVATETIME,data.getActivateTime());
        }
        if (!TextUtils.isEmpty(data.getBindTime())) {
            values.put(LocalDeviceData.BINDTIME, data.getBindTime());
        }
        if (!TextUtils.isEmpty(data.getRemoteIp())) {
            values.put(LocalDeviceData.REMOTEIP, data.getRemoteIp());
        }
        if (!TextUtils.isEmpty(data.getRemotePort())) {
            values.put(LocalDeviceData.REMOTEPORT, data.getRemotePort());
        }
        if (!TextUtils.isEmpty(data.getLocalUser())) {
            values.put(LocalDeviceData.LOCALUSER, data.getLocalUser());
        }
        if (!TextUtils.isEmpty(data.getLocalPassword())) {
            values.put(LocalDeviceData.LOCALPASSWORD, data.getLocalPassword());
        }
        if (!TextUtils.isEmpty(data.getLastPulse())) {
            values.put(LocalDeviceData.LASTPULSE, data.getLastPulse());
        }
        if (!TextUtils.isEmpty(data.getDeviceUpnp())) {
            values.put(LocalDeviceData.DEVICEUPNP, data.getDeviceUpnp());
        }
        if (!TextUtils.isEmpty(data.getDeviceSsid())) {
            values.put(LocalDeviceData.DEVICESSID, data.getDeviceSsid());
        }
        if (!TextUtils.isEmpty(data.getDeviceIp())) {
            values.put(LocalDeviceData.DEVICEIP, data.getDeviceIp());
        }
        if (!TextUtils.isEmpty(data.getRouterMac())) {
            values.put(LocalDeviceData.ROUTERMAC, data.getRouterMac());
        }
        if (!TextUtils.isEmpty(data.getRouterSsid())) {
            values.put(LocalDeviceData.ROUTERSSID, data.getRouterSsid());
        }
        if (!TextUtils.isEmpty(data.getRouterIp())) {
            values.put(LocalDeviceData.ROUTERIP, data.getRouterIp());
        }
        if (!TextUtils.isEmpty(data.getOrayurl())) {
            values.put(LocalDeviceData.ORAYURL, data.getOrayurl());
        }
        if (!TextUtils.isEmpty(data.getOraysn())) {
            values.put(LocalDeviceData.ORAYSN, data.getOraysn());
        }
        values.put(LocalDeviceData.ISASYNC,data.getIsAync());
        long rowId = db.insert(LocalDeviceData.TABLE_NAME,null, values);
        LogUtils.i(TAG,"insert index :"+rowId);
        return false;
    }
    /**
     * True when any row, for any user, stores this serial as given, all-upper or all-lower. For
     * example, "aB12" is looked up as "aB12", "AB12" and "ab12", so a stored "Ab12" is not found.
     */
    public boolean query(IBigDeviceDetail data) {
        String mac = data.getSerial();
        String upperMac = mac.toUpperCase();
        String lowerMac = upperMac.toLowerCase();
        // A writable database is opened even for this read; getWritableDatabase creates or
        // upgrades the database on first use.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(LocalDeviceData.TABLE_NAME, null, LocalDeviceData.SERIAL + " = ? or "+ LocalDeviceData.SERIAL + " = ? or "+ LocalDeviceData.SERIAL + " = ?" , new String[]{upperMac,lowerMac,mac}, null, null, null);
        LogUtils.i(TAG,"delete index :");
        // Only the count is needed, so the cursor is never moved before it is closed.
        boolean exists = (cursor != null && cursor.getCount() > 0);
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
    /**
     * Overwrites every row, for any user, whose serial matches the item's serial as given,
     * all-upper or all-lower. Null or empty fields of the item are left out of the values, so
     * those columns keep their stored value instead of being cleared. isAsync is always
     * overwritten, and the number of changed rows is not checked.
     */
    private void update(IBigDeviceDetail data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(data.getId())){
            values.put(LocalDeviceData.ID, data.getId());
        }
        if (!TextUtils.isEmpty(data.getSerial())) {
            values.put(LocalDeviceData.SERIAL, data.getSerial());
        }
        if (!TextUtils.isEmpty(data.getUserId())) {
            values.put(LocalDeviceData.USERID, data.getUserId());
        }
        if (!TextUtils.isEmpty(data.getUserPhone())) {
            values.put(LocalDeviceData.USERPHONE, data.getUserPhone());
        }
        if (!TextUtils.isEmpty(data.getType())) {
            values.put(LocalDeviceData.TYPE, data.getType());
        }
        if (!TextUtils.isEmpty(data.getCapacity())) {
            values.put(LocalDeviceData.CAPACITY, data.getCapacity());
        }
        if (!TextUtils.isEmpty(data.getFreeSpace())) {
            values.put(LocalDeviceData.FREESPACE, data.getFreeSpace());
        }
        if (!TextUtils.isEmpty(data.getName())) {
            values.put(LocalDeviceData.NAME, data.getName());
        }
        if (!TextUtils.isEmpty(data.getActivateTime())) {
            values.put(LocalDeviceData.ACTIVATETIME,data.getActivateTime());
        }
        if (!TextUtils.isEmpty(data.getBindTime())) {
            values.put(LocalDeviceData.BINDTIME, data.getBindTime());
        }
        if (!TextUtils.isEmpty(data.getRemoteIp())) {
            values.put(LocalDeviceData.REMOTEIP, data.getRemoteIp());
        }
        if (!TextUtils.isEmpty(data.getRemotePort())) {
            values.put(LocalDeviceData.REMOTEPORT, data.getRemotePort());
        }
        if (!TextUtils.isEmpty(data.getLocalUser())) {
            values.put(LocalDeviceData.LOCALUSER, data.getLocalUser());
        }
        if (!TextUtils.isEmpty(data.getLocalPassword())) {
            values.put(LocalDeviceData.LOCALPASSWORD, data.getLocalPassword());
        }
        if (!TextUtils.isEmpty(data.getLastPulse())) {
            values.put(LocalDeviceData.LASTPULSE, data.getLastPulse());
        }
        if (!TextUtils.isEmpty(data.getDeviceUpnp())) {
            values.put(LocalDeviceData.DEVICEUPNP, data.getDeviceUpnp());
        }
        if (!TextUtils.isEmpty(data.getDeviceSsid())) {
            values.put(LocalDeviceData.DEVICESSID, data.getDeviceSsid());
        }
        if (!TextUtils.isEmpty(data.getDeviceIp())) {
            values.put(LocalDeviceData.DEVICEIP, data.getDeviceIp());
        }
        if (!TextUtils.isEmpty(data.getRouterMac())) {
            values.put(LocalDeviceData.ROUTERMAC, data.getRouterMac());
        }
        if (!TextUtils.isEmpty(data.getRouterSsid())) {
            values.put(LocalDeviceData.ROUTERSSID, data.getRouterSsid());
        }
        if (!TextUtils.isEmpty(data.getRouterIp())) {
            values.put(LocalDeviceData.ROUTERIP, data.getRouterIp());
        }
        if (!TextUtils.isEmpty(data.getOrayurl())) {
            values.put(LocalDeviceData.ORAYURL, data.getOrayurl());
        }
        if (!TextUtils.isEmpty(data.getOraysn())) {
            values.put(LocalDeviceData.ORAYSN, data.getOraysn());
        }
        values.put(LocalDeviceData.ISASYNC,data.getIsAync());
        String mac = data.getSerial();
        // A null serial throws NullPointerException here, before any row is changed.
        String upperMac = mac.toUpperCase();
        String lowerMac = upperMac.toLowerCase();
        db.update(LocalDeviceData.TABLE_NAME, values, LocalDeviceData.SERIAL + "=? "+ "or " + LocalDeviceData.SERIAL + "=? "+ "or " + LocalDeviceData.SERIAL + "=?", new String[]{upperMac,lowerMac,mac});
    }
    /**
     * Removes rows of every user whose serial is the given one, its all-upper or its all-lower
     * form, and returns true when at least one row was removed. For example, delete("aB12")
     * removes rows AB12, ab12 and aB12 but leaves Ab12.
     */
    public boolean delete(String mac){
        String upperMac = mac.toUpperCase();
        String lowerMac = upperMac.toLowerCase();
        SQLiteDatabase db = helper.getWritableDatabase();
        int row = db.delete(LocalDeviceData.TABLE_NAME, LocalDeviceData.SERIAL + " = ? or "+ LocalDeviceData.SERIAL + " = ? or "+ LocalDeviceData.SERIAL + " = ?", new String[]{upperMac, lowerMac, mac});
        LogUtils.i(TAG,"delete index :"+row);
        return row > 0;
    }
    /**
     * Returns the isAsync value of the first row matching the serial in any of the three forms, or
     * -1 when no row matches. No order is requested, so when several rows match, which one is read
     * is not fixed.
     */
    public int querySync(String mac) {
        String upperMac = mac.toUpperCase();
        String lowerMac = upperMac.toLowerCase();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(LocalDeviceData.TABLE_NAME, null, LocalDeviceData.SERIAL + " = ? or "+ LocalDeviceData.SERIAL + " = ? or "+ LocalDeviceData.SERIAL + " = ?" , new String[]{upperMac,lowerMac,mac}, null, null, null);
        LogUtils.i(TAG,"delete index :");
        int isSync=-1;
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            isSync = cursor.getInt(cursor.getColumnIndex(LocalDeviceData.ISASYNC));
        }
        if (cursor != null) {
            cursor.close();
        }
        return isSync;
    }
}
