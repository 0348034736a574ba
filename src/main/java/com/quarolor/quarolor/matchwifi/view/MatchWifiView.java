/*
 * Screen callbacks for choosing and joining a Wi-Fi network. They cover loading the list, scan
 * errors or an empty result, password and confirm dialogs, connection progress, toasts and closing
 * the page.
 */
package com.quarolor.quarolor.matchwifi.view;

import com.quarolor.quarolor.matchwifi.bean.CurrentWifiBean;
import com.quarolor.quarolor.matchwifi.bean.WifiListBean;

/**
 * @description :配网现在wifi View
 */
public interface MatchWifiView {
    void onLoadingWifiList();

    void onLoadingWifiListSuccess(WifiListBean bean,CurrentWifiBean currentWifiBean);

    void showInputPasswordDialog(WifiListBean.DataBean.ListBean model);

    void showMakeSureConnectDialog(WifiListBean.DataBean.ListBean bean);

    boolean forgetConnectSuccess();

    void finishPager();

    /**
     * 扫描wifi失败 try again
     */
    void onScanningError();

    void onScanningEmpty();

    void onDismissWifiLoading();

    void showConnectingProgress();

    void showToast(String msg);

    void checkCurrentConnectDialog(WifiListBean.DataBean.ListBean bean);
}
