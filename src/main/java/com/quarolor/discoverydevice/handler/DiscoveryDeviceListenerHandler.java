/*
 * Handles datagrams that devices send to the locally bound discovery port. Each received line is
 * parsed, together with the sender's IP, into the shared device list kept by
 * GetDeviceInfoPresenter. Whenever that list is non-empty, the whole list is passed to the
 * listener; the other session events are only logged.
 */
package com.quarolor.discoverydevice.handler;

import android.util.Log;

import com.quarolor.discoverydevice.presenter.GetDeviceInfoPresenter;
import com.quarolor.utils.bean.IBigDeviceDetail;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class DiscoveryDeviceListenerHandler extends IoHandlerAdapter{

	/**
	 * May be null, in which case received devices are still recorded but nobody is told.
	 */
	private DiscoveryDeviceHandelerListener discoveryDeviceHandelerListener;
	
	public DiscoveryDeviceListenerHandler(DiscoveryDeviceHandelerListener listener){
		this.discoveryDeviceHandelerListener = listener;
	}
	

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.i("device","handler exception caught 1111"+cause.toString());
		cause.printStackTrace();
		super.exceptionCaught(session, cause);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Log.i("device","handler session closed 111");
		super.sessionClosed(session);
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Log.i("device","handler session created 111");
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Log.i("device","handler sesstion opened 111");
		super.sessionOpened(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		Log.i("device","handler session idle 111");
		super.sessionIdle(session, status);
	}
	
	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// For UDP sessions the remote address is the datagram sender, and it is stored as the
		// device IP.
		InetSocketAddress inetSocketAddress = (InetSocketAddress) session.getRemoteAddress();
		String ip = inetSocketAddress.getAddress().getHostAddress();
		Log.i("device","handler msg received 111" + message +"Thread name :"+Thread.currentThread().toString()+"  ip :"+ip);


		// The text-line codec has already decoded the payload to a String. The returned list is
		// the presenter's shared list of every device seen so far, not just this sender.
		List<IBigDeviceDetail> list = GetDeviceInfoPresenter.getInstance().makeJsonToModel((String) message,ip);

		// The listener gets the full list again on every datagram, including repeats from devices
		// it already knows.
		if (list != null && list.size() > 0 && discoveryDeviceHandelerListener != null){
			discoveryDeviceHandelerListener.onUdpDeviceConnect(list);
		}

		super.messageReceived(session, message);
	}
	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		Log.i("device","handler msg sent 111");
		super.messageSent(session, message);
	}

	public interface DiscoveryDeviceHandelerListener{
		void onUdpDeviceConnect(List<IBigDeviceDetail> deviceList);
	}

}
