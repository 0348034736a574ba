/*
 * A countdown dialog that fills a progress bar and then reports completion. onCreate starts a
 * CountDownTimer. Each tick posts message 1 to the handler, which advances the bar. The finish
 * posts message 2, which calls the listener's onClick and dismisses the dialog. The listener also
 * gets onClickPre when ten seconds remain. setTimeOut has to run before onCreate for the timer
 * length to follow it, and setContentView must be called to show the inflated layout.
 */
package com.quarolor.quarolor.aiconnect.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolor.quarolor.R;

public class WaitRestartDialog extends AlertDialog {

	public static interface OnClickListener {
		void onClick(DialogInterface dialogInterface, int which);

		void onClickPre();
	}

	private final OnClickListener mListener;
	/**
	 * Kept so the anonymous handler can hand the dialog itself to the listener.
	 */
	private WaitRestartDialog mWaitRestartDialog = this;

	/**
	 * Passed as the which argument of onClick when the countdown finishes.
	 */
	private static final int WAITRESTARTDIALOGMESSAGE = 5643;

	private View mView;
	private Thread mThread;

	private int mtime;
	private float progressPerSec;
	/**
	 * Kept as a float so fractional steps add up, e.g. with mtime 30 each tick adds 3.33 instead
	 * of truncating to 3.
	 */
	private float curProgress = 0;
	private Message mMsg = new Message();
	private CountDownTimer countDownTimer;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so widget
	 * updates run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Capped at 100, e.g. with mtime 20 each tick adds 5, the bar reaches 100% after
				// 20 ticks, and any further tick leaves it there.
				curProgress = Math.min(100f, curProgress + progressPerSec);
				progressBar.setProgress((int) curProgress);
				String proStr = (int) curProgress + "%";
				tv_progress.setText(proStr);

				break;
			case 2:
				if (mListener != null) {
					mListener.onClick(mWaitRestartDialog, WAITRESTARTDIALOGMESSAGE);
				}
				// Any exception from dismissing is ignored, so a dialog whose window is already
				// gone does not crash the handler.
				try {
					dismiss();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	ProgressBar progressBar;
	private TextView tv_progress;
	private TextView tv_dialog;

	public WaitRestartDialog(Context context, OnClickListener listener,
			int m_time, int theme) {
		super(context, theme);
		this.mListener = listener;
		this.mtime = m_time;
		// Set here from m_time and recomputed by setTimeOut. A m_time of 0 gives float
		// Infinity.
		progressPerSec = (float) 100 / (float) m_time;
		mView = getLayoutInflater().inflate(
				R.layout.dm_lib_wifi_wait_restart_dialog, null);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		tv_progress = (TextView) mView.findViewById(R.id.tv_progress);
		tv_dialog = (TextView) mView.findViewById(R.id.tv_dialog);
		setCancelable(false);
	}

	/**
	 * The constructor only inflates mView, so this call is what places that layout in the dialog.
	 */
	public void setContentView() {
		setContentView(mView);
	}

	public void setTimeOut(int time) {
		this.mtime = time;
		// Same derivation as the constructor. After onCreate this still changes the per-tick step
		// but not the running timer's length.
		progressPerSec = (float) 100 / (float) time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMsg.what = 1;
		// One extra second beyond mtime, ticking every 1000 ms, e.g. mtime 20 gives a 21000 ms
		// timer.
		countDownTimer = new CountDownTimer((mtime + 1) * 1000,
				1000) {
			@Override
			public void onTick(long l) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				// notify the listener once ten seconds remain
				if (Integer.valueOf(String.valueOf(l)) / 1000 == 10 && mListener != null) {
					mListener.onClickPre();
				}
			}

			@Override
			public void onFinish() {
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public class DelayThread extends Thread {
		private boolean isRun;

		public void run() {
			isRun = true;

			while (mtime > 0 && isRun) {
				mtime--;

				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					isRun = false;
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
			if (isRun) {
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			isRun = false;
			super.run();
		}

		public void destroy() {
			isRun = false;
			this.interrupt();
		}
	}

	public void setText(String text) {
		Log.i("exception", "text :" + text);
		// Also writes the text to the log under the tag "exception".
		tv_dialog.setText(text);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling stops further ticks and the finish callback once the dialog is closed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
}
