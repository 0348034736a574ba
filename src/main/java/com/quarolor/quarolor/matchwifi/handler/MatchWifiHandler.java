/*
 * Receives replies on an Apache MINA TCP session and routes them by the presenter's SEND_COMMAND.
 * The presenter must set that command before sending, because the handler reads it to decide how
 * to parse each reply. A current-status reply is parsed and stored directly. List, connect and
 * forget replies are passed to the presenter on the UI thread via Bolts Task. When a status
 * session closes, the handler switches the command to the list request and sends it, chaining
 * status then list.
 */
package com.quarolor.quarolor.matchwifi.handler;

import bolts.Task;

import com.google.gson.Gson;
import com.quarolor.quarolor.matchwifi.bean.CurrentWifiBean;
import com.quarolor.quarolor.matchwifi.presenter.MatchWifiPresenter;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.quarolor.utils.Constants;

import java.util.concurrent.Callable;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MatchWifiHandler extends IoHandlerAdapter {

    private final String TAG = MatchWifiHandler.class.getSimpleName();
    private MatchWifiPresenter mPresenter;

    public MatchWifiHandler(MatchWifiPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        LogUtils.i(TAG, "sessionCreated");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        LogUtils.i(TAG, "sessionOpened");
    }

    /**
     * The close of a status query triggers the follow-up list request with an empty payload. For
     * other commands, closing the session only logs.
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        LogUtils.i(TAG, "sessionClosed");
        if (mPresenter.SEND_COMMAND.equals(Constants.MATCH_WIFI_CURRENT_WIFI_STATUS)) {
            mPresenter.changeSendCommand(Constants.MATCH_WIFI_GET_WIFI_LIST);
            mPresenter.sendTCPData(null, "");
        }
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
        LogUtils.i(TAG, "sessionIdle");
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        LogUtils.i(TAG, "exceptionCaught:" + cause.getMessage());
        // This runs on the MINA thread, not the UI executor, so loadWifiError is called off the
        // main thread.
        mPresenter.loadWifiError(cause.getMessage());
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        // The first four characters of each message are dropped and the rest is treated as the
        // JSON body. A message shorter than four characters throws here.
        final String result = message.toString().substring(4);
        LogUtils.i(TAG, "messageReceived:" + result);
        super.messageReceived(session, message);
        if (mPresenter.SEND_COMMAND.equals(Constants.MATCH_WIFI_CURRENT_WIFI_STATUS)) {
            // Parsed and stored on the I/O thread. No UI hop is made, unlike the other commands.
            CurrentWifiBean currentWifiBean = new Gson().fromJson(result, CurrentWifiBean.class);
            mPresenter.setCurrentBean(currentWifiBean);
        } else if (mPresenter.SEND_COMMAND.equals(Constants.MATCH_WIFI_GET_WIFI_LIST)) {
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    mPresenter.getWifiListSuccess(result);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (mPresenter.SEND_COMMAND.equals(Constants.MATCH_WIFI_CONNET_WLAN)) {
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    mPresenter.connectWifiResult(result);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (mPresenter.SEND_COMMAND.equals(Constants.MATCH_WIFI_FORGET_WIFI)) {
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The command is switched to the list request before the forget result is
                    // handled, so a reply that follows is read as a Wi-Fi list.
                    mPresenter.changeSendCommand(Constants.MATCH_WIFI_GET_WIFI_LIST);
                    mPresenter.forgetWifiResult(result);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        LogUtils.i(TAG, "messageSent:" + message);

    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        super.inputClosed(session);
        LogUtils.i(TAG, "inputClosed");
    }
}
