/*
 * Posts a delete request to the server's pics.php endpoint and reports the outcome to
 * DeletePhpPresenter. delete picks the form fields by fromEnum. Folder deletes send the paths as a
 * JSON-style array plus the folder name, while people and scene deletes send the class, picture id
 * and a type number. The reply is read as JSON and only code 0 counts as success. Any other code,
 * an unparsable reply or a Volley error sends the same fixed failure message.
 */
package com.quarolor.webdav.presenter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeletePhpModule {

    private DeletePhpPresenter deletePhpPresenter;
    private final static String TAG = DeletePhpModule.class.getSimpleName();


    public DeletePhpModule(DeletePhpPresenter presenter) {
        deletePhpPresenter = presenter;
    }

    /**
     * Only the arguments relevant to fromEnum are used: datas and name for NEW_FOLDER, pid for
     * PEOPLE_FACE, and scene for SCENE_FACE. For any other fromEnum value, including null, the map
     * stays empty and the POST carries no parameters.
     */
    public void delete(String userId,String mc, String page, String act, List<String> datas, String name, String pid, String scene, String pic_id, ImageTypeFromEnum fromEnum) {
        String url = "http://" + Utils.getCurrentUrl() + "/pics.php";
        Map<String, String> map = new HashMap<>();
        if (fromEnum == ImageTypeFromEnum.NEW_FOLDER) {
            map.put("userid", userId);
            map.put("mac", mc);
            map.put("page", page);
            map.put("act", act);
            map.put("path", getName(datas));
            map.put("name", name);//文件夹的名字
        } else if (fromEnum == ImageTypeFromEnum.PEOPLE_FACE) {
            map.put("userid", userId);
            map.put("mac", mc);
            map.put("page", page);
            map.put("act", act);
            map.put("class", pid);//父id
            map.put("id", pic_id);
            // PEOPLE_FACE and SCENE_FACE send the same fields. They differ only in what goes into
            // class and in type "2" versus "3".
            map.put("type", "2");
        }else if (fromEnum == ImageTypeFromEnum.SCENE_FACE) {
            map.put("userid", userId);
            map.put("mac", mc);
            map.put("page", page);
            map.put("act", act);
            map.put("class", scene);//scene
            map.put("id", pic_id);
            map.put("type", "3");
        }
        LogUtils.i(TAG, "user id :" + map.toString());
        LogUtils.i(Http.class.getSimpleName(), "url :" + url);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object result) {
                LogUtils.i(TAG, "get device info  success :" + result);
                try {
                    // This throws on a non-string or non-JSON reply, or when the code field is
                    // missing or not a number. Each of those cases falls into the catch below.
                    JSONObject jsonObject = new JSONObject((String) result);
                    int code = jsonObject.getInt("code");
                    if (deletePhpPresenter != null) {
                        if (code == 0) {
                            deletePhpPresenter.onDeleteSuccess();
                        } else {
                            deletePhpPresenter.onDeleteError("删除失败");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "exception :" + e.getCause());
                    if (deletePhpPresenter != null) {
                        deletePhpPresenter.onDeleteError("删除失败");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "on error response " + volleyError.getMessage());
                if (deletePhpPresenter != null) {
                    deletePhpPresenter.onDeleteError("删除失败");
                }
            }
        };
        Http.addRequestPost(listener, url, Request.Method.POST, TAG, null, map);
    }
    /**
     * Builds a JSON-style array string from the paths, adding a leading "/" where it is missing
     * and closing with "]" after the last element. For example, a/b.jpg and /c.png become
     * ["/a/b.jpg","/c.png"].
     */
    private String getName(List<String> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < list.size(); i++) {
            // Backslashes are escaped before quotes so that the backslash added in front of a
            // quote is not doubled again. For example, a"b becomes a\"b.
            String string = list.get(i).replace("\\", "\\\\").replace("\"", "\\\"");
            if (i == list.size() - 1) {
                if (string.startsWith("/")) {
                    sb.append("\"").append(string).append("\"").append("]");
                } else {
                    sb.append("\"").append("/" + string).append("\"").append("]");
                }
            } else {
                if (string.startsWith("/")) {
                    sb.append("\"").append(string).append("\"").append(",");
                } else {
                    sb.append("\"").append("/" + string).append("\"").append(",");
                }
            }
        }
        LogUtils.i(TAG, "array path is :" + sb.toString());
        return sb.toString();
    }
}
