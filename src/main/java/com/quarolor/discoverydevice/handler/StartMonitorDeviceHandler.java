package com.quarolor.discoverydevice.handler;

import android.util.Log;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Handler of the keep-alive session to the device (TCP 14843). The keep-alive filter answers the
 * device; when the session ends, by the device or after the filter's time-outs, the listener hears
 * that keep-alive failed for this device.
 */
public class StartMonitorDeviceHandler extends IoHandlerAdapter {

	private OnKeepAliveFilterInterface onKeepAliveFilterInterface;
	private String deviceMac;

	public StartMonitorDeviceHandler(OnKeepAliveFilterInterface listener, String deviceMac) {
		this.onKeepAliveFilterInterface = listener;
		this.deviceMac = deviceMac;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.i("device", "monitor handler exception caught " + cause.toString());
		session.closeNow();
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Log.i("device", "monitor handler session closed " + deviceMac);
		if (onKeepAliveFilterInterface != null) {
			onKeepAliveFilterInterface.onKeepAliveFailed(deviceMac);
		}
		super.sessionClosed(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		Log.i("device", "monitor handler session idle");
		super.sessionIdle(session, status);
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		Log.i("device", "monitor handler msg received " + message);
		super.messageReceived(session, message);
	}

	public interface OnKeepAliveFilterInterface {
		void onKeepAliveFailed(String deviceMac);
	}

}
