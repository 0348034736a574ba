/*
 * Asks the server's pics.php endpoint to delete items and reports the outcome to a
 * DeletePeoAndScenePresenter. deleteFile packs its seven string arguments into a POST parameter
 * map, and the listener it builds reads the integer "code" from the JSON reply. A code of 0 leads
 * to onDeleteSuccess; any other code, a reply that fails to parse, a missing "code" field or a
 * network error leads to deleteError. Every presenter call is skipped when the presenter is null.
 */
package com.quarolor.quarolor.filetypemanager.module;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.DeletePeoAndScenePresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeletePeoAndSceModule {

    public static final String TAG = DeletePeoAndSceModule.class.getSimpleName();

    private DeletePeoAndScenePresenter deletePeoAndScenePresenter;

    public DeletePeoAndSceModule(DeletePeoAndScenePresenter deletePeoAndScenePresenter) {
        this.deletePeoAndScenePresenter = deletePeoAndScenePresenter;
    }

    public void deleteFile(String userid, String mac, String type, String page, String act, String cls, String ids) {

        String url = "http://" + Utils.getCurrentUrl() + "/pics.php";
        LogUtils.i(TAG, "module :" + url);

        Map<String, String> param = new HashMap<>();
        param.put("userid", userid);
        param.put("mac", mac);
        param.put("type", type);
        param.put("page", page);
        param.put("act", act);
        // The argument cls goes out under the key "class" and ids under "id", so the server-side
        // names differ from the Java parameter names.
        param.put("class", cls);
        param.put("id", ids);
        LogUtils.i(TAG, "map :" + param.toString());


        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                Log.i(TAG, "get device detail success :" + object);
                try {
                    try {
                        // String.valueOf turns a null reply into the text "null", which is not a
                        // JSON object, so parsing throws and the catch reports deleteError.
                        JSONObject jsonObject = new JSONObject(String.valueOf(object));
                        // getInt throws when "code" is absent, which the catch below also turns
                        // into deleteError.
                        int code = jsonObject.getInt("code");
                        if (code == 0) {

                            if (deletePeoAndScenePresenter != null)
                                deletePeoAndScenePresenter.onDeleteSuccess();

                        } else {
                            if (deletePeoAndScenePresenter != null)
                                deletePeoAndScenePresenter.deleteError();
                        }

                    } catch (Exception e) {
                    LogUtils.i(TAG, "gson exception :");
                        if (deletePeoAndScenePresenter != null)
                            deletePeoAndScenePresenter.deleteError();
                    }
                } catch (Exception e) {
                    if (deletePeoAndScenePresenter != null)
                        deletePeoAndScenePresenter.deleteError();

                }


            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "get device on error response :");
                if (deletePeoAndScenePresenter != null)
                    deletePeoAndScenePresenter.deleteError();
            }
        };


        Http.addRequest(listener, url, Request.Method.POST,
                TAG, param);

    }
}
