/*
 * Receives MINA session events for the OTA progress connection and passes the results to
 * OtaUpdatePresenter. Lifecycle events are only logged. A session exception, or a reply whose code
 * is not 0, becomes otaUpdateError. A reply with code 0 becomes otaUpdateSuccess.
 */
package com.quarolor.quarolor.ota;

import com.google.gson.Gson;
import com.quarolor.utils.utils.LogUtils;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class OtaUpdateHandler implements IoHandler {

    private final String TAG = "ota";
    private OtaUpdatePresenter otaUpdatePresenter;


    public OtaUpdateHandler(OtaUpdatePresenter otaUpdatePresenter) {
        this.otaUpdatePresenter = otaUpdatePresenter;
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        LogUtils.i(TAG, "session create ");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        LogUtils.i(TAG, "session opened");
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LogUtils.i(TAG, "session closed ");
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        LogUtils.i(TAG, "session idle ");
    }

    /**
     * Any exception on the session is reported as an error, which makes the presenter release its
     * timer, session and connector.
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        LogUtils.i(TAG, "exception caught" + cause.getMessage());
        if (otaUpdatePresenter !=null )
            otaUpdatePresenter.otaUpdateError();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        LogUtils.i(TAG, "message received " + message);
        Gson gson = new Gson();
        // Drops the first four characters, which matches the four-hex-digit length prefix that
        // sendTCPData writes before its JSON. A message shorter than four characters throws here.
        // The codec has already removed the CRLF delimiter.
        String json = String.valueOf(message).substring(4, String.valueOf(message).length());
        OtaUpdateUdiskMsg otaUpdateMsg = gson.fromJson(json, OtaUpdateUdiskMsg.class);
        // Only code 0 is passed on as progress, and the presenter then reads data.getStage() from
        // it.
        if (otaUpdateMsg.getCode()==0){
            if (otaUpdatePresenter !=null ){
                otaUpdatePresenter.otaUpdateSuccess(otaUpdateMsg);
            }
        }else {
            if (otaUpdatePresenter !=null )
                otaUpdatePresenter.otaUpdateError();
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        LogUtils.i(TAG, "msg sent " + message.toString());
        //do nothing
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        LogUtils.i(TAG, "input closed ");
    }
}
