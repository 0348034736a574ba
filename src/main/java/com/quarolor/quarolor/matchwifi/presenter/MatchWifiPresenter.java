/*
 * Presenter that drives Wi-Fi setup on a connected device over a line-based TCP link and reports
 * results to a view held only by a weak reference. loadWifiMsg connects on a background task, and
 * the connect listener sends the command currently held in SEND_COMMAND. The reply handler calls
 * back into getWifiListSuccess, connectWifiResult, forgetWifiResult or loadWifiError. SEND_COMMAND
 * is shared state, so each public action sets it before calling sendTCPData, which builds the JSON
 * body for that command. refreshPagers and restartClient tear down the session and acceptor before
 * reconnecting.
 */
package com.quarolor.quarolor.matchwifi.presenter;

import android.content.Context;
import android.os.Handler;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.quarolor.quarolor.matchwifi.bean.CurrentWifiBean;
import com.quarolor.quarolor.matchwifi.bean.ForgetWifiBean;
import com.quarolor.quarolor.matchwifi.bean.WifiListBean;
import com.quarolor.quarolor.matchwifi.handler.MatchWifiHandler;
import com.quarolor.quarolor.matchwifi.handler.RegistMatchWifiListenerHandler;
import com.quarolor.quarolor.matchwifi.module.IMatchWifiModule;
import com.quarolor.quarolor.matchwifi.module.MatchWifiModule;
import com.quarolor.quarolor.matchwifi.view.MatchWifiView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;
import com.quarolor.quarolor.utils.Constants;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MatchWifiPresenter implements IMatchWifiPresenter{
    private WeakReference<MatchWifiView> reference;
    private IMatchWifiModule mModule;
    private final String IP = Utils.getCurrentUrl();
    /**
     * TCP port on the device that registTcpClient and sendTCPData connect to.
     */
    private final int PORT = 14841;
    /**
     * First UDP port tried by registServer; it is raised in place until a bind succeeds, so it
     * holds the port actually bound.
     */
    private int SERVER_PORT = 14842;
    private InetSocketAddress inetSocket;
    private IoSession session;
    private IoConnector connector;
    private IoFuture connFuture;
    private List<WifiListBean.DataBean.ListBean> mData;
    private CurrentWifiBean mCurrentBean;
    private Context mContext;
    private Timer timer;
    private NioDatagramAcceptor acceptor;
    private final String TAG = "MatchWifiHandler";
    /**
     * Selects which JSON body sendTCPData builds; the connect, forget and load methods overwrite
     * it before each send.
     */
    public String SEND_COMMAND = Constants.MATCH_WIFI_CURRENT_WIFI_STATUS;
    /**
     * Bound to the looper of the thread that builds the presenter; it carries the delayed failure
     * toast from startExceptionTimer.
     */
    private Handler mHandler = new Handler();

    /**
     * Shows the generic failure toast when a connect or forget request gets no reply in time, then
     * stops the polling timer.
     */
    private TimerTask exceptionTimerTask = new TimerTask() {
        @Override
        public void run() {
            MatchWifiView view = reference != null ? reference.get() : null;
            if (view != null)
                view.showToast("操作失败，请重试!");
            cancelTimer();
        }
    };

    private Timer exceptionTimer;
    private MatchWifiHandler mMatchWifiHandler;

    public abstract MatchWifiView attachView();

    /**
     * attachView runs inside this constructor, before subclass field initializers, so an
     * implementation must return its view without depending on its own fields.
     */
    public MatchWifiPresenter(Context context) {
        mContext = context;
        reference = new WeakReference<>(attachView());
        mModule = new MatchWifiModule(this);
        mMatchWifiHandler = new MatchWifiHandler(this);
    }

    /**
     * Sets up a UDP listener with CRLF-delimited UTF-8 text lines up to 102400 characters and a
     * 10-second idle time.
     */
    private void registServer() {
        acceptor = new NioDatagramAcceptor();
        acceptor.setHandler(new RegistMatchWifiListenerHandler(this));
        DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
        chain.addLast("logger", new LoggingFilter());
        TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.WINDOWS.getValue(), LineDelimiter.WINDOWS.getValue());
        textLineCodecFactory.setDecoderMaxLineLength(102400);
        textLineCodecFactory.setEncoderMaxLineLength(102400);
        ProtocolCodecFilter protocolCodecFilter = new ProtocolCodecFilter(textLineCodecFactory);
        chain.addLast("codec", protocolCodecFilter);
        DatagramSessionConfig dcfg = acceptor.getSessionConfig();
        dcfg.setReuseAddress(true);
        dcfg.setReceiveBufferSize(20480);
        dcfg.setReadBufferSize(20480);
        dcfg.setIdleTime(IdleStatus.BOTH_IDLE, 10);
        int port = SERVER_PORT;
        // Walks up one port at a time until a bind succeeds: if 14842 is taken, 14843 is tried
        // next, and so on.
        while (!bindServer()) {
            SERVER_PORT += 1;
        }
        LogUtils.i(TAG, "bind server success:" + SERVER_PORT);
    }

    /**
     * Returns false instead of throwing when the port cannot be bound, so registServer can retry
     * on the next port.
     */
    private boolean bindServer() {
        boolean isSuccess = false;
        try {
            acceptor.bind(new InetSocketAddress(SERVER_PORT));
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void loadWifiMsg() {
        // Resetting the command makes the first message after connecting a current-status query.
        SEND_COMMAND = Constants.MATCH_WIFI_CURRENT_WIFI_STATUS;
        if (reference != null)
            reference.get().onLoadingWifiList();
        // Any exception from registTcpClient ends in the continuation, which shows the scan
        // error on the UI thread.
        Task.call(new Callable<Object>() {
                      @Override
                      public Object call() throws Exception {
                          registTcpClient();
                          return null;
                      }
                  }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task<Object> task) throws Exception {
                        if (task.isFaulted()) {
                            MatchWifiView view = reference != null ? reference.get() : null;
                            if (view != null)
                                view.onScanningError();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    //TCP 用于匹配Wifi
    private void registTcpClient() {
        // Disposing the old connector keeps only one live connection; clearing session forces
        // sendTCPData to take the session from the new connect future.
        if (connector != null)
            connector.dispose();
        session = null;
        connector = new NioSocketConnector();
        connector.setHandler(mMatchWifiHandler);
        // Connection attempts give up after 10 seconds.
        connector.setConnectTimeoutMillis(10 * 1000);
        DefaultIoFilterChainBuilder chain = connector.getFilterChain();
        chain.addLast("logger", new LoggingFilter());
        TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.WINDOWS.getValue(), LineDelimiter.WINDOWS.getValue());
        // TCP lines are limited to 10 KiB each way; longer replies fail in the decoder.
        textLineCodecFactory.setDecoderMaxLineLength(10 * 1024);
        textLineCodecFactory.setEncoderMaxLineLength(10 * 1024);
        ProtocolCodecFilter protocolCodecFilter = new ProtocolCodecFilter(textLineCodecFactory);
        chain.addLast("codec", protocolCodecFilter);
        // The device address is read again on each connect, so a changed current URL is picked up
        // on refresh.
        inetSocket = new InetSocketAddress(Utils.getCurrentUrl(), PORT);
        connFuture = connector.connect(inetSocket);
        connFuture.awaitUninterruptibly(1000 * 10, TimeUnit.SECONDS);
        // Once the connect future has completed, the pending command is sent with no network entry
        // or password, which suits the status and list queries.
        connFuture.addListener(new IoFutureListener() {
            @Override
            public void operationComplete(IoFuture future) {
                LogUtils.i(TAG, "timer task is running.");
                try {
                    sendTCPData(null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * bean must be non-null for the connect and forget commands, since their fields are read here;
     * pwd is only used for connect.
     */
    public void sendTCPData(WifiListBean.DataBean.ListBean bean, String pwd) throws JSONException {
        // Reconnects to the saved address only when a previous session exists and has dropped; a
        // null session falls through to the current future.
        if (session != null && !session.isConnected()) {
            LogUtils.i(TAG, "connFuture is closed ;");
            connFuture = connector.connect(inetSocket);
            connFuture.awaitUninterruptibly(1000 * 10, TimeUnit.SECONDS);
        }
        try {
            // Throws when the connect failed, in which case the scan error is shown on the UI
            // thread and nothing is sent.
            session = connFuture.getSession();
        } catch (Exception e) {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (reference != null)
                        reference.get().onScanningError();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", SEND_COMMAND);
        jsonObject.put("serial", GlobalApplication.mCurrentConnectDevice.getSerial());
        // A connect request carries the full network entry plus the password, and starts the
        // failure timeout that connectWifiResult cancels.
        if (SEND_COMMAND.equals(Constants.MATCH_WIFI_CONNET_WLAN)) {
            jsonObject.put("ssid", bean.getSsid());
            jsonObject.put("mac", bean.getMac());
            jsonObject.put("rssi", bean.getRssi());
            jsonObject.put("encrypt", bean.getEncrypt());
            jsonObject.put("tkip_aes", bean.getTkip_aes());
            jsonObject.put("password", pwd);
            jsonObject.put("record", bean.getRecord());
            cancelTimer();
            startExceptionTimer();
        } else if (SEND_COMMAND.equals(Constants.MATCH_WIFI_FORGET_WIFI)) {
            jsonObject.put("ssid", bean.getSsid());
            startExceptionTimer();
            cancelTimer();
        } else if (SEND_COMMAND.equals(Constants.MATCH_WIFI_CONNET_WLAN)) {
            cancelTimer();
        }
        LogUtils.i(TAG, "jsonObject to json:" + jsonObject.toString());
        LogUtils.i(TAG, "send TCP Data :" + jsonObject.toString());
        // Frames the message with its UTF-8 byte length as four lowercase hex digits: a 26-byte
        // body is sent as "001a" followed by the JSON, and the text codec appends CRLF.
        String lengthPrefix = String.format("%04x", jsonObject.toString().getBytes().length);
        session.write(lengthPrefix + jsonObject.toString());
    }


    @Override
    public void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            LogUtils.i(TAG, "取消定时器");
        }
        if (session != null) {
            session.closeOnFlush();
            LogUtils.i(TAG, "关闭session");
        }
        if (acceptor != null) {
            acceptor.unbind();
            LogUtils.i(TAG, "解绑acceptor");
        }

    }

    /**
     * Decodes the list reply: code 0 with a non-empty list shows the list with the last known
     * current network, an empty list shows the empty state, and any other code or unparsable reply
     * shows the scan error.
     */
    public void getWifiListSuccess(String Msg) {
        if (reference != null)
            reference.get().onDismissWifiLoading();
        Gson gson = new Gson();
        WifiListBean wifiListBean = null;
        wifiListBean = gson.fromJson(Msg, WifiListBean.class);
        if (wifiListBean != null) {
            if (wifiListBean.getCode() == 0 && wifiListBean.getData() != null) {
                if (wifiListBean.getData().getList() != null
                        && wifiListBean.getData().getList().size() != 0) {
                    if (reference != null)
                        reference.get().onLoadingWifiListSuccess(wifiListBean, mCurrentBean);
                } else {
                    if (reference != null)
                        reference.get().onScanningEmpty();
                }
            } else {
                if (reference != null)
                    reference.get().onScanningError();
            }
        } else {
            if (reference != null)
                reference.get().onScanningError();
        }
    }

    /**
     * A null cmd is stored as the text "null" because of the string concatenation.
     */
    public void changeSendCommand(String cmd) {
        if (!SEND_COMMAND.equals(cmd))
            SEND_COMMAND = "" + cmd;
    }

    public CurrentWifiBean getCurrentBean() {
        return mCurrentBean;
    }

    public void setCurrentBean(CurrentWifiBean b) {
        mCurrentBean = b;
    }

    /**
     * With no known current connection, or status 0, any entry opens the connect flow; otherwise
     * tapping the SSID that matches wan_ssid opens the current-connection dialog instead.
     */
    @Override
    public void onItemClick(WifiListBean.DataBean.ListBean bean, int position) {
        if (bean != null) {
            if (mCurrentBean == null
                    || mCurrentBean.getData() == null
                    || mCurrentBean.getData().getStatus() == 0) {
                showConnectDialog(bean);
            } else {
                if (bean.getSsid().equals(mCurrentBean.getData().getWan_ssid())) {
                    if (reference != null)
                        reference.get().checkCurrentConnectDialog(bean);
                } else {
                    showConnectDialog(bean);
                }
            }

        }
    }

    /**
     * Open networks and entries with record 1 only need confirmation; every other entry asks for a
     * password first.
     */
    private void showConnectDialog(WifiListBean.DataBean.ListBean bean) {
        if (bean.getEncrypt().equals("NONE")) {
            if (reference != null)
                reference.get().showMakeSureConnectDialog(bean);
        } else {
            if (bean.getRecord() == 1) {
                if (reference != null)
                    reference.get().showMakeSureConnectDialog(bean);
            } else {
                if (reference != null)
                    reference.get().showInputPasswordDialog(bean);
            }
        }
    }

    /**
     * Sends the connect command with an empty password on a background thread, for networks that
     * need none or have a saved record.
     */
    @Override
    public void connectWifi(final WifiListBean.DataBean.ListBean bean) {
        SEND_COMMAND = Constants.MATCH_WIFI_CONNET_WLAN;
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    sendTCPData(bean, "");
                } catch (JSONException e) {
                    LogUtils.i(TAG, "connet Wifi without password:" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Only JSONException is caught here, so other failures end the background task as faulted
     * without a log.
     */
    @Override
    public void forgetConnect(final WifiListBean.DataBean.ListBean bean) {
        SEND_COMMAND = Constants.MATCH_WIFI_FORGET_WIFI;
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    sendTCPData(bean, "");
                } catch (JSONException e) {
                    LogUtils.i(TAG, "forget wifi connect:" + e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Same as the password-free connect but passes the user's password into the request.
     */
    @Override
    public void connectWifi(final WifiListBean.DataBean.ListBean bean, final String pwd) {
        SEND_COMMAND = Constants.MATCH_WIFI_CONNET_WLAN;
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    sendTCPData(bean, pwd);
                } catch (JSONException e) {
                    LogUtils.i(TAG, "connectWifi with password: " + e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Cancels the pending failure toast first so a late timeout cannot contradict this result.
     */
    public void forgetWifiResult(String jsonString) {
        cancelExceptionTimer();
        Gson gson = new Gson();
        ForgetWifiBean bean = gson.fromJson(jsonString, ForgetWifiBean.class);
        if (bean != null && bean.getCode() == 0) {
            //成功遗忘
            if (reference != null) {
                reference.get().showToast("操作成功");
                // The view returns true when it handles the success itself; otherwise the list is
                // reloaded.
                if (!reference.get().forgetConnectSuccess())
                    refreshPagers();
            }
        } else {
            //失败
            if (reference != null)
                reference.get().showToast("操作失败，请重试！");
            // A failed forget always reloads so the list reflects the device's real state.
            refreshPagers();
        }
    }

    @Override
    public void refreshPagers() {
        LogUtils.i(TAG, "refresh pagers");
        releaseTimer();
        loadWifiMsg();
    }

    /**
     * After a connect reply, the next message sent is a list request, so a later reconnect fetches
     * the updated list.
     */
    public void connectWifiResult(String jsonString) {
        cancelExceptionTimer();
        SEND_COMMAND = Constants.MATCH_WIFI_GET_WIFI_LIST;
        Gson gson = new Gson();
        ForgetWifiBean bean = gson.fromJson(jsonString, ForgetWifiBean.class);
        // Code 0 means the device accepted the request, so only progress is shown; anything else
        // shows the failure toast and reloads.
        if (bean != null && bean.getCode() == 0) {
            if (reference != null)
                reference.get().showConnectingProgress();
        } else {
            //失败
            if (reference != null)
                reference.get().showToast("操作失败，请重试!");
            refreshPagers();
        }
    }

    /**
     * msg is not used; the view only gets the generic scan error.
     */
    public void loadWifiError(String msg) {
        cancelTimer();
        if (reference != null)
            reference.get().onScanningError();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * The first call also schedules the TimerTask on a new Timer, but cancelExceptionTimer cancels
     * it right away, so the 10-second toast comes from the handler post.
     */
    public void startExceptionTimer() {
        if (exceptionTimer == null) {
            exceptionTimer = new Timer();
            exceptionTimer.schedule(exceptionTimerTask, 1000 * 10);
        }
        cancelExceptionTimer();
        if (exceptionTimerTask != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exceptionTimerTask.run();
                }
            }, 1000 * 10);
    }

    /**
     * Removes every pending callback on mHandler, not only the timeout, so nothing else should be
     * posted to this handler.
     */
    public void cancelExceptionTimer() {
        if (exceptionTimerTask != null) {
            mHandler.removeCallbacksAndMessages(null);
            exceptionTimerTask.cancel();
        }
    }

    /**
     * Same teardown-then-reload order as refreshPagers, without the log line.
     */
    public void restartClient() {
        releaseTimer();
        loadWifiMsg();
    }
}
