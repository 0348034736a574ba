/*
 * Reads and changes the device's LAN Wi-Fi settings as length-prefixed JSON lines over a MINA TCP
 * connection. loadData opens the connection on a background thread and sends the status query, and
 * saveSettingInfo validates input, switches SEND_COMMAND to the set command and sends that. The
 * connector, connFuture, session and SEND_COMMAND are shared by these paths, so loadData must run
 * before saveSettingInfo, and getWifiInfoSuccess uses the current SEND_COMMAND to decide which
 * view callback a reply belongs to. releaseResource closes the connection.
 */
package com.quarolor.quarolor.aboutme.presenter;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.google.gson.Gson;
import com.quarolor.quarolor.aboutme.bean.GetLanWifiBean;
import com.quarolor.quarolor.aboutme.view.WifiSSIDSettingView;
import com.quarolor.quarolor.matchwifi.handler.SettingWifiSSIDHandler;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;
import com.quarolor.quarolor.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiSSIDSettingPresenter {
    private final String TAG = WifiSSIDSettingPresenter.class.getSimpleName();
    private WifiSSIDSettingView mView;
    private Context mContext;
    private Timer timer;
    /**
     * Last session taken from connFuture; sendTCPData checks it to decide whether to reconnect.
     */
    private IoSession session;
    private ConnectFuture connFuture;
    private IoConnector connector;
    /**
     * Kept so sendTCPData can reconnect to the same address.
     */
    private InetSocketAddress inetSocket;

    /**
     * 1. - 请求获取连接wifi信息命令字133
     * 2. - 请求设置连接wifi信息命令字134
     */
    private String SEND_COMMAND = Constants.SETTING_WIFI_GET_LAN_STATUS;

    // 定时器
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
        }
    };

    public WifiSSIDSettingPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Must be called before any reply or save, since getWifiInfoSuccess and checkParamter use
     * mView without a null check.
     */
    public void attachView(WifiSSIDSettingView view) {
        this.mView = view;
    }

    public void loadData() {
        // Runs on the Bolts background executor because registTcpClient blocks until the connect
        // attempt finishes.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                registTcpClient();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }


    private void registTcpClient() {
        // 创建一个socket连接
        connector = new NioSocketConnector();
        connector.setHandler(new SettingWifiSSIDHandler(this));

        DefaultIoFilterChainBuilder chain = connector.getFilterChain();
        // Added ahead of the codec, so the logger sits nearer the transport than the text-line
        // codec.
        chain.addLast("logger", new LoggingFilter());

        // UTF-8 text with CRLF as delimiter in both directions: each write gets CRLF appended and
        // each received CRLF-terminated line arrives as one message.
        TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(Charset
                .forName("UTF-8"), LineDelimiter.WINDOWS.getValue(), LineDelimiter.WINDOWS
                .getValue());
        // Lines longer than 10240 are rejected by the codec rather than split.
        textLineCodecFactory.setDecoderMaxLineLength(10240);
        textLineCodecFactory.setEncoderMaxLineLength(10240);

        ProtocolCodecFilter protocolCodecFilter = new ProtocolCodecFilter
                (textLineCodecFactory);
        chain.addLast("codec", protocolCodecFilter);

        inetSocket = new InetSocketAddress(Utils.getCurrentUrl(), Constants.UDISK_PORT);
        connFuture = connector.connect(inetSocket);
        // Blocks until the attempt ends, whether it connected or failed.
        connFuture.awaitUninterruptibly();
        try {
            // Both arguments are null because SEND_COMMAND is still the status query here, whose
            // JSON carries only cmd and serial.
            sendTCPData(null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendTCPData(String wifiName, String pwd) throws JSONException {
        // Reconnects if the last connect failed, or if an earlier session exists and is closed.
        // Otherwise the future from registTcpClient is used.
        if (!connFuture.isConnected() || (session != null && !session.isConnected())) {
            LogUtils.i(TAG, "connFuture is closed ;");
            connFuture = connector.connect(inetSocket);
            connFuture.awaitUninterruptibly();
        }
        session = connFuture.getSession();
        LogUtils.i(TAG, "session：" + session.isConnected() + ",connfuture ：" + connFuture
                .isConnected
                ());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", SEND_COMMAND);
        jsonObject.put("serial", GlobalApplication.mCurrentConnectDevice.getSerial());
        //如果“设置wifi数据”，封装数据。
        if (SEND_COMMAND.equals(Constants.SETTING_WIFI_SETTING_LAN)) {
            jsonObject.put("ssid", wifiName);
            // A null or empty password means an open network ("NONE"); anything else is sent as
            // WPA2 with AES.
            if (pwd == null || pwd.length() == 0) {
                jsonObject.put("password", "");
                jsonObject.put("encrypt", "NONE");
            } else {
                jsonObject.put("password", pwd);
                jsonObject.put("encrypt", "WPA2");
            }
            jsonObject.put("tkip_aes", "aes");

        }

        LogUtils.i(TAG, "send TCP Data :" + jsonObject.toString());

        String cmdLength = "";
        try {
            int length = getWordCountCode(jsonObject.toString(), "UTF-8");
            // The prefix is the UTF-8 byte count as at least four lowercase hex digits; e.g. a
            // 46-byte JSON gives "002e", and 65536 bytes would give the five digits "10000".
            cmdLength = String.format("%04x", length);
        } catch (Exception e) {
            // On failure cmdLength stays empty and the JSON is sent with no prefix.
            LogUtils.i(TAG, "get length exception :" + e.getMessage());
        }

        LogUtils.i(TAG, "send data :" + cmdLength + jsonObject.toString());
        // The codec adds the CRLF, so the device sees length, JSON, CRLF.
        session.write(cmdLength + jsonObject.toString());
    }

    /**
     * Counts bytes, not chars; e.g. "ab中" in UTF-8 gives 2 + 3 = 5. Throws for an unknown charset
     * name.
     */
    public static int getWordCountCode(String s, String charsetName) throws
            UnsupportedEncodingException {
        return s.getBytes(charsetName).length;
    }

    public String chinaToUnicode(String str) {
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            int ch = str.charAt(i);
            if (ch >= 19968 && ch <= 171941) {
                result += "\\u" + Integer.toHexString(ch);
            } else {
                result += str.charAt(i);
            }
        }
        LogUtils.i(TAG, "result :" + result);
        return result;
    }

    public void getWifiInfoSuccess(String info) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which both branches below treat as failure.
        GetLanWifiBean getWifiDetail = gson.fromJson(info, GetLanWifiBean.class);
        if (SEND_COMMAND.equals(Constants.SETTING_WIFI_GET_LAN_STATUS)) {
            // A reply code of 0 means success; for the status query its data goes to the view.
            if (getWifiDetail != null && getWifiDetail.getCode() == 0) {
                mView.getLanInfoSuccess(getWifiDetail.getData());
            } else {
                mView.getLanInfoFailed();
            }
        } else if (SEND_COMMAND.equals(Constants.SETTING_WIFI_SETTING_LAN)) {
            if (getWifiDetail != null && getWifiDetail.getCode() == 0) {
                mView.updataInfoSuccess();
            } else {
                // -1 stands in for a reply that could not be parsed; otherwise the device's own
                // code is passed on.
                mView.updataInfoError(getWifiDetail == null ? -1 : getWifiDetail.getCode());
            }
        }
    }

    /**
     * closeOnFlush lets queued writes go out before the session closes, and dispose then releases
     * the connector's I/O resources.
     */
    public void releaseResource() {
        if (session != null)
            session.closeOnFlush();
        if (connFuture != null)
            connFuture.cancel();
        if (connector != null)
            connector.dispose();
    }

    public void getWifiInfoError(String errorMessage) {
        // Reports a status-query failure whatever SEND_COMMAND is, so errors after a save also
        // show as get-info failures.
        mView.getLanInfoFailed();
    }

    public void saveSettingInfo(final String wifiName, final String password) {
        if (checkParamter(wifiName, password)) {
            mView.dismissWarnText();
            // Set before sending and never reset, so later replies are treated as set replies.
            SEND_COMMAND = Constants.SETTING_WIFI_SETTING_LAN;
            if (mView != null) mView.updateInfoing();
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    try {
                        // Runs in the background because sendTCPData may block while reconnecting.
                        sendTCPData(wifiName, password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * 验证Wi-Fi信息合法性
     */
    private boolean checkParamter(String wifiName, String password) {
        String ssid = wifiName;
        // SSID length is measured in bytes of the platform default charset with a limit of 32, so
        // on UTF-8 eleven 3-byte Chinese characters (33 bytes) are rejected.
        if (ssid == null || ssid.length() <= 0 || ssid.getBytes().length > 32) {
            mView.showWarnText("Wi-Fi名称长度错误,最大长度不能超过30位");
            return false;
        }
        // 是否包含非法字符
        if (hasIllegalChar(ssid)) {
            mView.showWarnText("密码包含非法字符");
            return false;
        }

        String pwd = password;
        // 空密码允许（开放网络），否则长度须在8到32之间
        if (!TextUtils.isEmpty(pwd) && (pwd.length() < 8 || pwd.length() > 32)) {
            if (pwd != null && pwd.length() < 8) {
                mView.showWarnText("密码必须至少为8个字符");
            }else if (pwd != null && pwd.length() > 32){
                mView.showWarnText("密码长度不能超过32个字符");
            } else {
                mView.showWarnText("密码不匹配");
            }
            return false;
        }

        // 是否包含非法字符
        if (pwdHasIllegalChar(pwd)) {
            mView.showWarnText("密码包含非法字符");
            return false;
        }

        return true;
    }

    /**
     * 密码是否包含非法字符
     */
    private boolean pwdHasIllegalChar(String password) {
        // 允许的字符串
        String pwdLegalChar = "0123456789abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLIMNOPQRSTUVWXYZ(`-=[]\\;',./~!@#$%^&*()_+{}|:<>?)";
        // Only ASCII digits, letters and the listed punctuation pass; a space or any non-ASCII
        // char is rejected, and an empty password passes because the loop never runs.
        for (int i = 0; i < password.length(); i++) {
            if (pwdLegalChar.indexOf(password.charAt(i)) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * wifi包含非法字符
     */
    private boolean hasIllegalChar(String ssid) {
        // The double quote is the only char rejected in an SSID, so my"net fails but spaces and
        // Chinese pass.
        String illegalStr = "\"";
        for (int i = 0; i < ssid.length(); i++) {
            if (illegalStr.indexOf(ssid.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
