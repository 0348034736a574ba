/*
 * Extends MINA's IoHandlerAdapter, so these hooks are called on MINA's I/O threads. Only
 * messageReceived acts; the other hooks just log. It strips the prefix, parses the rest with Gson
 * and hands an accepted bean straight to the presenter on that I/O thread, without switching to
 * the UI thread.
 */
package com.quarolor.quarolor.matchwifi.handler;

import com.google.gson.Gson;
import com.quarolor.quarolor.matchwifi.bean.CurrentWifiBean;
import com.quarolor.quarolor.matchwifi.presenter.MatchWifiPresenter;
import com.quarolor.utils.utils.LogUtils;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Handler of the presenter's UDP listener, on which the device reports the network it is on after
 * a Wi-Fi change. Each datagram is a 4-hex length prefix and a CurrentWifiBean JSON; a report with
 * code 0 becomes the presenter's current network.
 */
public class RegistMatchWifiListenerHandler extends IoHandlerAdapter {

    private final String TAG = RegistMatchWifiListenerHandler.class.getSimpleName();
    /**
     * May be null, in which case reports are parsed but discarded.
     */
    private MatchWifiPresenter mPresenter;

    public RegistMatchWifiListenerHandler(MatchWifiPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        LogUtils.i(TAG, "sessionCreated");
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
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        String text = message.toString();
        LogUtils.i(TAG, "messageReceived:" + text);
        // Four characters or fewer leave no JSON after the prefix, so such datagrams are ignored.
        if (text.length() <= 4) {
            return;
        }
        try {
            // The prefix is skipped by position only, and its value is never checked against the
            // JSON length. Example: a 30-character datagram is parsed from index 4, leaving 26
            // characters.
            CurrentWifiBean bean = new Gson().fromJson(text.substring(4), CurrentWifiBean.class);
            // Gson can return null for blank input, so a null bean is ignored, and so is any
            // non-zero code.
            if (bean != null && bean.getCode() == 0 && mPresenter != null) {
                mPresenter.setCurrentBean(bean);
            }
        } catch (Exception e) {
            // Malformed JSON is logged and dropped here, so it does not propagate out of
            // messageReceived.
            LogUtils.i(TAG, "parse :" + e.getMessage());
        }
    }
}
