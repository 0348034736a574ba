/*
 * Logs every session event of the UDP connector that sends discovery requests, then hands each
 * event to MINA's default adapter behaviour. It keeps no state and does not act on anything
 * received over that connection.
 */
package com.quarolor.discoverydevice.handler;

import android.util.Log;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class DiscoveryDeviceHandler extends IoHandlerAdapter{
	

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.i("device","handler exception caught"+cause.getMessage());
		super.exceptionCaught(session, cause);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Log.i("device","handler session closed");
		super.sessionClosed(session);
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Log.i("device","handler session created");
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Log.i("device","handler sesstion opened");
		super.sessionOpened(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		Log.i("device","handler session idle");
		super.sessionIdle(session, status);
	}
	
	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// Replies on this connection are only logged; device announcements are handled by the
		// acceptor's handler.
		Log.i("device","handler msg received "+message);
		super.messageReceived(session, message);
	}
	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		// Unlike received messages, the sent message itself is not logged.
		Log.i("device","handler msg sent ");

		super.messageSent(session, message);
	}
}
