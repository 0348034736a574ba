package com.quarolor.quarolor.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.quarolor.quarolor.main.view.CurrentDiskDetailsView;
import com.quarolor.utils.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Actions of the current-disk detail screen. The view is supplied by the subclass through
 * attachView and held weakly.
 */
public abstract class CurrentDiskDetailsPresenter {
    private static final String TAG = CurrentDiskDetailsPresenter.class.getSimpleName();
    private WeakReference<CurrentDiskDetailsView> reference;
    private Context mContext;

    public abstract CurrentDiskDetailsView attachView();

    public CurrentDiskDetailsPresenter(Context context) {
        mContext = context;
        reference = new WeakReference<>(attachView());
    }

    /**
     * Opens the system Wi-Fi settings so the phone can join another network. A launch failure is
     * only logged.
     */
    public void settingWifi() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.i(TAG, "setting wifi :" + e.getMessage());
        }
    }
}
