/*
 * Operations the match-Wi-Fi presenter offers: loading Wi-Fi data, item clicks, connecting with or
 * without a password, forgetting a network, refreshing pages and releasing a timer.
 */
package com.quarolor.quarolor.matchwifi.presenter;

import com.quarolor.quarolor.matchwifi.bean.WifiListBean;

public interface IMatchWifiPresenter {

    void loadWifiMsg();

    void onItemClick(WifiListBean.DataBean.ListBean bean, int position);

    void forgetConnect(WifiListBean.DataBean.ListBean bean);

    void connectWifi(WifiListBean.DataBean.ListBean bean);

    void refreshPagers();

    void releaseTimer();

    void connectWifi(final WifiListBean.DataBean.ListBean bean, final String password);
}
