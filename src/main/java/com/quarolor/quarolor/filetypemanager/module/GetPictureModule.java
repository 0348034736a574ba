/*
 * Loads the photo album home page from pics.php and reports it to an IGetPictureOnePresenter, and
 * also holds a parser that turns an album JSON reply into an AllPictureData. check posts the user
 * id, the device serial when known, and page=index. A reply with code 0 is parsed by Gson into an
 * AlbumHomeBean, passed to the presenter, and cached through LoginManger.savePhotoAlbumData. Every
 * other outcome, whether a nonzero code, a parse failure or a network error, ends in
 * onGettDataError with the same fixed message. makeData stands apart from this flow and reads
 * face, scene and collect sections with org.json.
 */
package com.quarolor.quarolor.filetypemanager.module;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.filetypemanager.bean.AllPictureData;
import com.quarolor.quarolor.filetypemanager.bean.CollectDataDetail;
import com.quarolor.quarolor.filetypemanager.bean.FaceDetail;
import com.quarolor.quarolor.filetypemanager.bean.php.AlbumHomeBean;
import com.quarolor.quarolor.filetypemanager.bean.php.SceneDetailLocal;
import com.quarolor.quarolor.filetypemanager.presenter.IGetPictureOnePresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPictureModule implements IGetPictureOneModule {
    private static final String TAG = GetPictureModule.class.getSimpleName();
    private static final String TOKEN = "token";
    /**
     * May be null, and every callback checks it before use, so a module built with null simply
     * drops its results.
     */
    private IGetPictureOnePresenter presenter;
    public static final int NET_WORK_EXCEPTION = 9999;

    public GetPictureModule(IGetPictureOnePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void check(String mac, String token) {
        LogUtils.i(TAG, TOKEN + " :" + token);

        String HOST = Utils.getCurrentUrl();
        String url = "http://" + HOST + "/pics.php";
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginManger.getUserID());
        if(LoginManger.getConnectDeviceInfo() != null)
            params.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        //page type
        params.put("page", "index");

        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "create pwd success :" + response);
                try {
                    Gson gson = new Gson();
                    AlbumHomeBean php = gson.fromJson(response.toString(), AlbumHomeBean.class);
                    // Success needs all three conditions: a presenter, a non-null bean (Gson
                    // returns null for an empty body), and code 0.
                    if (presenter != null && php != null && php.getCode() == 0) {
                        presenter.onGetDataSuccess(php);
                        //save data
                        if(GlobalApplication.mCurrentConnectDevice != null) {
                            LoginManger.savePhotoAlbumData(String.valueOf(response), GlobalApplication.mCurrentConnectDevice.getSerial());
                        }
                    } else if (presenter != null){
                        presenter.onGettDataError("网络异常，请稍后再试...");
                    }

                } catch (Exception e) {
                    LogUtils.i(TAG, " gson error :" + e.getMessage());
                    e.printStackTrace();
                    if(presenter != null) {
                        presenter.onGettDataError("网络异常，请稍后再试...");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                LogUtils.i(TAG, "on error response ");
                if (presenter != null) {
                    presenter.onGettDataError("网络异常，请稍后再试...");
                }
            }
        };
        Http.addRequest(onRequestListener, url, Request.Method.POST, TAG, params);
    }

    /**
     * Builds an AllPictureData from a reply of the form {"data":{...}}. An empty or null string
     * skips all parsing and returns an object on which no setter was called. Malformed top-level
     * JSON or a missing data object throws JSONException to the caller.
     */
    private AllPictureData makeData(String string) throws JSONException {
        AllPictureData allPictureData = new AllPictureData();
        List<String> faceIDs = new ArrayList<>();
        Map<String, List<FaceDetail>> faceMaps = new HashMap<>();
        List<String> scens = new ArrayList<>();
        Map<String, List<SceneDetailLocal>> scenceMaps = new HashMap<>();
        List<CollectDataDetail> collectDataDetails = new ArrayList<>();



        if(!TextUtils.isEmpty(string)) {

            JSONObject json = new JSONObject(string);
            JSONObject datas = json.getJSONObject("data");
            // Each count defaults to 0 when its key is absent, so a reply holding only picNum 12
            // gives faceNum 0, picNum 12 and collectNum 0.
            int faceNum = 0;
            int picNum = 0;
            int collsectNum = 0;
            if (datas.has("faceNum")) {
                faceNum = datas.getInt("faceNum");
            }
            if (datas.has("picNum")) {
                picNum = datas.getInt("picNum");
            }
            if (datas.has("collectNum")) {
                collsectNum = datas.getInt("collectNum");
            }

            allPictureData.setFaceNum(faceNum);
            allPictureData.setPicNum(picNum);
            allPictureData.setCollectNum(collsectNum);

            // faceDetailInfo maps a face id to an array of picture paths, and each path becomes
            // one FaceDetail carrying that id. For example, {"7":["/a.jpg","/b.jpg"]} yields key 7
            // with two entries, both with id 7.
            if (datas.has("faceDetailInfo")) {
                try {
                    JSONObject face_detail_json = datas.getJSONObject("faceDetailInfo");
                    Iterator<String> it = face_detail_json.keys();
                    while (it.hasNext()) {
                        List<FaceDetail> faceDetails = new ArrayList<>();
                        String key = it.next();
                        JSONArray array = face_detail_json.getJSONArray(key);
                        for (int i = 0; i < array.length(); i++) {
                            FaceDetail faceDetail = new FaceDetail();
                            String item = array.getString(i);
                            faceDetail.setId(key);
                            faceDetail.setPath(item);
                            faceDetails.add(faceDetail);
                        }
                        LogUtils.i("PeopleTypeAdapter", "array size  " + array.length() + "  list size :" + faceDetails.size() + "key :" + key + "  DUIXIANG :" + faceDetails.toString());
                        // A key is stored only after its whole array has been read. If a later key
                        // fails, the empty catch below keeps the earlier keys, and the rest of the
                        // parse continues.
                        faceMaps.put(key, faceDetails);
                    }
                } catch (Exception e) {
                }
            }
            // Has the same shape as the face section, except the key is a scene name stored with
            // setName. Errors here are also swallowed, so the counts and collect data still come
            // through.
            if (datas.has("picDetailInfo")) {
                try {
                    JSONObject scence_detail_json = datas.getJSONObject("picDetailInfo");
                    Iterator<String> itr = scence_detail_json.keys();
                    while (itr.hasNext()) {
                        List<SceneDetailLocal> scenceDetails = new ArrayList<>();
                        String key = itr.next();
                        JSONArray array = scence_detail_json.getJSONArray(key);
                        for (int j = 0; j < array.length(); j++) {
                            SceneDetailLocal scenceDetail = new SceneDetailLocal();
                            String item = array.getString(j);
                            scenceDetail.setName(key);
                            scenceDetail.setPath(item);
                            scenceDetails.add(scenceDetail);
                        }
                        scenceMaps.put(key, scenceDetails);
                    }
                }catch (Exception e) {
                }
            }

            // Unlike the two map sections, collect errors are not caught: an item lacking a string
            // path or time throws JSONException out of makeData.
            if (datas.has("collect")) {
                JSONArray array = datas.getJSONArray("collect");
                for (int j = 0; j < array.length(); j++) {
                    CollectDataDetail collectDataDetail = new CollectDataDetail();
                    JSONObject item = array.getJSONObject(j);
                    collectDataDetail.setPath(item.getString("path"));
                    collectDataDetail.setTime(item.getString("time"));
                    collectDataDetails.add(collectDataDetail);
                }
            }

            // The three collections are set even when their keys are missing, so whenever data was
            // present, callers get empty lists and maps rather than nulls.
            allPictureData.setCollectDatas(collectDataDetails);
            allPictureData.setSceneDetails(scenceMaps);
            allPictureData.setFaceDetails(faceMaps );
        }


        return allPictureData;
    }
}
