/*
 * Counts keep-alive timeouts and closes the session on the third one in a row, flushing pending
 * writes first.
 */
package com.quarolor.discoverydevice.filter;

import com.quarolor.utils.utils.LogUtils;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class ExceptionHandler implements KeepAliveRequestTimeoutHandler {

  private int TIME_OUT_COUNT = 0;
  /**
   * Wall-clock milliseconds of the previous timeout, compared against the session's last read
   * time; zero before the first timeout.
   */
  private long lastTimeOutTime = 0;

  public ExceptionHandler() {
    TIME_OUT_COUNT = 0;
  }

  @Override
  public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) throws Exception {
    LogUtils.i("exception", "keep alive request time out ");

    // Anything read since the last timeout shows the box answered, so only timeouts in a row count.
    if (session.getLastReadTime() > lastTimeOutTime) {
      TIME_OUT_COUNT = 0;
    }
    lastTimeOutTime = System.currentTimeMillis();
    TIME_OUT_COUNT++;

    // Three timeouts with no read between them give counts 1, 2 and 3, and the third closes the
    // session.
    if (TIME_OUT_COUNT >= 3) {
      session.closeOnFlush();
    }
  }
}
