/*
 * Fetches the logged-in user's device list with a GET whose token travels as a query parameter,
 * parses the reply with Gson into DeviceInfos and hands it to the presenter. A code of "0"
 * delivers the parsed object. Any other code, a parse error or a null result yields the
 * device-list error string, while a Volley failure yields the general network error string. Both
 * strings come from app resources through GlobalApplication.
 */
package com.quarolor.quarolor.login.model;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.presenter.IGetDeviceInfoPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

/**
 * Class note : 获取用户设备列表的实现model
 */

public class GetDeviceInfoModel implements IGetDeviceInfoModel{

    private   static final  String TAG = GetDeviceInfoModel.class.getSimpleName();
    private  IGetDeviceInfoPresenter  presenter;

    public  GetDeviceInfoModel(IGetDeviceInfoPresenter  presenter){
        this.presenter = presenter;
    }

    @Override
    public void getDeviceInfo() {

        // The token is read when the URL is built, so a login must already have saved it.
        String Url = "https://api.cloud-storage.example/v2/device/lists"+"?token="+LoginManger.getUserToken();
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {

                Log.i(TAG,"get device success :"+response);
                try{
                    try{
                        Gson  gson = new Gson();
                        DeviceInfos deviceInfos = gson.fromJson((String)response,DeviceInfos.class);

                        // The code is compared as the string "0". If Gson returns null, as it does
                        // for an empty body, this line throws and the catch below handles it.
                        if(deviceInfos.getCode().equals(String.valueOf(0))){
                            if(presenter !=  null){
                                presenter.onSuccess(deviceInfos);
                            }
                        }else {
                            if(presenter != null){
                                if(presenter != null )
                                    presenter.onError(GlobalApplication.getInstance().getString(R.string.get_device_list_error));

                            }
                        }
                    }catch (Exception e){
                        LogUtils.i(TAG,"gson exception :");
                        if(presenter != null)
                            presenter.onError(GlobalApplication.getInstance().getString(R.string.get_device_list_error));
                    }

                }catch (Exception e){
                    if(presenter != null)
                    presenter.onError(GlobalApplication.getInstance().getString(R.string.get_device_list_error));
                }


            }

            @Override
            public void onErrorResponse(VolleyError response) {
                LogUtils.i(TAG,"get device on error response :");
                if(presenter != null)
                presenter.onError(GlobalApplication.getInstance().getString(R.string.all_net_work_error));
            }
        };

        // The body map is null: this is a plain GET with everything in the URL.
        Http.addRequest(onRequestListener, Url,Request.Method.GET,TAG,null);
    }
}
