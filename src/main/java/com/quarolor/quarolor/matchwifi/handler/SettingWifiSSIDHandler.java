/*
 * Receives MINA's session events for one WifiSSIDSettingPresenter. The open, close, idle and sent
 * hooks only log. Each received reply and each caught exception is moved off MINA's I/O thread
 * with bolts Task.call on UI_THREAD_EXECUTOR before the presenter is touched, so the presenter
 * only ever runs on the main thread.
 */
package com.quarolor.quarolor.matchwifi.handler;

import bolts.Task;

import com.quarolor.quarolor.aboutme.presenter.WifiSSIDSettingPresenter;
import com.quarolor.utils.utils.LogUtils;

import java.util.concurrent.Callable;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Handler of the TCP 14841 session that reads (133) and sets (134) the device's own Wi-Fi name and
 * password. Replies drop their 4-hex length prefix and go to the presenter on the UI thread, as do
 * connection errors.
 */
public class SettingWifiSSIDHandler extends IoHandlerAdapter {

    private final String TAG = SettingWifiSSIDHandler.class.getSimpleName();
    /**
     * Must be non-null, because both UI-thread tasks call it without a check.
     */
    private WifiSSIDSettingPresenter mPresenter;

    public SettingWifiSSIDHandler(WifiSSIDSettingPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        LogUtils.i(TAG, "sessionOpened");
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        LogUtils.i(TAG, "sessionClosed");
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
        LogUtils.i(TAG, "sessionIdle");
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        // The message text is captured now, because the task runs later on another thread and
        // needs only this text.
        final String msg = cause.getMessage();
        LogUtils.i(TAG, "exceptionCaught:" + msg);
        // Task.call with UI_THREAD_EXECUTOR queues the callable on the main thread and returns at
        // once.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                mPresenter.getWifiInfoError(msg);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        String text = message.toString();
        LogUtils.i(TAG, "messageReceived:" + text);
        // A reply of four characters or fewer becomes an empty string and is still passed to the
        // presenter rather than dropped.
        final String result = text.length() > 4 ? text.substring(4) : "";
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // An exception thrown while the presenter handles the reply goes to the error
                // callback, so a bad reply is reported the same way as a connection error.
                try {
                    mPresenter.getWifiInfoSuccess(result);
                } catch (Exception e) {
                    mPresenter.getWifiInfoError(e.getMessage());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        // Only logged; the outcome of a send never reaches the presenter.
        LogUtils.i(TAG, "messageSent:" + message);
    }
}
