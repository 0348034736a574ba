/*
 * Runs a job on an AsyncTask background thread and hands its result to a listener on the main
 * thread: a non-null result goes to onResult and a null one goes to onError. The job is the nested
 * abstract Runnable, not java.lang.Runnable. After run returns, the job's handleReserve is called
 * with its reserve field. destory stops a running job, drops both references and cancels the task.
 */
package com.quarolor.quarolor.main.bean;

import android.R;
import android.os.AsyncTask;

public class CommonAsync extends AsyncTask<String, R.integer, Object> {

	private Runnable mRunnable;

	private CommonAsyncListener mCommonAsyncListener;

	public CommonAsync(Runnable runnable, CommonAsyncListener listener) {

		mRunnable = runnable;
		mCommonAsyncListener = listener;

	}

	@Override
	protected Object doInBackground(String... params) {
		Object result = null;
		Runnable runnable = mRunnable;
		if (runnable != null) {
			result = runnable.run();
			runnable.handleReserve(runnable.reserve);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(mCommonAsyncListener != null){
			if(result != null){
				mCommonAsyncListener.onResult(result);
			}else{
				mCommonAsyncListener.onError();
			}
			
		}
	}

	public void destory() {

		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the listener hears
		// nothing.
		if (this.getStatus().equals(AsyncTask.Status.RUNNING)) {
			if (mRunnable != null) {
				mRunnable.stop();
				mRunnable = null;
				mCommonAsyncListener = null;
			}
			this.cancel(true);
		}
	}

	public interface CommonAsyncListener {

		void onError();
		
		void onResult(Object obj);
		
		void onDestory();
		
	}

	public static abstract class Runnable {
		
		protected Object reserve;
		
		public abstract Object run();

		public abstract void stop();

		protected void handleReserve(Object reserve) {

		}
	}

}
