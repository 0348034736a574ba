/*
 * Drives the home screen, which shows the connected storage device's name, connection state and
 * capacity bar, four media-category shortcuts, and the list of recently browsed files. Most of its
 * state comes from static fields on GlobalApplication: the device list, the current device and the
 * connect type. EventBus events delivered on the main thread redraw parts of the screen, and
 * onResume flushes pending recent files into RecentRecordManager before reloading the list for the
 * connected serial. The disconnect flow goes from the esc dialog to the presenter, which answers
 * through escSuccess or escError. onCreateView must run before any handler, because it assigns
 * every view field and registers with EventBus.
 */
package com.quarolor.quarolor.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.activity.UdiskDetailActivity;
import com.quarolor.quarolor.filetypemanager.activity.DocListTypeActivity;
import com.quarolor.quarolor.filetypemanager.activity.MusicListTypeActivity;
import com.quarolor.quarolor.filetypemanager.activity.PhotoAlbumActivity;
import com.quarolor.quarolor.filetypemanager.activity.VideoListTypeActivity;
import com.quarolor.quarolor.homesearch.activity.SearchMsgActivity;
import com.quarolor.quarolor.main.activity.CurrentDiskDetailActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.main.adapter.RecentBrowser2Adapter;
import com.quarolor.quarolor.main.adapter.RecentBrowserAdapter;
import com.quarolor.quarolor.main.eventbus.DeleteItemRecordEventBus;
import com.quarolor.quarolor.main.eventbus.RefreshMainUIEventBus;
import com.quarolor.quarolor.main.presenter.MainContract;
import com.quarolor.quarolor.main.presenter.MainPresenter;
import com.quarolor.quarolor.zxing.activity.CaptureActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.BaseMediaFile;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.callback.AudioPlayerEventBus;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.StringColorUtils;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;
import com.quarolor.webdav.EventBus.NotifyDiskUIEventBus;
import com.quarolor.webdav.EventBus.RefreshDevcieDetailEventBus;
import com.quarolor.webdav.EventBus.ToConnectDeviceEvent;
import com.quarolor.webdav.recentrecord.RecentBean;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for every tappable view on the screen, as the recent-list item listener
 * and as the presenter's view, so all user input and presenter callbacks land in this one object.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, RecentBrowserAdapter.OnViewItemClikListener, MainContract.View {
    private View rootView;
    private LinearLayout addDeviceLinear;
    private ImageView musicPlayImg;
    private View homeView;
    private View toolBarView;
    private View deviceLayout;
    private View noDeviceLinear;
    /**
     * Set to true only in onCreateView, after the layout is inflated; it is one of the three
     * conditions lazyload checks.
     */
    private boolean isPrepared;
    /**
     * Becomes true the first time lazyload passes its gate, so the gated part runs at most once
     * per fragment instance.
     */
    private boolean mHasLoadOnce;
    private RecyclerView recentBrowserRecyle;
    private TextView deviceName, connectionStatus, capacityAll, capacityUse, noRecentBrowserTxt;
    private ProgressBar connectionRaw;
    private LinearLayout deviceDetailLinear;
    /**
     * Replaced by a new instance each time the recent list is reloaded or cleared, rather than
     * refreshed in place.
     */
    private RecentBrowser2Adapter adapter;
    private FrameLayout picture_linear, video_linear, audio_linear, document_linear;
    /**
     * Null until getRecentBrowser or the clear dialog fetches it. insertToDb dereferences it, so
     * it must be assigned first.
     */
    private RecentRecordManager manager;
    /**
     * After getRecentBrowser runs, this holds the same list object as mList, so clearing mList
     * empties this too.
     */
    private List<RecentBean> mRecentBeans = new ArrayList<>();
    /**
     * Its size decides whether the clear button opens the confirm dialog or only shows a "no
     * records" toast.
     */
    private List<RecentBean> mList = new ArrayList<>();
    private ImageView clearAllRecordTxt;
    private ImageView menuImage;
    /**
     * Both dialogs are built anew on each tap. These fields only hold the most recent instance.
     */
    private UDiskTextViewDialog deleteRecoredDialog, escDialog;
    private ImageView escImg;
    private ImageView searchImg;
    private View recentView;
    /**
     * Created at the end of onCreateView; the esc dialog's confirm button is the only caller shown
     * here.
     */
    private MainContract.Presenter mPreseneter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.i("ScanDevice", " main fragment on create view ");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // EventBus throws if the same subscriber registers twice. The view can be recreated while
        // the instance stays registered, because unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before lazyload runs, or its gate would reject the call.
        isPrepared = true;
        initView();
        lazyload();
        // Reads musicPlayImg, so it can only run after initView has assigned it.
        showOrHideAudioPLayer();
        mPreseneter = new MainPresenter(this);
        return rootView;
    }

    /**
     * Looks up every view in rootView and wires this fragment as their click listener. It must run
     * before any handler, since each handler touches these fields without a null check.
     */
    private void initView() {
        homeView = (View) rootView.findViewById(R.id.homeView);
        homeView.setOnClickListener(this);
        deviceDetailLinear = (LinearLayout) rootView.findViewById(R.id.deviceDetailLinear);
        musicPlayImg = (ImageView) rootView.findViewById(R.id.musicPlayImg);
        searchImg = (ImageView) rootView.findViewById(R.id.searchImg);
        deviceLayout = (View) rootView.findViewById(R.id.deviceLayout);
        deviceLayout.setOnClickListener(this);
        toolBarView = (View) rootView.findViewById(R.id.toolBarView);
        toolBarView.setOnClickListener(this);
        noDeviceLinear = (View) rootView.findViewById(R.id.noDeviceLinear);
        recentBrowserRecyle = (RecyclerView) rootView.findViewById(R.id.recentBrowserRecyle);
        deviceName = (TextView) rootView.findViewById(R.id.deviceName);
        connectionStatus = (TextView) rootView.findViewById(R.id.connectionStatus);
        capacityAll = (TextView) rootView.findViewById(R.id.capacityAll);
        capacityUse = (TextView) rootView.findViewById(R.id.capacityUse);
        connectionRaw = (ProgressBar) rootView.findViewById(R.id.connectionRaw);
        addDeviceLinear = (LinearLayout) rootView.findViewById(R.id.addDeviceLinear);
        noRecentBrowserTxt = (TextView) rootView.findViewById(R.id.noRecentBrowserTxt);
        picture_linear = (FrameLayout) rootView.findViewById(R.id.picture_linear);
        audio_linear = (FrameLayout) rootView.findViewById(R.id.audio_linear);
        video_linear = (FrameLayout) rootView.findViewById(R.id.video_linear);
        document_linear = (FrameLayout) rootView.findViewById(R.id.document_linear);
        clearAllRecordTxt = (ImageView) rootView.findViewById(R.id.clearAllRecordTxt);
        menuImage = (ImageView) rootView.findViewById(R.id.menuImage);
        recentView = rootView.findViewById(R.id.recentView);
        escImg = (ImageView) rootView.findViewById(R.id.escImg);
        escImg.setOnClickListener(this);
        addDeviceLinear.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        musicPlayImg.setOnClickListener(this);
        deviceDetailLinear.setOnClickListener(this);
        picture_linear.setOnClickListener(this);
        audio_linear.setOnClickListener(this);
        video_linear.setOnClickListener(this);
        document_linear.setOnClickListener(this);
        clearAllRecordTxt.setOnClickListener(this);
        connectionStatus.setOnClickListener(this);
        // Stops the list from handling nested scrolling itself, so scroll gestures on it are left
        // to the enclosing layout.
        recentBrowserRecyle.setNestedScrollingEnabled(false);
        noDeviceLinear.setOnClickListener(this);

        // The list gets a vertical layout manager and an empty adapter here. getRecentBrowser
        // later swaps in a filled adapter.
        recentBrowserRecyle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecentBrowser2Adapter(getContext());
        recentBrowserRecyle.setAdapter(adapter);
        // menuImage is made focusable even in touch mode and asks for focus, so it holds focus
        // when the screen first shows instead of another view.
        menuImage.setFocusable(true);
        menuImage.setFocusableInTouchMode(true);
        menuImage.requestFocus();
        menuImage.setOnClickListener(this);

    }

    @Override
    public void lazyload() {
        // Runs its body only when the view is ready (isPrepared), the fragment is visible
        // (isVisible from BaseFragment) and no earlier call has passed. For example, the call from
        // onCreateView while isVisible is false returns early and leaves mHasLoadOnce false, so a
        // later call can still pass.
        LogUtils.i("fragment", "main fragment lazyload " + isPrepared + "  " + isVisible + "  " + mHasLoadOnce);
        if (!isPrepared || !isVisible || mHasLoadOnce) {
            return;
        }
        mHasLoadOnce = true;
    }

    @Override
    public void onClick(View v) {
        // Most branches first post HideAudioPlayerEventBus to close the player panel. Those that
        // open a browsing screen then require GlobalApplication.mCurrentConnectDevice to be set,
        // and otherwise show a toast saying no disk is connected.
        switch (v.getId()) {
            case R.id.menuImage:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    startToOtherActivity(getActivity(), CurrentDiskDetailActivity.class);
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.musicPlayImg:
                // Assumes the host is MainActivity. A null activity, which happens when the
                // fragment is detached, skips the toggle.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    if (activity.isAudioPLayerShow()) {
                        activity.hideAudioPlayer();
                    } else {
                        // Sets the global flag before asking the activity to show the player.
                        GlobalApplication.isNeedTOShowing = true;
                        LogUtils.i("tips", " on progress 4444");
                        activity.showAudioPlayer();
                    }
                }
                break;
            case R.id.homeView:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                break;
            case R.id.clearAllRecordTxt:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                // Tests the list from the last load rather than the database, so the result
                // reflects what getRecentBrowser last fetched.
                if (mList != null && mList.size() > 0) {
                    deleteRecentRecorder();

                } else {
                    Toast.makeText(getActivity(), "无最近浏览记录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.picture_linear:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    startActivity(new Intent(getActivity(), PhotoAlbumActivity.class));
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.video_linear:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    startToOtherActivity(getActivity(), VideoListTypeActivity.class);
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.toolBarView:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                break;
            case R.id.escImg:
                // Unlike the other buttons, escImg does not hide the player. The confirm dialog
                // only appears while a device is connected.
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    setEscDialog();
                } else {
                    Toast.makeText(getContext(), "无设备", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.searchImg:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    startActivity(new Intent(getActivity(), SearchMsgActivity.class));
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.addDeviceLinear:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                // Adding a device does not need a connection; this branch and noDeviceLinear both
                // open CaptureActivity.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            // Tapping the device panel only hides the player.
            case R.id.deviceLayout:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());

                break;
            case R.id.noDeviceLinear:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.audio_linear:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    startToOtherActivity(getActivity(), MusicListTypeActivity.class);
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.document_linear:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    startToOtherActivity(getActivity(), DocListTypeActivity.class);
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.deviceDetailLinear:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    // Passes the current device object to UdiskDetailActivity.newIntent.
                    startActivity(UdiskDetailActivity.newIntent(getActivity(), GlobalApplication.mCurrentConnectDevice));
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.connectionStatus:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                // Acts only when nothing is connected. It posts ToConnectDeviceEvent for some
                // other subscriber to start a connection.
                if (GlobalApplication.mCurrentConnectDevice == null) {
                    EventBus.getDefault().post(new ToConnectDeviceEvent());
                }
                break;
        }
    }

    /**
     * Builds a fresh non-cancelable confirm dialog. The cancel listener is empty because
     * setClickButtonDismiss(true) lets either button close the dialog. Only the confirm button
     * starts the disconnect, through deviceEsc.
     */
    private void setEscDialog() {
        escDialog = new UDiskTextViewDialog(getActivity(), 2);
        escDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        escDialog.setClickButtonDismiss(true);
        escDialog.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        escDialog.setContent(getResources().getString(R.string.esc_hint));
        escDialog.setCancelable(false);
        escDialog.setTitleContent(getResources().getString(R.string.safe_exit));
        escDialog.setLeftBtn(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        escDialog.setRightBtn(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deviceEsc();
            }
        });

        escDialog.show();
    }

    /**
     * The outcome comes back asynchronously through escSuccess or escError.
     */
    private void deviceEsc() {
        mPreseneter.esc();
    }


    /**
     * This override, like onCreate, onStart, onPause, onStop, onDestroyView and onDetach below,
     * only logs the lifecycle step and calls super.
     */
    @Override
    public void onAttach(Context context) {
        LogUtils.i("fragment", "main fragment on attach ");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i("fragment", "main fragmnet on create ");
        super.onCreate(savedInstanceState);
    }

    /**
     * Redraws the device panel from global state. An empty or null device list shows the no-device
     * panel. Otherwise the panel is shown and filled according to whether a device is current and,
     * if so, its connectType. For example, a non-empty list with a current device and connectType
     * Init shows escImg and runs setStorage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMainUIEventBus(RefreshMainUIEventBus eventBus) {
        LogUtils.i("ScanDevice", " refrehs main event bus");

        if (GlobalApplication.deviceInfos != null && GlobalApplication.deviceInfos.getData() != null && GlobalApplication.deviceInfos.getData().size() > 0) {
            deviceLayout.setVisibility(View.VISIBLE);
            noDeviceLinear.setVisibility(View.GONE);
            if (GlobalApplication.mCurrentConnectDevice != null) {
                // outLane hides the esc button, shows the Wi-Fi-on icon and fills capacity through
                // setNetWorkStorage.
                if (GlobalApplication.connectType == ConnectType.outLane) {
                    escImg.setVisibility(View.GONE);
                    menuImage.setImageResource(R.mipmap.wifion);
                    setNetWorkStorage();
                } else if (GlobalApplication.connectType == ConnectType.Init) {
                    escImg.setVisibility(View.VISIBLE);
                    setStorage();
                    String ssid = GlobalApplication.mCurrentConnectDevice.getRouterSsid();
                    if (ssid != null && !TextUtils.equals("", ssid) && ssid.length() > 0) {
                        menuImage.setImageResource(R.mipmap.wifion);
                    } else {
                        menuImage.setImageResource(R.mipmap.wifioff);
                    }
                } else if (GlobalApplication.connectType == ConnectType.unLine) {
                    escImg.setVisibility(View.GONE);
                    menuImage.setImageResource(R.mipmap.wifioff);
                    deviceName.setText(getActivity().getResources().getString(R.string.DM_Sidebar_Unconnect));
                    connectionStatus.setBackground(getResources().getDrawable(R.drawable.un_connection_bg));
                    connectionStatus.setText(getActivity().getResources().getString(R.string.dis_connected));
                    long total = 0, free = 0;
                    String s = String.format("%.2f", (total - free) * 1.0 / 1024 / 1024) + "GB";
                    String data = String.format("%.2f", (total * 1.0) / 1024 / 1024);
                    String canused = String.format("%.2f", (free * 1.0) / 1024 / 1024);
                    capacityAll.setText(StringColorUtils.getString("总容量", data, "GB"));
                    capacityUse.setText(StringColorUtils.getString("已用", canused, "GB"));

                    double userF = ((total - free) * 1.0) / 1024 / 1024;

                    double totalF = (total * 1.0) / 1024 / 1024;
                    DecimalFormat df = new DecimalFormat("0.00");
                    double result = Double.valueOf(df.format(100 * userF / totalF));
                    connectionRaw.setProgress(0);

                } else if (GlobalApplication.connectType == ConnectType.noDevice) {
                    escImg.setVisibility(View.GONE);
                    menuImage.setImageResource(R.mipmap.wifioff);
                    deviceLayout.setVisibility(View.GONE);
                    noDeviceLinear.setVisibility(View.VISIBLE);
                }
            } else {
                escImg.setVisibility(View.GONE);
                menuImage.setImageResource(R.mipmap.wifioff);
                deviceName.setText(getActivity().getResources().getString(R.string.DM_Sidebar_Unconnect));
                connectionStatus.setBackground(getResources().getDrawable(R.drawable.un_connection_bg));
                connectionStatus.setText(getActivity().getResources().getString(R.string.dis_connected));
                long total = 0, free = 0;
                String s = String.format("%.2f", (total - free) * 1.0 / 1024 / 1024) + "GB";
                String data = String.format("%.2f", (total * 1.0) / 1024 / 1024);
                String canused = String.format("%.2f", (free * 1.0) / 1024 / 1024);
                capacityAll.setText(StringColorUtils.getString("总容量", data, "GB"));
                capacityUse.setText(StringColorUtils.getString("可用", canused, "GB"));

                double userF = ((total - free) * 1.0) / 1024 / 1024;

                double totalF = (total * 1.0) / 1024 / 1024;
                DecimalFormat df = new DecimalFormat("0.00");
                double result = Double.valueOf(df.format(100 * userF / totalF));
                connectionRaw.setProgress(0);
            }
        } else {
            // Nothing to show, so the esc button and device panel are hidden and the add-device
            // prompt appears.
            escImg.setVisibility(View.GONE);
            deviceLayout.setVisibility(View.GONE);
            noDeviceLinear.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both globals must be non-null, because setDeviceInfo dereferences deviceMoreDetailMsg and
     * reads it without further checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceDetailInfoEventBus(RefreshDevcieDetailEventBus eventBus) {
        if (GlobalApplication.deviceMoreDetailMsg != null && GlobalApplication.mCurrentConnectDevice != null) {
            setDeviceInfo();
        }

    }

    /**
     * Any non-null player event re-evaluates whether the music icon should show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayerEventBus(AudioPlayerEventBus eventBus) {
        if (eventBus != null) {
            showOrHideAudioPLayer();
        }
    }

    /**
     * The icon is shown only when the host MainActivity, its audio player, the player's service
     * and active playback all exist. Any missing link hides it. For example, a paused service
     * hides it.
     */
    private void showOrHideAudioPLayer() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            if (activity.getmAudioPlayer() != null) {
                if (activity.getmAudioPlayer().mService != null) {
                    if (activity.getmAudioPlayer().mService.isPlaying()) {
                        musicPlayImg.setVisibility(View.VISIBLE);
                    } else {
                        musicPlayImg.setVisibility(View.GONE);
                    }
                } else {
                    musicPlayImg.setVisibility(View.GONE);
                }

            } else {
                musicPlayImg.setVisibility(View.GONE);
            }
        } else {
            musicPlayImg.setVisibility(View.GONE);

        }
    }


    /**
     * Fills the panel for an outLane connection. The name is the device SSID, or else the serial's
     * last six characters. A serial under six characters, or a null one, throws inside the try and
     * leaves the name empty.
     */
    private void setNetWorkStorage() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getDeviceSsid())) {
                deviceName.setText(GlobalApplication.mCurrentConnectDevice.getDeviceSsid());
            } else {
                try {
                    deviceName.setText(GlobalApplication.mCurrentConnectDevice.getSerial().substring(GlobalApplication.mCurrentConnectDevice.getSerial().length() - 6, GlobalApplication.mCurrentConnectDevice.getSerial().length()));
                } catch (Exception e) {
                    deviceName.setText("");
                }
            }
            connectionStatus.setBackground(getResources().getDrawable(R.drawable.connect_bg));
            connectionStatus.setText(getActivity().getResources().getString(R.string.out_connect_status));
            // Capacity strings are parsed as longs and divided by 1024 twice to give GB, so they
            // are read as KiB counts. A non-numeric string makes Long.valueOf throw
            // NumberFormatException out of this method. Empty strings keep the value 0.
            long total = 0, free = 0;


            if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getCapacity())) {
                total = Long.valueOf(GlobalApplication.mCurrentConnectDevice.getCapacity());


            }
            if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getFreeSpace())) {
                free = Long.valueOf(GlobalApplication.mCurrentConnectDevice.getFreeSpace());
            }

            // The used size in KiB is multiplied by 1024 before formatting. The result must split
            // on a single space into exactly two parts, number and unit; otherwise the defaults
            // "0.00G" and "GB" are shown.
            String usedInfo = Utils.getLegibilityFileSize((total - free) * 1024);
            String totolInfo = String.format("%.2f", (total * 1.0) / 1024 / 1024);

            String usedIsze = "0.00G", unit = "GB";
            if (!TextUtils.isEmpty(usedInfo)) {
                String str[] = usedInfo.split(" ");
                if (str != null && str.length == 2) {
                    usedIsze = str[0];
                    unit = str[1];
                }
            }
            capacityAll.setText(StringColorUtils.getString("总容量", totolInfo, "GB"));
            capacityUse.setText(StringColorUtils.getString("已用", usedIsze, unit));

            double userF = ((total - free) * 1.0) / 1024 / 1024;

            double totalF = (total * 1.0) / 1024 / 1024;
            // Locale.US symbols make the formatter emit '.' as the decimal separator. A
            // comma-decimal locale would produce "50,00", which Double.valueOf cannot parse.
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            double result = Double.valueOf(df.format(100 * userF / totalF));
            // Worked example: capacity 2097152 and free 1048576 give totalF 2.0 and userF 1.0, so
            // 100 * 1.0 / 2.0 = 50.00 and the bar is set to 50. The int cast truncates, so 49.99
            // becomes 49.
            connectionRaw.setProgress((int) result);

        }
    }

    /**
     * Same steps as setNetWorkStorage, for the Init connection type, except that status reads
     * Connected and the labels are localized. It does not null-check the current device, because
     * its only caller runs it inside a branch that already did.
     */
    private void setStorage() {
        if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getDeviceSsid())) {
            deviceName.setText(GlobalApplication.mCurrentConnectDevice.getDeviceSsid());
        } else {
            try {
                deviceName.setText(GlobalApplication.mCurrentConnectDevice.getSerial().substring(GlobalApplication.mCurrentConnectDevice.getSerial().length() - 6, GlobalApplication.mCurrentConnectDevice.getSerial().length()));
            } catch (Exception e) {
                deviceName.setText("");
            }

        }
        connectionStatus.setBackground(getResources().getDrawable(R.drawable.connect_bg));
        connectionStatus.setText(getActivity().getResources().getString(R.string.Connected));
        // The used amount is total - free, and that difference is what the bar and the "已用"
        // label show.
        long total = 0, free = 0;
        if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getCapacity())) {
            total = Long.valueOf(GlobalApplication.mCurrentConnectDevice.getCapacity());
        }
        if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getFreeSpace())) {
            free = Long.valueOf(GlobalApplication.mCurrentConnectDevice.getFreeSpace());
        }
        Log.i("Error", "total :" + total + "used :" + free);
        String s = String.format("%.2f", (free * 1.0) / 1024 / 1024);
        String data = String.format("%.2f", (total * 1.0) / 1024 / 1024);
        String usedInfo = Utils.getLegibilityFileSize((total - free) * 1024);
        String usedSize = "0.00", unit = "GB";
        if (!TextUtils.isEmpty(usedInfo)) {
            String str[] = usedInfo.split(" ");
            if (str != null && str.length == 2) {
                usedSize = str[0];
                unit = str[1];
            }
        }
        // Only country code CN gets the Chinese labels. Any other country, including other
        // Chinese-language regions, gets the English labels from getEnString.
        if (getActivity().getResources().getConfiguration().locale.getCountry().equals("CN")) {
            capacityAll.setText(StringColorUtils.getString("总容量", data, "GB"));
            capacityUse.setText(StringColorUtils.getString("已用", usedSize, unit));
        } else {
            capacityAll.setText(StringColorUtils.getEnString(data, "GB in total"));
            capacityUse.setText(StringColorUtils.getEnString(usedSize, " " + unit + " used"));
        }
        double userF = ((total - free) * 1.0) / 1024 / 1024;
        double totalF = (total * 1.0) / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        LogUtils.i("MEASURE", "data  " + (100 * userF / total));

        LogUtils.i("newData", "data :" + df.format(100 * userF / totalF));
        // Formats with the US decimal separator and parses the result back; the int cast then
        // drops the fraction before setProgress.
        double result = Double.valueOf(df.format(100 * userF / totalF));
        connectionRaw.setProgress((int) result);
    }

    /**
     * Fills the panel from the detail message's preformatted strings rather than from numbers.
     * Capacity loses its last two characters, so "931.5GB" shows as "931.5". Used capacity is
     * split into number and two-character unit, so "120.3GB" becomes "120.3" and "GB". When a
     * string is empty, the zero-based defaults "0.00" are shown.
     */
    private void setDeviceInfo() {
        long total = 0, used = 0;
        Log.i("Error", "total :" + total + "used :" + used);
        String data = String.format("%.2f", (total * 1.0) / 1024 / 1024);

        if (!TextUtils.isEmpty(GlobalApplication.deviceMoreDetailMsg.getCapacity())) {
            data = GlobalApplication.deviceMoreDetailMsg.getCapacity().substring(0, GlobalApplication.deviceMoreDetailMsg.getCapacity().length() - 2);
        }
        String canused = String.format("%.2f", (total - used) * 1.0 / 1024 / 1024);
        String unit = "GB";
        if (!TextUtils.isEmpty(GlobalApplication.deviceMoreDetailMsg.getUsedCapacity())) {
            canused = GlobalApplication.deviceMoreDetailMsg.getUsedCapacity().substring(0, GlobalApplication.deviceMoreDetailMsg.getUsedCapacity().length() - 2);
            unit = GlobalApplication.deviceMoreDetailMsg.getUsedCapacity().substring(GlobalApplication.deviceMoreDetailMsg.getUsedCapacity().length() - 2);
        }
        if (getActivity().getResources().getConfiguration().locale.getCountry().equals("CN")) {
            capacityAll.setText(StringColorUtils.getString("总容量", data, "GB"));
            capacityUse.setText(StringColorUtils.getString("已用", canused, unit));
        } else {
            capacityAll.setText(StringColorUtils.getEnString(data, "GB in total"));
            capacityUse.setText(StringColorUtils.getEnString(canused, unit + " used"));
        }
        // The percentage string is parsed as a double and truncated to an int for the bar, so
        // "37.8" becomes 37.
        double result = Double.valueOf(GlobalApplication.deviceMoreDetailMsg.getCapacityPercent());
        connectionRaw.setProgress((int) result);

        // An exact, case-sensitive "online" status lights the Wi-Fi icon; any other value shows it
        // off.
        if (GlobalApplication.deviceMoreDetailMsg.getStatus().equals("online")) {
            menuImage.setImageResource(R.mipmap.wifion);
        } else {
            menuImage.setImageResource(R.mipmap.wifioff);
        }
    }

    /**
     * A record deleted elsewhere triggers a full reload, which also flushes any pending recent
     * files first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteRecordEventBus(DeleteItemRecordEventBus eventBus) {
        getRecentBrowser();
    }

    @Override
    public void onStart() {
        LogUtils.i("fragment", "main fragmnet on start ");
        super.onStart();
    }

    /**
     * The device panel's visibility here depends only on the device list, not on the connect type.
     * The recent list is reloaded on every resume.
     */
    @Override
    public void onResume() {
        LogUtils.i("fragment", "main fragment on resume ");
        super.onResume();
        if (GlobalApplication.deviceInfos != null && GlobalApplication.deviceInfos.getData() != null && GlobalApplication.deviceInfos.getData().size() > 0) {
            deviceLayout.setVisibility(View.VISIBLE);
            noDeviceLinear.setVisibility(View.GONE);
        } else {
            deviceLayout.setVisibility(View.GONE);
            noDeviceLinear.setVisibility(View.VISIBLE);
        }

        if (GlobalApplication.mCurrentConnectDevice != null) {
            // Storage info is requested only when a device is current and a current URL is known.
            if (!TextUtils.isEmpty(Utils.getCurrentUrl())) {
                getStorageInfo();
            }

        }
        getRecentBrowser();
    }

    /**
     * With a device connected, it first writes pending recent files to the database, then clears
     * the global recent image and audio lists and loads the records stored for the connected
     * serial. With no device it only shows the empty state. Any exception from those view calls is
     * swallowed.
     */
    public void getRecentBrowser() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // The manager fetched here is the one insertToDb and the clear dialog use, so this
            // call must come before insertToDb.
            manager = RecentRecordManager.getInstance(getActivity());
            insertToDb();
            // The pending recent-file list is emptied once insertToDb has written it.
            if (GlobalApplication.getUpdateRecentFile() != null) {
                GlobalApplication.getUpdateRecentFile().clear();
            }
            GlobalApplication.recentImages.clear();
            GlobalApplication.recentAudios.clear();
            // The serial comes from LoginManger.getConnectDeviceInfo(), not from
            // GlobalApplication.mCurrentConnectDevice.
            String deviceId = LoginManger.getConnectDeviceInfo().getSerial();
            List<RecentBean> list = manager.getRecentBrowers(deviceId);
            // Both fields now refer to the same list returned by the manager.
            mRecentBeans = list;
            mList = list;
            if (list != null && list.size() > 0) {
                recentBrowserRecyle.setVisibility(View.VISIBLE);
                noRecentBrowserTxt.setVisibility(View.GONE);
                recentView.setVisibility(View.GONE);
                // A new adapter is attached before refresh, so rows from the previous load are not
                // reused.
                adapter = new RecentBrowser2Adapter(getContext());
                recentBrowserRecyle.setAdapter(adapter);
                adapter.refresh(list);
                for (int i = 0; i < list.size(); i++) {
                    Log.i("record", "data :" + list.get(i).getPath() + " name :" + list.get(i).getName() + " type :" + list.get(i).getFileType());
                }

            } else {
                recentBrowserRecyle.setVisibility(View.GONE);
                noRecentBrowserTxt.setVisibility(View.VISIBLE);
                recentView.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                recentBrowserRecyle.setVisibility(View.GONE);
                noRecentBrowserTxt.setVisibility(View.VISIBLE);
                recentView.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }


    private void getStorageInfo() {

    }


    @Override
    public void onPause() {
        LogUtils.i("fragment", "main fragmnet on pause ");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.i("fragment", "main framgnet on stop");
        super.onStop();
    }

    /**
     * Unregistering stops EventBus from calling this fragment's handlers once it is destroyed. The
     * presenter's detechView is called before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        LogUtils.i("fragment", "main fragmnet on destroy ");
        EventBus.getDefault().unregister(this);
        mPreseneter.detechView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.i("fragment", "main fragmnet on destroy view");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils.i("fragment", "main fragment on detach");
        super.onDetach();
    }

    /**
     * Converts each pending BaseMediaFile into a RecentBean and inserts it through manager.
     * MediaFile entries get type "5", and their path is reduced by Uri.parse to its path part,
     * dropping any scheme and host. All other entries get type "2" and keep their path as stored.
     * Each bean uses the file's time for both time and lastModify.
     */
    private void insertToDb() {
        // An exception on one entry skips that entry and is ignored. The remaining entries are
        // still written.
        try {
            List<BaseMediaFile> rencentBeans = GlobalApplication.getUpdateRecentFile();
            if (rencentBeans != null && rencentBeans.size() > 0) {
                for (int i = 0; i < rencentBeans.size(); i++) {
                    try {
                    RecentBean recentBean = new RecentBean();
                    if (rencentBeans.get(i) instanceof MediaFile) {
                        MediaFile mediaFile = (MediaFile) rencentBeans.get(i);
                        recentBean.setFileType("5");
                        recentBean.setSize(mediaFile.getSize());
                        recentBean.setName(mediaFile.getName());
                        recentBean.setPath(Uri.parse(mediaFile.getPath()).getPath());

                        LogUtils.i("MainFragment", "图片文件的最后浏览时间为：" + mediaFile.getTime());
                        recentBean.setTime(mediaFile.getTime());
                        recentBean.setLastModify(mediaFile.getTime());
                    } else {
                        BaseMediaFile file = rencentBeans.get(i);
                        recentBean.setFileType("2");
                        recentBean.setSize(file.getmSize());
                        recentBean.setName(file.getmName());
                        recentBean.setPath(file.getmPath());
                        recentBean.setTime(file.getTime());
                        recentBean.setLastModify(file.getTime());
                        LogUtils.i("MainFragment", "音乐文件的最后浏览时间为：" + file.getTime());
                    }
                    manager.insert(recentBean);
                    } catch (Exception e) {
                    }
                }


            }
        } catch (Exception e) {

        }


    }

    /**
     * Required by RecentBrowserAdapter.OnViewItemClikListener; tapping an item takes no action in
     * this class.
     */
    @Override
    public void onViewItem(int position) {

    }

    /**
     * Also required by the listener interface; deleting an item takes no action here.
     */
    @Override
    public void delteViewItem(int position) {

    }

    /**
     * Asks before clearing. On confirm, with a manager already present and a connected device, it
     * deletes that serial's stored records and installs a fresh empty adapter. It also clears the
     * global recent records, shows the empty state and empties mList, which also empties
     * mRecentBeans because they share one list.
     */
    private void deleteRecentRecorder() {
        deleteRecoredDialog = new UDiskTextViewDialog(getActivity(), 2);
        deleteRecoredDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        deleteRecoredDialog.setClickButtonDismiss(true);
        deleteRecoredDialog.setContent("您确认要清除最近浏览记录吗?");
        deleteRecoredDialog.setCancelable(false);
        deleteRecoredDialog.setTitleContent(getResources().getString(R.string.tip));
        deleteRecoredDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        deleteRecoredDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (manager == null) {
                    manager = RecentRecordManager.getInstance(getActivity());
                } else {
                    if (LoginManger.getConnectDeviceInfo() != null) {
                        manager.clear(LoginManger.getConnectDeviceInfo().getSerial());
                        adapter = new RecentBrowser2Adapter(getContext());
                        recentBrowserRecyle.setAdapter(adapter);
                        adapter.refresh(new ArrayList<RecentBean>());
                        GlobalApplication.clearRecentRecords();
                        noRecentBrowserTxt.setVisibility(View.VISIBLE);
                        recentView.setVisibility(View.VISIBLE);
                        recentBrowserRecyle.setVisibility(View.GONE);
                        if (mList != null) {
                            mList.clear();
                        }

                    }
                }
            }
        });
        deleteRecoredDialog.show();
    }

    /**
     * Bolts Task.call with UI_THREAD_EXECUTOR runs the body on the main thread, which the Toast
     * and the main-thread event handlers need.
     */
    @Override
    public void escSuccess() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Toast.makeText(getContext(), "退出成功", Toast.LENGTH_SHORT).show();
                // The device is removed by reference before the field is nulled. Nulling it before
                // posting RefreshMainUIEventBus makes the handler take the no-current-device path.
                // For example, a list holding only this device becomes empty, so the no-device
                // panel appears.
                GlobalApplication.deviceInfos.getData().remove(GlobalApplication.mCurrentConnectDevice);
                GlobalApplication.mCurrentConnectDevice = null;
                // connectType is reset to Init so the next connection starts from that state.
                GlobalApplication.connectType = ConnectType.Init;
                EventBus.getDefault().post(new NotifyDiskUIEventBus());
                EventBus.getDefault().post(new RefreshMainUIEventBus());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * On failure only a toast is shown on the main thread. The current device, device list and
     * connect type are left unchanged.
     */
    @Override
    public void escError() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                Toast.makeText(getContext(), "退出失败", Toast.LENGTH_SHORT).show();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
