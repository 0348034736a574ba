/*
 * Sends a one-shot esc command to the currently connected device over TCP and reports the device's
 * answer to the view. esc moves the work to a background executor, where sendData opens a MINA
 * connection on port 14843 with a text-line codec and writes one length-prefixed JSON line.
 * EscHandle closes the session after the first reply and maps its code onto EscCallBack, which
 * forwards to the view only while one is attached; detechView clears it so later results are
 * dropped.
 */
package com.quarolor.quarolor.main.presenter;

import bolts.Task;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter implements MainContract.Presenter {

    private MainContract.View mView;
    private IoSession session;
    private final int PORT = 14843;
    private EscCallBack escCallBack;

    /**
     * The callback checks mView when each result arrives, not at creation, so a view detached
     * before the reply receives nothing.
     */
    public MainPresenter(MainContract.View view) {
        mView = view;
        escCallBack = new EscCallBack() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.escSuccess();
                }
            }

            @Override
            public void error() {
                if (mView != null) {
                    mView.escError();
                }
            }
        };
    }

    @Override
    public void attachView() {

    }

    @Override
    public void detechView() {
        mView = null;
    }

    @Override
    public void esc() {
        // sendData blocks while connecting, so it runs on the Bolts background executor instead of
        // the calling thread.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                sendData();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    private void sendData() {
        final NioSocketConnector connector = new NioSocketConnector();
        //设置超时时间
        connector.setConnectTimeoutMillis(3000);
        connector.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new TextLineCodecFactory()));
        //添加日志过滤器
        connector.getFilterChain().addLast("logger", new LoggingFilter());
        //添加自定义事件
        connector.setHandler(new EscHandle(escCallBack));

        try {
            ConnectFuture future = connector.connect(new InetSocketAddress(
                    GlobalApplication.mCurrentConnectDevice.getDeviceIp(), PORT));
            // This blocks until the connect to the current device's IP succeeds or fails, at most
            // about the 3000 ms timeout; on failure getSession below throws RuntimeIoException,
            // which the catch turns into disposing the connector and an escError on the view.
            future.awaitUninterruptibly();
            future.addListener(new IoFutureListener<IoFuture>() {
                @Override
                public void operationComplete(IoFuture future) {}
            });

            //创建连接成功
            IoSession session = future.getSession();
            // The connector is released once this one exchange has ended.
            session.getCloseFuture().addListener(new IoFutureListener<IoFuture>() {
                @Override
                public void operationComplete(IoFuture future) {
                    connector.dispose();
                }
            });
            // 向服务器发送数据
            session.write(makeEscJson());

        } catch (RuntimeIoException e) {
            // Disposing here is needed because the close listener that normally disposes the
            // connector is only added once a session exists.
            connector.dispose();
            if (mView != null) {
                mView.escError();
            }
        }

    }

    /**
     * Builds the frame as four lowercase hex digits giving the JSON's byte length in the platform
     * default charset, then the JSON; a 38-byte body gives a frame starting 0026. On JSONException
     * the builder is still empty, so an empty string is written.
     */
    private String makeEscJson() {
        StringBuilder builder = new StringBuilder();
        JSONObject json = new JSONObject();
        try {
            json.put("type" , "5");
            json.put("userID", LoginManger.getUserID());
            json.put("serial", GlobalApplication.mCurrentConnectDevice.getSerial());

            int length = json.toString().getBytes().length;

            builder.append(String.format("%04x", length)).append(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private interface EscCallBack{
        void success();

        void error();
    }

    private static class EscHandle extends IoHandlerAdapter{

        private EscCallBack escCallBack;

        public EscHandle(EscCallBack escCallBack) {
            this.escCallBack = escCallBack;
        }

        @Override
        public void sessionCreated(IoSession session) throws Exception {
            super.sessionCreated(session);
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
            super.sessionOpened(session);
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            super.sessionClosed(session);
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            super.sessionIdle(session, status);
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            super.exceptionCaught(session, cause);
            // The session closes once pending writes flush, which fires the close listener in
            // sendData that disposes the connector; no callback reaches the view in this case.
            session.closeOnFlush();
            cause.printStackTrace();
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            // Closing is requested before parsing, so the connection ends after this one reply
            // even if the JSON below fails to parse.
            session.closeOnFlush();
            // the first 4 characters are the hex length prefix
            String msg = message.toString().substring(4, message.toString().length());
            JSONObject exeEcho = new JSONObject(msg);
            int code = exeEcho.getInt("code");

            // Code 0 reports success and the five listed codes report an error; any other code
            // produces no callback, so the view hears nothing.
            switch (code){
                case 0:
                    escCallBack.success();
                    break;
                case 10006:
                case 10015:
                case 30001:
                case 30002:
                case 30008:
                    escCallBack.error();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void messageSent(IoSession session, Object message) throws Exception {
            super.messageSent(session, message);
        }

        @Override
        public void inputClosed(IoSession session) throws Exception {
            super.inputClosed(session);
        }
    }
}
