/*
 * Runs UDP device discovery: it binds a local receiving port, then repeatedly sends that port
 * number to a fixed discovery address so devices can answer there. Replies arrive through the
 * acceptor and DiscoveryDeviceListenerHandler, which update the list in GetDeviceInfoPresenter and
 * inform the listener. addAttachDevice starts the work on a new thread. A timer then fires every
 * second, reconnecting when needed and sending ten requests per tick. onDestroy stops the timer,
 * closes both endpoints and clears the shared device list.
 */
package com.quarolor.discoverydevice.presenter;

import android.util.Log;

import com.quarolor.discoverydevice.handler.DiscoveryDeviceHandler;
import com.quarolor.discoverydevice.handler.DiscoveryDeviceListenerHandler;
import com.quarolor.utils.utils.LogUtils;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.DatagramConnector;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.json.JSONObject;

public class DiscoveryDevicePresenter {

	// discovery target; runs and tests set -Dquarolor.discovery.host=127.0.0.1 to reach the local stand-in
	private static final String IP = System.getProperty("quarolor.discovery.host", "239.105.66.73");
	private static final int DEVICE_PORT = 1136;
	private static final String TAG = "device";
	private static final int MAX_SERVER_PORT = 65535;
	/**
	 * Static and overwritten by each bind attempt, so after a bind it holds the bound port, and
	 * later presenters start searching from there.
	 */
	private static int SERVER_PORT = 10006;

	private Timer timer;
	private IoSession session;
	private DatagramConnector connector;
	private boolean destroyed;
	/**
	 * Running counter placed in each request; it grows by ten per timer tick.
	 */
	private int count = 0;

	private DiscoveryDeviceListenerHandler.DiscoveryDeviceHandelerListener listener;
	private NioDatagramAcceptor acceptor;

	public DiscoveryDevicePresenter(DiscoveryDeviceListenerHandler.DiscoveryDeviceHandelerListener listener){
		this.listener = listener;
	}

    /**
     * start to discovery device
     */
    public void addAttachDevice(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				registerServier();
			}
		}).start();
    }


	private void registerServier() {
		acceptor = new NioDatagramAcceptor();
		acceptor.setHandler(new DiscoveryDeviceListenerHandler(listener));
		DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
		chain.addLast("logger", new LoggingFilter());
		// Lines are UTF-8 and end with CRLF, both when decoding and when encoding.
		chain.addLast("codec",
				new ProtocolCodecFilter(new TextLineCodecFactory(Charset.forName("UTF-8"),
						LineDelimiter.WINDOWS.getValue(), LineDelimiter.WINDOWS
						.getValue())));
		DatagramSessionConfig dcfg = acceptor.getSessionConfig();
		dcfg.setReuseAddress(true);
		dcfg.setReceiveBufferSize(2048);
		dcfg.setReadBufferSize(2048);

		// bind the first free port from SERVER_PORT upwards
		for(int i = SERVER_PORT;i < MAX_SERVER_PORT;i++){
			// The loop stops below 65535, so that port is never tried; if nothing binds,
			// SERVER_PORT ends at 65534 and discovery still starts.
			if (bindPort(i)){
				break;
			}
		}


		discoveryDeviceUdp();
	}


	private boolean bindPort(int port){
		try {
			// Set before binding, so after a successful bind the port reported in requests matches
			// the bound one.
			SERVER_PORT = port;
			acceptor.bind(new InetSocketAddress(port));
			LogUtils.i(TAG, " on bind port :" + port);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
    
	private void discoveryDeviceUdp() {
		connector = new NioDatagramConnector();
		connector.setHandler(new DiscoveryDeviceHandler());
		DefaultIoFilterChainBuilder chain = connector.getFilterChain();
		chain.addLast("logger", new LoggingFilter());
		chain.addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(Charset.forName("UTF-8"),LineDelimiter.WINDOWS.getValue(),LineDelimiter.WINDOWS.getValue())));
		
		IoFuture connFuture = connector
				.connect(new InetSocketAddress(IP, DEVICE_PORT));
		connFuture.addListener(new IoFutureListener() {
			@Override
			public void operationComplete(IoFuture future) {
				final ConnectFuture connFuture = (ConnectFuture) future;
				// Shares the lock with onDestroy, so no timer is created after destruction.
				synchronized (DiscoveryDevicePresenter.this) {
					if (destroyed) {
						return;
					}
					timer = new Timer();
				}
				// With zero delay and a 1000 ms period, the first batch goes out at once, then one
				// batch per second.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The future's session is adopted once; after that, the stored session
						// decides whether to send.
						if (connFuture.isConnected() || session != null) {
							if (session == null) {
								session = future.getSession();
							}
							try {
								// A closing session is replaced by a blocking reconnect on the
								// timer thread before sending.
								if (!session.isClosing()){
									sendData();
								}else{
									ConnectFuture connFuture = connector.connect(new InetSocketAddress(IP, DEVICE_PORT));
									connFuture.awaitUninterruptibly();
									if (connFuture.isConnected()){
										session = connFuture.getSession();
										sendData();
									}

								}
							} catch (InterruptedException e) {
								Log.i(TAG, "on error 111");
								e.printStackTrace();
							}
						} else {
							Log.i(TAG, "on error ");
							// When the first connect failed, this tick only reconnects; the next
							// tick finds the session and sends.
							ConnectFuture retry = connector.connect(new InetSocketAddress(IP, DEVICE_PORT));
							retry.awaitUninterruptibly();
							if (retry.isConnected()) {
								session = retry.getSession();
							}
						}
					}
				}, 0, 1000);
			}
    	});
	}
	
	private void sendData() throws InterruptedException {
		Log.i(TAG, "send data ");

		// Ten messages per tick, each with its own count; for example, the first tick sends counts
		// 0 to 9 and the second 10 to 19.
		for (int i = 0; i < 10; i++) {

				Log.e("server port",SERVER_PORT+"");
				session.write(makeStrToJson());
		}
	}

    private String makeStrToJson(){
    	String s = "";
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("port",String.valueOf(SERVER_PORT));
    		jsonObject.put("count",String.valueOf(count));
    		count++;

    		LogUtils.i(TAG, "str :"+jsonObject.toString());
    		
    		s = jsonObject.toString();
		} catch (Exception ex) {
			LogUtils.i(TAG, "json exception "+ex.getMessage());
		}
    	
    	return s;
    }

    public void onDestroy(){
    	LogUtils.i(TAG, "service on destroy");

    	synchronized (this) {
    		// Set under the lock, so a connect completing later sees it and skips creating a
    		// timer.
    		destroyed = true;
    		if (timer != null)
    			timer.cancel();
    	}
    	if (session != null)
    		session.closeOnFlush();
		if (acceptor != null){
			acceptor.unbind();
		}
		if (connector != null){
			connector.dispose();
		}
		listener = null;
		// The device list is static, so it is cleared here for the next discovery run.
		GetDeviceInfoPresenter.getInstance().reset();
    }
    
}
