/*
 * Base for fragments that, in onCreate, loads configuration, records the fragment in a static
 * field, starts and binds TransferService, and opens the greenDAO session, all exposed through
 * static getters. The service reference arrives asynchronously through mServiceConn, so
 * getTransferManager returns null until the connection callback runs and again after a disconnect.
 * onDestroy unbinds with the same application context used to bind. MobileLogger forwards the
 * library's logging to android.util.Log when the DEBUG setting is on.
 */
package com.quarolor.webdav.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.config.MobileConfig;
import com.quarolor.webdav.library.config.LibraryConfig;
import com.quarolor.webdav.library.log.CustomLogger;
import com.quarolor.webdav.library.log.MKLog;
import com.quarolor.webdav.uploadanddownload.TransferService;

import greenDao.DaoMaster;
import greenDao.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Each subclass's onCreate repeats the setup and overwrites the shared static fields, so they
 * reflect the most recently created fragment; the database session is opened only once.
 */
public abstract class BaseFragment extends Fragment {

    public static final int LOADING = 1;
    public static final int LOAD_EMPTY = 2;
    public static final int LOAD_ERROR = 3;
    public static final int FULL_DATA = 4;

    public static boolean isRefresh = false;

    //数据库类
    private static DaoSession mDaosesion;

    //在这里初始化Fragment，相对于Activity类的instance
    public static Fragment instance;

    public static List<String> fileTypes = new ArrayList<>();

    private static TransferService mTransferManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("TAG", "BaseFragment的onCreate方法");
        // Configuration comes first because initConfig reads the DEBUG flag from MobileConfig
        // right after initializing it.
        initConfig();
        instance = this;
        startTransferService();
        setUpDataBase();

        // getActivity() is already usable here because a fragment is attached before onCreate, so
        // the setup can run before the superclass call.
        super.onCreate(savedInstanceState);
    }

    private void startTransferService() {
        Log.e("TAG", "开启服务的操作");
        TransferService.startup(getActivity().getApplicationContext()); //开启服务
        // Binding uses the application context, matching the unbind in onDestroy; the manager
        // field is filled later in onServiceConnected.
        TransferService.bind(getActivity().getApplicationContext(), mServiceConn);
    }

    private final ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type leaves mTransferManager unchanged.
            if (service instanceof TransferService.TransmitterBinder) {
                Log.e("TAG", "绑定service成功");
                mTransferManager = ((TransferService.TransmitterBinder) service).getTransferService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("TAG", "绑定service失败");
            mTransferManager = null;
        }
    };

    private void setUpDataBase() {
        //通过 DaoMaster 的内部类 DevOpenHelper 得到 SQLiteOpenHelper 对象
        if (mDaosesion != null) {
            // This early return keeps one database session for the whole process, however many
            // fragments are created.
            return;
        }
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes,
        // so stored rows in webDav.db do not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity().getApplicationContext(), "webDav.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaosesion = daoMaster.newSession();
    }

    /**
     * 初始化配置管理器类
     */
    private void initConfig(){
        LibraryConfig.initialize(getActivity());
        MobileConfig.initConfig(getActivity());

        // The custom logger is installed only when DEBUG is set; a missing key counts as false.
        if (MobileConfig.getInstance().getBoolean("DEBUG", false)) {
            MKLog.setCustomLogger(new MobileLogger());
        }

    }

    public static final class MobileLogger implements CustomLogger {
        @Override
        public boolean isDebugEnabled() {
            // Always true, so every debug call is formatted and logged once this logger is
            // installed.
            return true;
        }

        @Override
        public void d(Class<?> clazz, String format, Object... args) {
            // The tag is the caller's simple class name, and the message is built with
            // String.format from the format and arguments.
            Log.d(clazz.getSimpleName(), String.format(format, args));
        }

        @Override
        public void e(Class<?> clazz, String format, Object... args) {
            Log.e(clazz.getSimpleName(), String.format(format, args));
        }

        @Override
        public void e(Class<?> clazz, Throwable t, String format, Object... args) {
            Log.e(clazz.getSimpleName(), String.format(format, args), t);
        }
    }


    public static DaoSession getDaoSession() {
        return mDaosesion;
    }

    public static Fragment getInstance() {
        return instance;
    }

    public static TransferService getTransferManager() {
        return mTransferManager;
    }


    @Override
    public void onDestroy() {
        LogUtils.i("TAF","on destory base ");
        // Each onCreate binds mServiceConn, so unbinding here pairs one unbind with each fragment
        // instance's bind.
        getActivity().getApplicationContext().unbindService(mServiceConn);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.i("TAF","on destory view  base ");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        LogUtils.i("TAF","on pause base ");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.i("TAF","on stop base ");
        super.onStop();
    }
}
