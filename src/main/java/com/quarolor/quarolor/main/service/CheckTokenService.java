/*
 * Polls a remote endpoint on the service's background worker thread every ten seconds, sending the
 * stored user token, and opens CheckTokenDialogActivity on the main thread when the reply's code
 * equals ResultCode.CheckToken.TOKEN_ERROR. The static volatile flag tokenValid is shared between
 * the worker loop and the task posted to the main thread. newInstance sets it to true before the
 * service starts, and the main-thread task sets it to false after launching the dialog, which ends
 * the loop at its next check. Network, parsing and cast failures are printed, and polling
 * continues.
 */
package com.quarolor.quarolor.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quarolor.quarolor.main.activity.CheckTokenDialogActivity;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 每10秒检查一次token有效性
 */

public class CheckTokenService extends IntentService {

    /**
     * Pause before each check, in milliseconds: 1000 * 10 = 10,000 ms, so the first request goes
     * out ten seconds after the service starts.
     */
    private static long SELLP_TIME = 1000 * 10;

    /**
     * Volatile because the worker loop reads it while a main-thread task writes it; without this
     * the loop might not see the change and stop.
     */
    public static volatile boolean tokenValid = true;

    /**
     * Resets the flag, so build the intent with this before starting the service; if the flag were
     * still false from an earlier expiry, the loop would exit at once.
     */
    public static Intent newInstance(Context context){
        tokenValid = true;
        Intent intent = new Intent(context,CheckTokenService.class);
        return intent;
    }

    public CheckTokenService(){
        super("check_token");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        while (true){
            if(!tokenValid) {
                break;
            }
            try {
                // The sleep comes before the request, so each pass waits first and then checks.
                Thread.sleep(SELLP_TIME);
                HashMap<String, String> headMap = new HashMap<>();
                HashMap<String, String> bodyMap = new HashMap<>();
                bodyMap.put("token", LoginManger.getUserToken());
                String result = Http.callRequestPost("https://api.cloud-disk.example/v2/check/tokentime", headMap, bodyMap);
                JSONObject jsonObject = new JSONObject(result);
                Log.e("---------检验token的信息",result);
                // A code that is not an Integer throws a ClassCastException, which the catch below
                // prints before the loop continues.
                int code = (int) jsonObject.get("code");
                if(code==0){

                }else {
                    if(code==ResultCode.CheckToken.TOKEN_ERROR){
                        Log.e("------","检查到token失效，准备打开dialog——activity");
                        new Handler(Looper.getMainLooper()).post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the main thread so only the first
                                        // posted task launches the dialog, even if a later poll
                                        // posts another before the flag flips.
                                        if(tokenValid){
                                            startActivity(CheckTokenDialogActivity.newInstance(CheckTokenService.this));
                                            Log.e("------","检查到token失效，打开dialog——activity");
                                            tokenValid = false;
                                        }
                                    }
                                }
                        );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("----------","停止检查token");
    }
}
