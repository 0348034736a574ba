/*
 * Fetches people and scene groupings from pics.php and passes the raw reply text to a
 * GetOneStepPicsPresenter together with an error flag. Both methods send the same fields and
 * differ only in the type value and in which presenter method and cache they use. A successful
 * reply is forwarded first and then saved to a cache keyed by the connected device's serial; an
 * error forwards the VolleyError message with the flag set to true.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.cache.PeopleCacheManager;
import com.quarolor.quarolor.cache.SceneCacheManager;
import com.quarolor.quarolor.filetypemanager.presenter.GetOneStepPicsPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GetOneStepPicsModule {

    private final String TAG = GetOneStepPicsModule.class.getSimpleName();

    private GetOneStepPicsPresenter mPresenter;

    public GetOneStepPicsModule(GetOneStepPicsPresenter presenter) {
        mPresenter = presenter;
    }

    public void getPeopleData() {

        String url = "http://" + Utils.getCurrentUrl() + "/pics.php";
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginManger.getUserID());
        // The mac field is left out, not sent empty, when no device info is present.
        if (LoginManger.getConnectDeviceInfo() != null)
            param.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        // Type "2" with page "class" is what this request sends; getScenceData sends "3" instead.
        param.put("type", "2");
        param.put("page", "class");

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG,"get data success :" + object.toString());
                // The presenter gets the unparsed reply with false as the error flag; there is no
                // null check, so the presenter passed to the constructor must be non-null.
                mPresenter.getPeopleResult(object.toString(),false);

                // Cache errors are caught and only logged, so they never change what the presenter
                // already received.
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    try {
                        PeopleCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                        PeopleCacheManager.saveSingleFolders(String.valueOf(object));
                    } catch (Exception e) {
                        LogUtils.i(TAG,"people cache manager exception");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // getMessage can return null; the text is passed with true so the presenter treats
                // it as an error.
                mPresenter.getPeopleResult(volleyError.getMessage(),true);
            }
        };

        Http.addRequest(listener,url,Request.Method.POST,TAG,param);

    }

    public void getScenceData() {
        String url = "http://" + Utils.getCurrentUrl() + "/pics.php";
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginManger.getUserID());
        if (LoginManger.getConnectDeviceInfo() != null)
            param.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        param.put("type", "3");
        param.put("page", "class");

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG,"get data success :" + object.toString());

                mPresenter.getScenceDataResult(object.toString(),false);

                if (GlobalApplication.mCurrentConnectDevice != null) {
                    try {
                        SceneCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                        SceneCacheManager.saveSingleFolders(String.valueOf(object));
                    } catch (Exception e) {
                        LogUtils.i(TAG,"cache scene manager exception");
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPresenter.getScenceDataResult(volleyError.getMessage(),true);
            }
        };

        Http.addRequest(listener,url,Request.Method.POST,TAG,param);

    }
}
