/*
 * Shows one device's details: its SSID, its data plan and how its storage is split across file
 * categories. newIntent stores the device in a static field that onCreate reads. initData asks
 * GetFlowPresenter for the plan only when the device has a non-empty oraysn and hides the plan
 * section otherwise. initUdiskData asks GetUdiskDataPresenter for storage figures. Results come
 * back through the ILookDeviceFlowView and IGetUdiskDataView callbacks. The plan buttons open
 * BuyRemoteFlowActivity with the last loaded FlowDetail and mode 0 or 1.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.bean.FlowData;
import com.quarolor.quarolor.aboutme.bean.FlowDetail;
import com.quarolor.quarolor.aboutme.callback.IGetUdiskDataView;
import com.quarolor.quarolor.aboutme.callback.ILookDeviceFlowView;
import com.quarolor.quarolor.aboutme.presenter.GetFlowPresenter;
import com.quarolor.quarolor.aboutme.presenter.GetUdiskDataPresenter;
import com.quarolor.quarolor.aboutme.view.RoundProgressBar;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

public class UdiskDetailActivity extends AppCompatActivity implements View.OnClickListener, ILookDeviceFlowView, IGetUdiskDataView {
    public static final String TAG = UdiskDetailActivity.class.getSimpleName();
    private TextView deviceSSidTxt, pictureSizeTxt, videoSizeTxt, audioSizeTxt, documentSizeTxt, otherSizeTxt, oraysnTotalTxt, oraysnTypeTxt, updateTxt, renewTxt, diskCountTxt, timeTxt;
    private RoundProgressBar connectionRaw;
    private ProgressBar pb_progressbar;
    private LinearLayout bottomLinear, back;
    /**
     * Static, so it is shared by every instance and set only by newIntent. Starting the activity
     * without newIntent, or after the process restarts, leaves it null, and the screen then shows
     * the unknown SSID and loads nothing.
     */
    private static IBigDeviceDetail mDeviceDetail;
    /**
     * Stays null until onGetFlowSuccess, so a button tapped before then passes null to
     * BuyRemoteFlowActivity.
     */
    private FlowDetail detail;
    private GetFlowPresenter presenter;
    private GetUdiskDataPresenter getUdiskDataPresenter;
    private ProgressDialog dialog;

    public static Intent newIntent(Context context, IBigDeviceDetail deviceDetail) {
        mDeviceDetail = deviceDetail;
        Intent newIntent = new Intent(context, UdiskDetailActivity.class);
        return newIntent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_udisk_detai);
        initView();
        initData();
        initUdiskData();
        getStorageInfo();

    }

    private void initView() {
        bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
        back = (LinearLayout) findViewById(R.id.back);
        deviceSSidTxt = (TextView) findViewById(R.id.deviceSSidTxt);
        connectionRaw = (RoundProgressBar) findViewById(R.id.connectionRaw);
        pictureSizeTxt = (TextView) findViewById(R.id.pictureSizeTxt);
        videoSizeTxt = (TextView) findViewById(R.id.videoSizeTxt);
        audioSizeTxt = (TextView) findViewById(R.id.audioSizeTxt);
        documentSizeTxt = (TextView) findViewById(R.id.documentSizeTxt);
        otherSizeTxt = (TextView) findViewById(R.id.otherSizeTxt);
        oraysnTotalTxt = (TextView) findViewById(R.id.oraysnTotalTxt);
        oraysnTypeTxt = (TextView) findViewById(R.id.oraysnTypeTxt);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
        updateTxt = (TextView) findViewById(R.id.updateTxt);
        renewTxt = (TextView) findViewById(R.id.renewTxt);
        diskCountTxt = (TextView) findViewById(R.id.diskCountTxt);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        updateTxt.setOnClickListener(this);
        renewTxt.setOnClickListener(this);
        back.setOnClickListener(this);

        if (mDeviceDetail != null) {
            deviceSSidTxt.setText(mDeviceDetail.getDeviceSsid());
        } else {
            deviceSSidTxt.setText("未知");
        }
    }

    private void initData() {
        // Presence of oraysn decides whether the plan is fetched, but the request itself uses the
        // device serial.
        if (mDeviceDetail != null && !TextUtils.isEmpty(mDeviceDetail.getOraysn())) {
            presenter = new GetFlowPresenter(this);
            presenter.onGetFlow(mDeviceDetail.getSerial());
        } else {
            bottomLinear.setVisibility(View.GONE);
        }
    }

    //优盘数据
    private void initUdiskData() {
        if (mDeviceDetail != null) {
            getUdiskDataPresenter = new GetUdiskDataPresenter(this);
            getUdiskDataPresenter.getUdiskData(mDeviceDetail);
        }
    }

    /**
     * The body is empty, so calling it from onCreate has no effect.
     */
    private void getStorageInfo() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.updateTxt:
                //马上充值
                startActivity(BuyRemoteFlowActivity.newIntent(UdiskDetailActivity.this, detail, 0, mDeviceDetail.getOraysn()));
                break;
            case R.id.renewTxt:
                //马上续费
                startActivity(BuyRemoteFlowActivity.newIntent(UdiskDetailActivity.this, detail, 1, mDeviceDetail.getOraysn()));
                break;
        }
    }

    /******************************************************************************动态流量*************************************************************/
    @Override
    public void onGetFlowing() {
        // Kept in a field so that onGetFlowError, onGetFlowSuccess and onDestroy can dismiss it.
        dialog = ProgressDialog.show(UdiskDetailActivity.this, null, "正在加载...");
    }

    @Override
    public void onGetFlowError(String errorDes) {
        // On error the whole plan section and both purchase buttons are hidden, so no purchase can
        // start without plan data.
        bottomLinear.setVisibility(View.GONE);
        updateTxt.setVisibility(View.GONE);
        renewTxt.setVisibility(View.GONE);
        dialog.dismiss();
        Toast.makeText(UdiskDetailActivity.this, errorDes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetFlowSuccess(FlowDetail flowDetail) {
        dialog.dismiss();
        this.detail = flowDetail;
        showData();
    }

    private void showData() {
        try {
            // Service id "2101" is treated as a metered plan with a usage bar and a renew button.
            // Every other id is shown as unlimited with a top-up button and the purchase period.
            if (detail.getServiceid().equalsIgnoreCase("2101")) {
                //剩余流量
                oraysnTypeTxt.setText(detail.getServicename());
                // Goes negative when used flow exceeds total, and the remaining-flow text then
                // shows that negative size.
                long canUsed = detail.getTotalflow() - detail.getUsedflow();
                String usedFlow = Utils.getLegibilityFileSize(detail.getUsedflow());
                String totalFlow = Utils.getLegibilityFileSize(detail.getTotalflow());
                String canUsedFlow = Utils.getLegibilityFileSize(canUsed);
                oraysnTotalTxt.setText(canUsedFlow + getResources().getString(R.string.Available_Total) + totalFlow);
                // The division happens in long arithmetic before widening to float, so the
                // fraction is dropped: used 1 and total 3 give 100/3 = 33. A total of 0 throws
                // ArithmeticException, and the empty catch then leaves the bar and buttons
                // unchanged.
                float progress = detail.getUsedflow() * 100 / detail.getTotalflow();
                LogUtils.i("DATA", "progress " + progress);
                pb_progressbar.setProgress((int) progress);
                updateTxt.setVisibility(View.GONE);
                renewTxt.setVisibility(View.VISIBLE);
                timeTxt.setVisibility(View.GONE);
            } else {
                oraysnTypeTxt.setText(detail.getServicename());
                String usedFlow = Utils.getLegibilityFileSize(detail.getUsedflow());
                String totalFlow = Utils.getLegibilityFileSize(detail.getTotalflow());
                oraysnTotalTxt.setText("无限流量");
                pb_progressbar.setProgress(0);
                updateTxt.setVisibility(View.VISIBLE);
                renewTxt.setVisibility(View.GONE);
                // Without a purchase record, timeTxt keeps its layout text.
                if (detail.getBuy() != null) {
                    timeTxt.setText(detail.getBuy().getStarttime() + " ~ " + detail.getBuy().getExpiredtime());
                }
            }
        } catch (Exception e) {

        }

    }

    /*****************************************************************************优盘数据*************************************************************/
    @Override
    public void onGetUdiskDataing() {

    }

    @Override
    public void onGetUdiskDataError(String errorDes) {
        Toast.makeText(UdiskDetailActivity.this, errorDes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetUdiskDataSuccess(FlowData flowData) {
        try {
            // Each category follows the same rule: a null or empty value shows "0B" after the
            // label, and otherwise the server string is shown as is.
            if (!TextUtils.isEmpty(flowData.getData().getP())) {
                pictureSizeTxt.setText(getResources().getString(R.string.picture) + " " + flowData.getData().getP());
            } else {
                pictureSizeTxt.setText(getResources().getString(R.string.picture) + " 0B");
            }
            if (!TextUtils.isEmpty(flowData.getData().getV())) {
                videoSizeTxt.setText(getResources().getString(R.string.video) + " " + flowData.getData().getV());
            } else {
                videoSizeTxt.setText(getResources().getString(R.string.video) + " 0B");
            }
            if (!TextUtils.isEmpty(flowData.getData().getA())) {
                audioSizeTxt.setText(getResources().getString(R.string.audio) + " " + flowData.getData().getA());
            } else {
                audioSizeTxt.setText(getResources().getString(R.string.audio) + " 0B");
            }
            if (!TextUtils.isEmpty(flowData.getData().getFileT())) {
                documentSizeTxt.setText(getResources().getString(R.string.document) + " " + flowData.getData().getFileT());
            } else {
                documentSizeTxt.setText(getResources().getString(R.string.document) + " 0B");
            }
            if (!TextUtils.isEmpty(flowData.getData().getO())) {
                otherSizeTxt.setText(getResources().getString(R.string.other_file) + " " + flowData.getData().getO());
            } else {
                otherSizeTxt.setText(getResources().getString(R.string.other_file) + " 0B");
            }
            if (!TextUtils.isEmpty(flowData.getData().getCapacityPercent())) {
                // Double.valueOf throws NumberFormatException on a non-numeric percentage. The
                // catch below logs it and shows diskCountTxt as unknown.
                connectionRaw.setProgress(Double.valueOf(flowData.getData().getCapacityPercent()));
            } else {
                // With no percentage, the ring is reset to zero rather than left at a stale value.
                connectionRaw.setProgress(Double.valueOf(0));
            }
            // Both capacities are required. If either is missing, both halves show as unknown.
            if (!TextUtils.isEmpty(flowData.getData().getTotalCapacity()) && !TextUtils.isEmpty(flowData.getData().getUsedCapacity())) {
                diskCountTxt.setText(flowData.getData().getUsedCapacity() + " / " + flowData.getData().getTotalCapacity());
            } else {
                diskCountTxt.setText("未知" + " / " + "未知");
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "onGetUdiskDataSuccess " + e);
            diskCountTxt.setText("未知" + " / " + "未知");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a loading dialog that is still open from leaking the destroyed
        // activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
