package com.quarolor.discoverydevice.filter;

import com.quarolor.utils.utils.LogUtils;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class ExceptionHandler implements KeepAliveRequestTimeoutHandler {

  private int TIME_OUT_COUNT = 0;

  public ExceptionHandler() {
    TIME_OUT_COUNT = 0;
  }

  @Override
  public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) throws Exception {
    LogUtils.i("exception", "keep alive request time out ");

    TIME_OUT_COUNT++;

    if (TIME_OUT_COUNT == 3) {
      session.closeOnFlush();
    }
  }
}
