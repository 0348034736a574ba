/*
 * Lists the Wi-Fi networks a connected disk device can see and lets the user connect it to one,
 * acting as the view that MatchWifiPresenter drives. onCreate binds the views, builds the adapter
 * and presenter, then asks the presenter to load the list. The presenter answers through the
 * MatchWifiView callbacks, which switch between the loading, success and failure layouts. Results
 * are merged so each SSID appears once, keeping its strongest entry, with the disk's current
 * uplink network placed first. Item taps go back to the presenter, which calls the connect, forget
 * or password dialogs here.
 */
package com.quarolor.quarolor.matchwifi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.view.WaitRestartDialog;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.matchwifi.adapter.MatchWifiAdapter;
import com.quarolor.quarolor.matchwifi.bean.CurrentWifiBean;
import com.quarolor.quarolor.matchwifi.bean.WifiListBean;
import com.quarolor.quarolor.matchwifi.presenter.MatchWifiPresenter;
import com.quarolor.quarolor.matchwifi.view.AlertDmDialogDefault;
import com.quarolor.quarolor.matchwifi.view.CustomButtonView1;
import com.quarolor.quarolor.matchwifi.view.MatchWifiView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.EventBus.EventType;
import com.quarolor.webdav.EventBus.ToConnectDeviceEvent;
import com.quarolor.webdav.lib.common.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UDiskWiFiInternetSettingsActivity extends BaseActivity implements MatchWifiView, AdapterView.OnItemClickListener {

    @BindView(R.id.setting_title_button)
    LinearLayout setting_title_button;
    @BindView(R.id.ibRefresh)
    ImageView ibRefresh;
    @BindView(R.id.cbv_top)
    CustomButtonView1 cbv_top;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.failedLayout)
    RelativeLayout failedLayout;
    @BindView(R.id.lvWiFiList)
    ListView lvWiFiList;
    @BindView(R.id.successedLayout)
    LinearLayout successedLayout;

    /**
     * Log tag built from the class name.
     */
    private final String TAG = UDiskWiFiInternetSettingsActivity.class.getSimpleName();
    private MatchWifiPresenter mPresenter;
    private MatchWifiAdapter mAdapter;
    private int loadingProgress;
    /**
     * The list last handed to the adapter; onItemClick indexes it by row position, so it must
     * always match the adapter's contents.
     */
    private List<WifiListBean.DataBean.ListBean> mData;
    /**
     * Holds the restart-wait dialog so onDestroy can dismiss it if it is still up.
     */
    private WaitRestartDialog mWaitRestartDialog;
    private UDiskTextViewDialog uSureConnectDialog;
    private UDiskTextViewDialog uCheckConnectDialog;
    private Dialog inputPasswordDialog;
    private Dialog promptDialog;
    UDiskTextViewDialog getListFailed;
    /**
     * True when the phone's current Wi-Fi SSID equals the device's SSID; forgetConnectSuccess uses
     * it to decide whether to close the page.
     */
    private boolean isDiskConnectByPhone = false;
    /**
     * Set when a refresh starts and cleared by the success, error and empty callbacks, so extra
     * taps on refresh or retry do nothing while a scan runs.
     */
    private boolean isRreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udisk_wi_fi_internet_settings);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, which fills the view fields it uses, and precede the load
        // request below, because mPresenter is only created inside it.
        initViewListener();
        //在这里发起请求
        mPresenter.loadWifiMsg();

    }

    private void initViewListener() {
        mAdapter = new MatchWifiAdapter(this);
        lvWiFiList.setAdapter(mAdapter);
        lvWiFiList.setOnItemClickListener(this);
        // The presenter gets this activity back through attachView and calls its MatchWifiView
        // methods.
        mPresenter = new MatchWifiPresenter(this) {
            @Override
            public MatchWifiView attachView() {
                return UDiskWiFiInternetSettingsActivity.this;
            }
        };
        cbv_top.setToToogle();
        cbv_top.setOnToogleClickListener(new CustomButtonView1.onToogleClickListener() {
            @Override
            public void onClick(boolean toogleOn) {
                // The switch is set to the opposite of the state it reports, and
                // showDMClientDialog is told whether the tap found it on.
                if (toogleOn) {
                    cbv_top.setToogleState(false, false);
                    showDMClientDialog(true);
                } else {
                    cbv_top.setToogleState(true, false);
                    showDMClientDialog(false);
                }
            }
        });
        cbv_top.setTitle("设备连接互联网");
        cbv_top.setToogleState(true, true);
        // If reading the phone's SSID throws, the exception is printed and isDiskConnectByPhone
        // stays false.
        String ssid = GlobalApplication.mCurrentConnectDevice.getDeviceSsid();
        try {
            String phoneSsid = NetworkUtils.getCurrentwifiSSID(this);
            if (TextUtils.equals(ssid, phoneSsid)) {
                isDiskConnectByPhone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.setting_title_button,R.id.ibRefresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_title_button:
                finish();
                break;
            case R.id.ibRefresh:
                // Skips the request while a refresh is still running; the flag is cleared only by
                // a result callback.
                if(!isRreshing){
                    mPresenter.refreshPagers();
                    isRreshing = true;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's timer before the activity is torn down, so it does not fire into a
        // destroyed view.
        mPresenter.releaseTimer();
        if (null != mWaitRestartDialog) {
            mWaitRestartDialog.dismiss();
        }
        super.onDestroy();
        // Unregistered only here, pairing with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    protected void showDMClientDialog(final boolean mLeft) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(BaseEvent baseEvent) {
    }

    @Override
    public void onLoadingWifiList() {
        pbLoading.setVisibility(View.VISIBLE);
        // The success layout stays visible while loading, so the progress bar shows over the
        // current list and the failure layout is hidden.
        successedLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDismissWifiLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingWifiListSuccess(WifiListBean bean, CurrentWifiBean currentWifiBean) {
              // Ends the refresh guard, so refresh and retry work again.
              isRreshing = false;
        failedLayout.setVisibility(View.GONE);
        successedLayout.setVisibility(View.VISIBLE);
        lvWiFiList.setVisibility(View.VISIBLE);
        List<WifiListBean.DataBean.ListBean> newList = new ArrayList<>();
        HashMap<String, WifiListBean.DataBean.ListBean> map = new HashMap<>();
        List<WifiListBean.DataBean.ListBean> list = bean.getData().getList();

        // One pass builds newList with one entry per SSID; map points each SSID to the entry kept
        // in newList. When two entries share an SSID, the one with the smaller absolute RSSI (the
        // stronger signal) replaces the kept one at the same position, and on a tie the earlier
        // one stays. For example, A(-70), B(-40), A(-50) with uplink SSID A gives [A(-70)], then
        // [A(-70), B], then [A(-50), B]. With a null currentWifiBean, entries keep the order in
        // which each SSID first appears.
        for (WifiListBean.DataBean.ListBean listBean : list) {
            //如果当前wifi和连接的WiFi一样 则优先级最高，放在第一位
            if (currentWifiBean != null&&listBean.getSsid().equals(currentWifiBean.getData().getWan_ssid())) {
                //如果以前添加过，则比较，取信号最强的wifi并且放最前面
                if(map.containsKey(listBean.getSsid())){
                    if(Math.abs(listBean.getRssi())<Math.abs( map.get(listBean.getSsid()).getRssi())){
                        int index = newList.indexOf(map.get(listBean.getSsid()));
                        newList.remove(index);
                        newList.add(index,listBean);
                        map.put(listBean.getSsid(), listBean);
                    }
                }else {
                    // Only the uplink SSID's first entry is inserted at the front; later entries
                    // are appended after it, so it stays first.
                    newList.add(0, listBean);
                    map.put(listBean.getSsid(), listBean);
                }
            } else {
                //如果以前没有添加过，则添加进集合
                if (!map.containsKey(listBean.getSsid())) {
                    map.put(listBean.getSsid(), listBean);
                    newList.add(listBean);
                } else {
                    //如果以前添加过，则比较，取信号最强的wifi
                    if(Math.abs(listBean.getRssi())<Math.abs( map.get(listBean.getSsid()).getRssi())){
                        int index = newList.indexOf(map.get(listBean.getSsid()));
                        newList.remove(index);
                        newList.add(index,listBean);
                        map.put(listBean.getSsid(), listBean);
                    }
                }
            }
        }
        // Stored together with the adapter refresh so click positions map to the same list the
        // user sees.
        mData = newList;
        mAdapter.refresh(newList, currentWifiBean);
    }

    @Override
    public void onScanningError() {
        isRreshing = false;
        failedLayout.setVisibility(View.VISIBLE);
        successedLayout.setVisibility(View.GONE);
        lvWiFiList.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
        //弹窗提示是否查看网络
        if(getListFailed==null){
            getListFailed = new UDiskTextViewDialog(this,2);
            getListFailed.setTitleContent(getResources().getString(R.string.tip));
            getListFailed.setContent(getResources().getString(R.string.The_current_network));
            getListFailed.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //返回 dm客户端
                    GlobalApplication.finishActivity();
                    //退出当前界面
                     finishPager();
                }
            });
            getListFailed.setRightBtn(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //重新获取wifi列表
                          if(!isRreshing){
                              mPresenter.refreshPagers();
                              isRreshing = true;
                          }
                }
            });
        }
        // Shown again on each later error if the user had dismissed it.
        if(!getListFailed.isShowing()){
            getListFailed.show();
        }
    }

    @Override
    public void onScanningEmpty() {
        // Same layout switch as onScanningError but without the prompt dialog.
        isRreshing = false;
        failedLayout.setVisibility(View.VISIBLE);
        successedLayout.setVisibility(View.GONE);
        lvWiFiList.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position works as an index into mData because the adapter was refreshed with that
        // same list.
        mPresenter.onItemClick(mData.get(position), position);
    }

    @Override
    public void showMakeSureConnectDialog(final WifiListBean.DataBean.ListBean bean) {
        // Entries whose getRecord() is 1 get the three-button dialog with an extra Forget action;
        // all others get only Connect and Cancel. A new dialog replaces the field each time, and
        // onBackPressed dismisses the one stored there.
        if (bean.getRecord()==1) {
            uSureConnectDialog = new UDiskTextViewDialog(this, 3);
            uSureConnectDialog.setTitleContent("提示");
            uSureConnectDialog.setContent("是否连接到" + bean.getSsid());
            uSureConnectDialog.setRightBtn("忘记", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.forgetConnect(bean);
                    uSureConnectDialog.dismiss();
                }
            });
            uSureConnectDialog.setRightOfRightBtn(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.connectWifi(bean);
                    uSureConnectDialog.dismiss();
                }
            });
            uSureConnectDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uSureConnectDialog.dismiss();
                }
            });
        }else {
            uSureConnectDialog = new UDiskTextViewDialog(this, 2);
            uSureConnectDialog.setTitleContent("提示");
            uSureConnectDialog.setContent("是否连接到" + bean.getSsid());
            uSureConnectDialog.setRightBtn(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.connectWifi(bean);
                    uSureConnectDialog.dismiss();
                }
            });
            uSureConnectDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uSureConnectDialog.dismiss();
                }
            });
        }

        uSureConnectDialog.show();
    }

    @Override
    public void checkCurrentConnectDialog(final WifiListBean.DataBean.ListBean bean) {

        // Shown for the network the device is already on, offering only Forget or Cancel.
        uCheckConnectDialog = new UDiskTextViewDialog(this, 2);
        uCheckConnectDialog.setTitleContent("提示");
        uCheckConnectDialog.setContent("已连接到" + bean.getSsid());
        uCheckConnectDialog.setRightBtn("忘记", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.forgetConnect(bean);
                dialog.dismiss();
            }
        });
        uCheckConnectDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        uCheckConnectDialog.show();

    }

    @Override
    public void showInputPasswordDialog(final WifiListBean.DataBean.ListBean bean) {
        // An empty or null password shows a toast and leaves the dialog open; any other text is
        // passed to connectWifi with the entry, and the dialog closes.
        inputPasswordDialog = AlertDmDialogDefault.popPasswordWindos2(this, "请输入密码", new AlertDmDialogDefault.OnInputListener() {
            @Override
            public void onInputPositive(DialogInterface dialog, String content) {
                if (content == null || content.length() == 0) {
                    Toast.makeText(UDiskWiFiInternetSettingsActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    mPresenter.connectWifi(bean, content);
                    inputPasswordDialog.dismiss();
                }
            }

            @Override
            public void onInputNegative(DialogInterface dialog) {
                inputPasswordDialog.dismiss();
            }
        }, null);

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(UDiskWiFiInternetSettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishPager() {
        finish();
    }

    @Override
    public void showConnectingProgress() {
        // Opens the wait dialog with a time value of 50 and records the device serial in
        // GlobalApplication.currentMatchWifiDevMac.
        showWaitRestartDialog(50);
        GlobalApplication.currentMatchWifiDevMac = GlobalApplication.mCurrentConnectDevice.getSerial();
    }

    @Override
    public boolean forgetConnectSuccess() {
        if(!isDiskConnectByPhone){
            //退回dm客户端
           GlobalApplication.finishActivity();
            //退出当前界面
            this.finish();
            EventBus.getDefault().post(new ToConnectDeviceEvent());
            return true;
        }
        return false;
    }

    /**
     * Uses a fixed theme and message; the dialog built in showWaitingRestartDialog is the one left
     * in mWaitRestartDialog, which onDestroy dismisses.
     */
    protected void showWaitRestartDialog(int defaultTime) {
        mWaitRestartDialog = new WaitRestartDialog(this, null, defaultTime, R.style.dm_lib_wifi_Dialog);
        showWaitingRestartDialog(this, null, defaultTime, R.style.dm_lib_wifi_Dialog, "硬盘配置互联网，请稍等");
    }

    protected void showWaitingRestartDialog(Context context, DialogInterface.OnClickListener listener, int time, int themId, String message) {
        // Any exception while building or showing the dialog is logged and swallowed, so the page
        // stays open without a wait dialog.
        try {
            // 硬盘重启中
            mWaitRestartDialog = new WaitRestartDialog(context, new WaitRestartDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Closes the page only while the dialog reference exists and the activity is
                    // not already finishing, so it does not call finish twice.
                    if ((null != mWaitRestartDialog) && !UDiskWiFiInternetSettingsActivity.this.isFinishing()) {
                        finishPager();
                    }
                }


                @Override
                public void onClickPre() {
                    // Unwinds through GlobalApplication, then posts ToConnectDeviceEvent followed
                    // by an IS_MATCH_WIFI BaseEvent.
                    GlobalApplication.finishActivity();
                    EventBus.getDefault().post(new ToConnectDeviceEvent());
                    EventBus.getDefault().post(new BaseEvent("", EventType.IS_MATCH_WIFI));
                }
            }, time, themId);
            mWaitRestartDialog.show();
            mWaitRestartDialog.setContentView();
            mWaitRestartDialog.setText(message);
        } catch (Exception e) {
            Log.i("exception", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open dialog, checked in this order: password, connect confirm,
        // current-connection; the page itself closes only when none is showing.
        if (inputPasswordDialog != null && inputPasswordDialog.isShowing()) {
            inputPasswordDialog.dismiss();
        } else if (uSureConnectDialog != null && uSureConnectDialog.isShowing()) {
            uSureConnectDialog.dismiss();
        } else if (uCheckConnectDialog != null && uCheckConnectDialog.isShowing()) {
            uCheckConnectDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();//统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics library can time this page.
        MobclickAgent.onPause(this);
    }
}
