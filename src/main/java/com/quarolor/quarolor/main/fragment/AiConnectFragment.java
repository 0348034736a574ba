/*
 * Fragment that shows a grid of tiles, each opening a feature screen for the currently connected
 * disk device. onCreateView inflates the layout and marks the fragment prepared, but ButterKnife
 * binding waits for lazyload. lazyload runs only when the fragment is prepared and visible
 * (isVisible comes from BaseFragment.setUserVisibleHint), and only once per view. Each click first
 * requires GlobalApplication.mCurrentConnectDevice. Backup and download also require a matching
 * ConnectType and a non-empty Utils.getCurrentUrl(); otherwise they show a toast. The fragment
 * stays registered with the default EventBus from onCreate until onDestroy.
 */
package com.quarolor.quarolor.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.activity.AudioActivity;
import com.quarolor.quarolor.aiconnect.activity.CloudDiskServiceActivity;
import com.quarolor.quarolor.aiconnect.activity.MultiScreenActiveActivity;
import com.quarolor.quarolor.aiconnect.activity.PhoneBackUpActivity;
import com.quarolor.quarolor.aiconnect.activity.RemoteDownloadActivity;
import com.quarolor.quarolor.aiconnect.view.MsgWidthCheckBoxDialog;
import com.quarolor.quarolor.matchwifi.activity.UDiskWiFiInternetSettingsActivity;
import com.quarolor.quarolor.vr.MainVrActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AiConnectFragment extends BaseFragment {


    @BindView(R.id.udiskFrame)
    FrameLayout udiskFrame;
    @BindView(R.id.downloadFrame)
    FrameLayout downloadFrame;
    @BindView(R.id.multiActiveFrame)
    FrameLayout multiActiveFrame;
    @BindView(R.id.audioFrame)
    FrameLayout audioFrame;
    @BindView(R.id.cameraFrame)
    FrameLayout cameraFrame;
    @BindView(R.id.backupFrame)
    FrameLayout backupFrame;

    /**
     * True once rootView exists. lazyload refuses to bind before then, because the visibility hint
     * can arrive before onCreateView.
     */
    private boolean isPrepared;
    /**
     * Reset to false in each onCreateView, so a recreated view gets bound again instead of keeping
     * bindings to the previous rootView.
     */
    private boolean mHasLoadOnce;
    private View rootView;
    /**
     * Kept as a field so that a second call does not open another dialog while one is still
     * showing, and so the button listeners can read its checkbox.
     */
    private MsgWidthCheckBoxDialog getNetWorkDialog;

    /**
     * Read only by checkDeviceWifiStatus. Only the value 0 leads to the network-tip dialog; -100
     * and every other value go straight to startOpera.
     */
    private int connectWifiStatus = -100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.i("fragment", "ai connect fragmnet on create view ");
        rootView = inflater.inflate(R.layout.fragment_ai_connect, container, false);
        isPrepared = true;
        mHasLoadOnce = false;
        lazyload();
        return rootView;
    }

    @Override
    public void lazyload() {
        LogUtils.i("fragment", "ai connect  fragment lazyload " + isPrepared + "  " + isVisible + "  " + mHasLoadOnce);
        if (!isPrepared || !isVisible || mHasLoadOnce) {
            return;
        }
        mHasLoadOnce = true;
        // Binding happens here rather than in onCreateView. The @BindView fields and the @OnClick
        // listener are attached only by this call, so the tiles do nothing until the fragment has
        // been visible with a view.
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.i("fragment", "ai connect fragmnet on attach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i("fragment", "ai connect fragmnet on create ");
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so it survives view recreation.
        // greenrobot needs at least one @Subscribe method on a registered object, and onSubcribe
        // provides it.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStart() {
        LogUtils.i("fragment", "ai connect fragmnet on start");
        super.onStart();
    }


    @Override
    public void onResume() {
        LogUtils.i("fragment", "ai connect fragmnet on resume ");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.i("fragment", "ai connect fragment on pause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.i("fragment", "ai connect fragment on stop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtils.i("fragment", "ai connect fragmnet on destroy view ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.i("fragment", "ai connect fragmnet on destroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        LogUtils.i("fragment", "ai connect fragmnet on detach");
        super.onDetach();
    }

    @OnClick({R.id.backupFrame, R.id.audioFrame, R.id.cameraFrame, R.id.downloadFrame,R.id.multiActiveFrame,R.id.udiskFrame})
    public void onClick(View view) {
        // Every tile needs a current device. With none, a toast asks the user to add a disk and no
        // screen is started.
        if (GlobalApplication.mCurrentConnectDevice == null) {
            Toast.makeText(getActivity(), "当前无硬盘，请添加硬盘", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.backupFrame:
                    // Backup accepts only ConnectType.Init plus a non-empty current URL; the
                    // device test repeats the outer check. Both failing cases show the same "mode
                    // not supported" toast. This branch starts the activity with a fresh Intent
                    // instead of the shared mIntent.
                    if (GlobalApplication.mCurrentConnectDevice != null
                            && GlobalApplication.connectType == ConnectType.Init) {
                        if (!TextUtils.isEmpty(Utils.getCurrentUrl())) {
                            getActivity().startActivity(new Intent(getActivity(), PhoneBackUpActivity.class));
                        } else {
                            Toast.makeText(getActivity(), "当前模式暂不支持该功能", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "当前模式暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.udiskFrame:
                    // The udisk, multi-screen, audio and camera tiles open their screens with no
                    // further checks beyond the device test above.
                    startToOtherActivity(getActivity(), CloudDiskServiceActivity.class);
                    break;
                case R.id.downloadFrame:
                    // Download accepts either ConnectType.Init or outLane, and then also needs a
                    // non-empty current URL. For example, an outLane connection with an empty URL
                    // ends in the toast.
                    if (GlobalApplication.mCurrentConnectDevice != null
                            && (GlobalApplication.connectType == ConnectType.Init
                            || GlobalApplication.connectType == ConnectType.outLane)) {
                        if (!TextUtils.isEmpty(Utils.getCurrentUrl())) {
                            startToOtherActivity(getActivity(), RemoteDownloadActivity.class);
                        } else {
                            Toast.makeText(getActivity(), "当前模式暂不支持该功能", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "当前模式暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.multiActiveFrame:
                    startToOtherActivity(getActivity(), MultiScreenActiveActivity.class);
                    break;

                case R.id.audioFrame:
                    startToOtherActivity(getActivity(), AudioActivity.class);
                    break;
                case R.id.cameraFrame:
                    startToOtherActivity(getActivity(), MainVrActivity.class);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives BaseEvent on the main thread with an empty body. Its presence is what lets the
     * register call in onCreate succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubcribe(BaseEvent baseEvent) {
    }

    /**
     * Decides, from connectWifiStatus, whether to open the screen for the tile id or to show the
     * network tip. When the status is 0 and LoginManger's tip setting is off, nothing happens at
     * all.
     */
    private void checkDeviceWifiStatus(final int id) {
        if (connectWifiStatus != -100) {
            if (connectWifiStatus != 0) {
                startOpera(id);
            } else {
                if (LoginManger.getIsShowUdiskNetWorkTip()) {
                    // A new dialog is built only when none exists or the previous one is hidden,
                    // so repeated taps do not stack dialogs.
                    if (getNetWorkDialog == null || !getNetWorkDialog.isShowing()) {

                        getNetWorkDialog = new MsgWidthCheckBoxDialog(getContext(), 2);
                        getNetWorkDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                        getNetWorkDialog.setClickButtonDismiss(true);
                        getNetWorkDialog.setMessage(getResources().getString(R.string.Scanned_and_you));
                        getNetWorkDialog.setCancelable(false);
                        getNetWorkDialog.setTitleContent(getResources().getString(R.string.Scanned));
                        getNetWorkDialog.setCheckText(getString(R.string.DM_Dialog_No_More_Warn));
                        getNetWorkDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The checkbox is stored inverted: checked turns the tip off for
                                // later calls, unchecked keeps it on. Both buttons store it the
                                // same way.
                                if (getNetWorkDialog.getChecked()) {
                                    LoginManger.setIsShowUdiskNetWorkTip(false);
                                } else {
                                    LoginManger.setIsShowUdiskNetWorkTip(true);
                                }
                            }
                        });
                        getNetWorkDialog.setRightBtn(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getNetWorkDialog.getChecked()) {
                                    LoginManger.setIsShowUdiskNetWorkTip(false);
                                } else {
                                    LoginManger.setIsShowUdiskNetWorkTip(true);
                                }
                                // The right button opens the Wi-Fi settings screen rather than the
                                // tapped feature, so the user must tap the tile again afterwards.
                                startActivity(new Intent(getActivity(), UDiskWiFiInternetSettingsActivity.class));
                            }
                        });

                        getNetWorkDialog.show();
                    }
                }
            }
        } else {
            startOpera(id);
        }
    }

    /**
     * Maps a tile id to its screen. The backupFrame, multiActiveFrame and cameraFrame cases start
     * nothing here, and unknown ids match no case.
     */
    private void startOpera(int id) {
        switch (id) {

            case R.id.backupFrame:
                break;
            case R.id.udiskFrame:
                startToOtherActivity(getActivity(), CloudDiskServiceActivity.class);
                break;
            case R.id.downloadFrame:
                startToOtherActivity(getActivity(), RemoteDownloadActivity.class);
                break;
            case R.id.multiActiveFrame:
                break;
            case R.id.audioFrame:
                startToOtherActivity(getActivity(), AudioActivity.class);
                break;
            case R.id.cameraFrame:
                break;
        }
    }

}
