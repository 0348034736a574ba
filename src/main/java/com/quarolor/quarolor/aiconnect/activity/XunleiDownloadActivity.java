/*
 * Shows whether the connected device's download service is bound. On creation it asks
 * GetDeviceInfoPresenter for device details using the serial from
 * LoginManger.getConnectDeviceInfo(), and the presenter answers through the IUdiskEntryView
 * callbacks. While loading or after an error, every status panel is hidden. On success, getXware()
 * == 0 shows the code panel with getXwareName() as the code. Any other value shows the bound panel
 * with getXwareName() as the account text.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.aiconnect.view.IUdiskEntryView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public class XunleiDownloadActivity extends AppCompatActivity implements View.OnClickListener, IUdiskEntryView {

    private LinearLayout back;
    private LinearLayout bindStatusLinear;
    private LinearLayout unBindStatusLinear;
    private TextView tipTxt;
    private TextView accountStatusTxt;

    private LinearLayout codeLinear;
    private GetDeviceInfoPresenter getDeviceInfoPresenter;
    private TextView codeTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_remote_download);
        initView();
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        bindStatusLinear = (LinearLayout) findViewById(R.id.bindStatusLinear);
        unBindStatusLinear = (LinearLayout) findViewById(R.id.unBindStatusLinear);
        tipTxt = (TextView) findViewById(R.id.tipTxt);
        accountStatusTxt = (TextView) findViewById(R.id.accountStatusTxt);
        codeLinear = (LinearLayout) findViewById(R.id.codeLinear);
        back.setOnClickListener(this);
        codeTxt = (TextView) findViewById(R.id.codeTxt);
    }

    private void initData() {
        getDeviceInfoPresenter = new GetDeviceInfoPresenter(this, this);
        // The request is made only when connection info exists. Otherwise a toast is shown and the
        // panels keep their layout defaults.
        if (null != LoginManger.getConnectDeviceInfo()) {
            getDeviceInfoPresenter.onGetDeviceInfo(LoginManger.getConnectDeviceInfo().getSerial());
        } else {
            Toast.makeText(this, "无法获取数据，请保证设备已经连接", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onGettingDeviceInfo() {
        // Hides every panel until a result arrives, so stale status is never shown while loading.
        bindStatusLinear.setVisibility(View.GONE);
        unBindStatusLinear.setVisibility(View.GONE);
        tipTxt.setVisibility(View.GONE);
        accountStatusTxt.setVisibility(View.GONE);
        codeLinear.setVisibility(View.GONE);
    }

    @Override
    public void onGettingDeviceInfoError(String desc) {
        bindStatusLinear.setVisibility(View.GONE);
        unBindStatusLinear.setVisibility(View.GONE);
        tipTxt.setVisibility(View.GONE);
        accountStatusTxt.setVisibility(View.GONE);
        codeLinear.setVisibility(View.GONE);
    }

    @Override
    public void onGettingDeviceInfoScuuess(IBigDeviceDetail deviceDetail) {
        // 0 is treated as not bound: the code panel shows getXwareName(). Any other value shows
        // the same name as the bound account status.
        if (deviceDetail.getXware() == 0) {
            codeLinear.setVisibility(View.VISIBLE);
            tipTxt.setVisibility(View.GONE);
            accountStatusTxt.setVisibility(View.GONE);
            bindStatusLinear.setVisibility(View.GONE);
            unBindStatusLinear.setVisibility(View.VISIBLE);
            codeTxt.setText(deviceDetail.getXwareName());
        } else {
            tipTxt.setVisibility(View.VISIBLE);
            accountStatusTxt.setVisibility(View.VISIBLE);
            accountStatusTxt.setText(deviceDetail.getXwareName());
            codeLinear.setVisibility(View.GONE);
            unBindStatusLinear.setVisibility(View.GONE);
            bindStatusLinear.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The album callbacks are part of IUdiskEntryView and do nothing here.
     */
    @Override
    public void onGetAlbumSuccess(List<List<FileInfo>> list) {

    }

    @Override
    public void onGetAlbumError(String msg) {

    }

    @Override
    protected void onDestroy() {
        // Removes the registration made by GlobalApplication.addActivity in onCreate.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
