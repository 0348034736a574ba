/*
 * Opens the local device database. On first use it creates the localdevice table from
 * LocalDeviceData, and when an older database is upgraded to VERSION_CODE it adds the isAsync
 * column.
 */
package com.quarolor.quarolor.binddevice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarolor.utils.utils.LogUtils;

public class GetLocalDeviceHelper extends SQLiteOpenHelper {
    private static final String TAG = GetLocalDeviceHelper.class.getSimpleName();
    private static GetLocalDeviceHelper instance;
    /**
     * Lazily builds one helper per process; the Context of the first call is kept and later ones
     * are ignored.
     */
    public static GetLocalDeviceHelper getInstance( Context context){
        if (instance == null){
            instance = new GetLocalDeviceHelper(context);
        }
        return instance;
        }
    private GetLocalDeviceHelper(Context context) {
        super(context,LocalDeviceData.DB_NAME, null, LocalDeviceData.VERSION_CODE);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtils.i(TAG,"get local device helpder oncreate ");
        sqLiteDatabase.execSQL(LocalDeviceData.CREATE_BROWER_DB);
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.i(TAG,"get local device helper old version :"+oldVersion+" new Version :"+newVersion);
        // SQLiteOpenHelper calls onUpgrade only when the stored version is below VERSION_CODE, so
        // this test passes whenever it runs. Every upgrade runs the same ALTER TABLE, which adds
        // isAsync to a table created without it.
        if(oldVersion!=newVersion){
            sqLiteDatabase.execSQL(LocalDeviceData.UPDATE_DB);

        }
    }
}
