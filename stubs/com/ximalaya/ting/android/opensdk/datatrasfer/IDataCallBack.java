/*
 * Stand-in for the Ximalaya open SDK's IDataCallBack: the stand-in's CommonRequest calls one of the
 * two on the main thread.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
