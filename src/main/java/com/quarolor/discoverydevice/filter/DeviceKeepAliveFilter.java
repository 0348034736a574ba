/*
 * Configures MINA keep-alive for device sessions. When a session has been idle in both directions
 * for INTERVAL seconds, a request from the message factory is sent. If no response arrives within
 * TIME_OUT seconds, the ExceptionHandler is called.
 */
package com.quarolor.discoverydevice.filter;

import com.quarolor.discoverydevice.handler.StartMonitorDeviceHandler;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class DeviceKeepAliveFilter extends KeepAliveFilter {

  public static final int INTERVAL = 8;
  public static final int TIME_OUT = 6;

  public DeviceKeepAliveFilter() {
    super(new KeepAliveMessageFactoryImpl(), IdleStatus.BOTH_IDLE, new ExceptionHandler(),
        INTERVAL, TIME_OUT);
    // Idle events are consumed here rather than passed on to the session handler.
    this.setForwardEvent(false);
  }

  public DeviceKeepAliveFilter(KeepAliveMessageFactory messageFactory,
      StartMonitorDeviceHandler.OnKeepAliveFilterInterface onKeepAliveFilterInterface) {
    super(messageFactory, IdleStatus.BOTH_IDLE, new ExceptionHandler(), INTERVAL, TIME_OUT);
  }
}
