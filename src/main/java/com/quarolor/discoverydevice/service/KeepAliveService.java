/*
 * Keeps a TCP connection open to the currently connected device on port 14843 for as long as the
 * service lives. newIntent stores the failure callback and device MAC in static fields before the
 * service starts. onCreate then connects on a worker thread using an Apache MINA connector with a
 * CRLF text-line codec and a keep-alive filter. onDestroy and the worker share the connector,
 * session and destroyed flag under the service's lock, so whichever comes second releases what the
 * other created. A failure while connecting is reported through onKeepAliveFailed with the stored
 * MAC.
 */
package com.quarolor.discoverydevice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quarolor.discoverydevice.filter.DeviceKeepAliveFilter;
import com.quarolor.discoverydevice.handler.StartMonitorDeviceHandler;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 保活服务
 */
public class KeepAliveService extends Service {
    private IoSession session;

    private NioSocketConnector connector;

    private boolean mDestroyed;
    /**
     * Static, so newIntent must run before the service is started, and a later newIntent call
     * replaces these values for every instance.
     */
    private static StartMonitorDeviceHandler.OnKeepAliveFilterInterface mOnKeepAliveFilterInterface;
    private static String mDeviceMac;

    public static Intent newIntent(Context packageContext, StartMonitorDeviceHandler.OnKeepAliveFilterInterface onKeepAliveFilterInterface, String deviceMac) {
        mOnKeepAliveFilterInterface = onKeepAliveFilterInterface;
        mDeviceMac = deviceMac;
        Intent intent = new Intent(packageContext, KeepAliveService.class);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startMonitorDevice();
    }

    private void startMonitorDevice() {
        // Connecting blocks, so it runs on its own thread rather than in onCreate on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NioSocketConnector newConnector = new NioSocketConnector();
                    // If onDestroy already ran, it found no connector to dispose, so the new one
                    // is disposed here.
                    synchronized (KeepAliveService.this) {
                        if (mDestroyed) {
                            newConnector.dispose();
                            return;
                        }
                        connector = newConnector;
                    }
                    StartMonitorDeviceHandler handler = new StartMonitorDeviceHandler(mOnKeepAliveFilterInterface, mDeviceMac);
                    connector.setHandler(handler);
                    connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(
                            Charset.forName("UTF-8"), LineDelimiter.CRLF.getValue(), LineDelimiter.CRLF.getValue())));
                    connector.getFilterChain().addLast("keep-alive", new DeviceKeepAliveFilter());
                    connector.setConnectTimeoutMillis(10000);
                    connector.setConnectTimeoutCheckInterval(10000);
                    LogUtils.i("exception","before connect ");
                    // Connects to the IP of GlobalApplication.mCurrentConnectDevice; the attempt
                    // times out after 10 seconds.
                    ConnectFuture connFuture = connector.connect(new InetSocketAddress(GlobalApplication.mCurrentConnectDevice.getDeviceIp(), 14843));
                    LogUtils.i("exception","after connect ");
                    connFuture.awaitUninterruptibly();
                    LogUtils.i("exception","before get session :"+System.currentTimeMillis());
                    // getSession rethrows a failed connection, which the catch below reports
                    // through onKeepAliveFailed.
                    IoSession newSession = connFuture.getSession();
                    synchronized (KeepAliveService.this) {
                        // Storing the session before the check lets onDestroy close it when
                        // destruction comes later; when destruction came earlier, the session is
                        // closed here instead.
                        session = newSession;
                        if (mDestroyed) {
                            newSession.closeOnFlush();
                            return;
                        }
                    }
                    LogUtils.i("exception","after get sesion "+System.currentTimeMillis());
                    // Allows IoSession.read() to be used on this session.
                    session.getConfig().setUseReadOperation(true);
                } catch (Exception e) {
                    LogUtils.i("exception","keep alive exception :"+e.getMessage());
                    if (mOnKeepAliveFilterInterface != null) {
                        mOnKeepAliveFilterInterface.onKeepAliveFailed(mDeviceMac);
                    }
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("exception","keep alive service :");
        synchronized (this) {
            mDestroyed = true;
            if (connector != null) {
                connector.dispose();
            }

            if (session != null) {
                session.closeOnFlush();
            }
        }

        // Clearing the static callback stops a connect thread that is still running from reporting
        // a failure from its catch block after destruction.
        if(mOnKeepAliveFilterInterface != null){
            mOnKeepAliveFilterInterface = null;
        }
    }
}
