/*
 * Drives a device firmware update by polling a TCP server once a second and reporting each stage
 * to an IOtaUpdateDetailMsgView. startOtaUpdate reports stage 0 at once, then connects on a Bolts
 * background thread. Once connected, a Timer sends the serial as a length-prefixed JSON line every
 * second, and OtaUpdateHandler turns each reply into otaUpdateSuccess or otaUpdateError.
 * OTA_UPDATE_STEP keeps the last stage received, so an error is shown either as a reset or as a
 * failed late stage. releaseTimer stops polling and closes the session and connector.
 */
package com.quarolor.quarolor.ota;

import android.content.Context;
import android.os.Handler;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class OtaUpdatePresenter {
    private IoConnector connector;
    private InetSocketAddress inetSocket;
    private IoSession session;
    private IoFuture connFuture;
    /**
     * Evaluated once, when the presenter is constructed.
     */
    private final String IP = Utils.getCurrentUrl();
    private final int PORT = 14842;
    private final String TAG = "ota";
    private Timer timer;
    private IOtaUpdateDetailMsgView mView;
    private Handler mHandler = new Handler();
    private OtaUpdateHandler otaUpdateHandler;
    /**
     * Last stage received from the server. It starts at stage_0 and decides how otaUpdateError
     * reports a failure.
     */
    private int OTA_UPDATE_STEP = 0;

    public OtaUpdatePresenter(Context context, IOtaUpdateDetailMsgView otaUpdateMsgView) {
        OTA_UPDATE_STEP = IOtaUpdateDetailMsgView.stage_0;
        mView = otaUpdateMsgView;
        otaUpdateHandler = new OtaUpdateHandler(this);
    }


    /**
     * The view gets a stage_0 report on the calling thread before any network work starts.
     * registTcpClient then runs on the Bolts background executor, so its blocking connect does not
     * hold up the caller. The continuation returns null, and its result is not used.
     */
    public void startOtaUpdate(final String serial) {
        if (mView != null) {
            OtaUpdateUdiskMsg otaUpdateMsg = new OtaUpdateUdiskMsg();
            OtaUpdateUdiskData otaUpdateData = new OtaUpdateUdiskData();
            otaUpdateData.setStage(IOtaUpdateDetailMsgView.stage_0);
            otaUpdateMsg.setData(otaUpdateData);
            mView.onOtaUpdateDetailMsg(otaUpdateMsg);
        }
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                registTcpClient(serial);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                return null;
            }
        });
    }



    /**
     * Builds a new connector on each call, with a logger followed by a UTF-8 text-line codec. The
     * codec uses CRLF for both reading and writing, allows lines up to 10240 characters, and the
     * connect times out after 5 seconds. awaitUninterruptibly blocks this background thread until
     * the connect finishes. A failed connect goes straight to otaUpdateError and no timer is
     * started.
     */
    private void registTcpClient(final String serial) {
        // 创建socket客户端，连接tcp服务器，注册tcp消息回调
        connector = new NioSocketConnector();
        connector.setHandler(otaUpdateHandler);
        DefaultIoFilterChainBuilder chain = connector.getFilterChain();
        chain.addLast("logger", new LoggingFilter());
        TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.WINDOWS.getValue()
                , LineDelimiter.WINDOWS.getValue());
        textLineCodecFactory.setDecoderMaxLineLength(10240);
        textLineCodecFactory.setEncoderMaxLineLength(10240);
        connector.setConnectTimeoutMillis(5000);
        ProtocolCodecFilter protocolCodecFilter = new ProtocolCodecFilter(textLineCodecFactory);
        chain.addLast("codec", protocolCodecFilter);
        inetSocket = new InetSocketAddress(IP, PORT);
        connFuture = connector.connect(inetSocket);
        connFuture.awaitUninterruptibly();
        if (!((ConnectFuture) connFuture).isConnected()) {
            LogUtils.i(TAG, "connect failed");
            otaUpdateError();
            return;
        }
        // The connect has already completed at this point, so MINA runs this listener straight
        // away. It starts a Timer whose task fires immediately and then every 1000 ms.
        connFuture.addListener(
                new IoFutureListener() {
                    @Override
                    public void operationComplete(IoFuture future) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                LogUtils.i(TAG, "timer task is running.");
                                //每秒取一次数据
                                try {
                                    sendTCPData(serial);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0, 1000);
                    }
                });
    }

    /**
     * session is null on the first call, so the reconnect branch is skipped and the session is
     * taken from the original connect future. Later calls reconnect only when the held session has
     * disconnected. Failures while writing are logged and swallowed, so the timer keeps running.
     */
    public void sendTCPData(String serail) throws JSONException {
        if ((null != session) && (!session.isConnected())) {
            LogUtils.i(TAG, "connFuture is closed ;");
            //重新连接
            connFuture = connector.connect(inetSocket);
            connFuture.awaitUninterruptibly();
        }
        try {
            session = connFuture.getSession();
            JSONObject object = new JSONObject();
            object.put("serial", serail);
            LogUtils.i(TAG, "jsonObject to json:" + object.toString());
            // The prefix is the JSON length plus 2, the length of the CRLF the codec appends,
            // written as four lowercase hex digits. For {"serial":"AB"}, which is 15 characters,
            // the prefix is 17 = "0011" and the line sent is 0011{"serial":"AB"}.
            String lengthPrefix = String.format("%04x", object.toString().length() + 2);
            LogUtils.i(TAG, "send data :" + lengthPrefix + object.toString());
            session.write(lengthPrefix + object.toString());

        } catch (Exception e) {
            LogUtils.i(TAG, "send data exception :" + e.getMessage());
        }
    }

    /**
     * Stops polling first. An error at stage 4 or earlier resets OTA_UPDATE_STEP to stage_0 and
     * passes null to the view, so the view must accept null. After stage 4 the view instead gets a
     * stage_5 report built here. So an error while at stage 3 gives null, and one while at stage 6
     * gives stage_5.
     */
    public void otaUpdateError() {
        LogUtils.i(TAG, "ota update error "+ OTA_UPDATE_STEP);
        releaseTimer();
        if (OTA_UPDATE_STEP <= IOtaUpdateDetailMsgView.stage_4) {
            OTA_UPDATE_STEP = IOtaUpdateDetailMsgView.stage_0;
            if (mView != null)
                mView.onOtaUpdateDetailMsg(null);
        } else {
            if (mView != null) {
                OtaUpdateUdiskMsg otaUpdateUdiskMsg = new OtaUpdateUdiskMsg();
                OtaUpdateUdiskData data = new OtaUpdateUdiskData();
                data.setStage(IOtaUpdateDetailMsgView.stage_5);
                otaUpdateUdiskMsg.setData(data);
                mView.onOtaUpdateDetailMsg(otaUpdateUdiskMsg);
            }
        }
    }

    /**
     * Stores the reported stage first, so a later otaUpdateError compares against it. The report
     * goes to the view unchanged. Stages 5 and 6 also stop polling, but only when a view is set.
     */
    public void otaUpdateSuccess(OtaUpdateUdiskMsg otaUpdateMsg) {
        LogUtils.i(TAG, "ota update success :"+otaUpdateMsg);
        OTA_UPDATE_STEP = otaUpdateMsg.getData().getStage();
        if (mView != null) {
            mView.onOtaUpdateDetailMsg(otaUpdateMsg);
            if (otaUpdateMsg.getData().getStage() == IOtaUpdateDetailMsgView.stage_6) {
                releaseTimer();
            }
            if (otaUpdateMsg.getData().getStage() == IOtaUpdateDetailMsgView.stage_5) {
                releaseTimer();
            }
        }
    }

    /**
     * Cancels the polling timer, closes the session once pending writes are flushed, and disposes
     * the connector. Each step is skipped if its object was never created.
     */
    public void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            LogUtils.i(TAG, "取消定时器");
        }
        if (session != null) {
            session.closeOnFlush();
            LogUtils.i(TAG, "关闭session");

        }
        if (connector != null) {
            connector.dispose();
        }
    }

}
