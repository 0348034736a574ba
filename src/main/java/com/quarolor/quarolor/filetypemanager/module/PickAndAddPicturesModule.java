/*
 * Adds chosen files to a named album by posting page=photo, act=add, the album name and a path
 * list through getData inherited from BaseAlbumsModule. The file paths are turned by hand into a
 * JSON array string, each made absolute and escaped. The raw reply or the error message goes to a
 * PickAndAddPicturesPresenter with a flag that is true on failure.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.PickAndAddPicturesPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.library.FileInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickAndAddPicturesModule extends BaseAlbumsModule {
    private PickAndAddPicturesPresenter mPresenter;

    public PickAndAddPicturesModule(PickAndAddPicturesPresenter presenter) {
        mPresenter = presenter;
    }

    public void submitCheckedPictures(String name, List<FileInfo> selectFiles){
        Map<String, Object> map = new HashMap<>();
        map.put("userid", LoginManger.getUserID());
        if(GlobalApplication.mCurrentConnectDevice != null) {
            map.put("mac", GlobalApplication.mCurrentConnectDevice.getSerial());
        }
        map.put("page", "photo");
        map.put("act", "add");
        map.put("name", name);
        // JSON array of absolute paths
        StringBuilder array = new StringBuilder();
        array.append("[");

        // Each path gets a leading slash if it lacks one and is then quoted; the last element
        // closes the array instead of adding a comma. For the paths a/b.jpg and /c.jpg, the result
        // is ["/a/b.jpg","/c.jpg"].
        for (int i = 0; i < selectFiles.size(); i++){
            FileInfo fileInfo = selectFiles.get(i);
            if (i == selectFiles.size() - 1) {
                if (fileInfo.getPath().startsWith("/"))
                    array.append("\"").append(escapeJson(fileInfo.getPath())).append("\"").append("]");
                else
                    array.append("\"").append(escapeJson("/" + fileInfo.getPath())).append("\"").append("]");

            } else {
                if (fileInfo.getPath().startsWith("/"))
                    array.append("\"").append(escapeJson(fileInfo.getPath())).append("\"").append(",");
                else
                    array.append("\"").append(escapeJson("/" + fileInfo.getPath())).append("\"").append(",");
            }
        }
        LogUtils.i(TAG,"array path is :"+ array.toString());
        // The whole array travels as one string value under path, not as separate form fields.
        map.put("path", array.toString());
        LogUtils.i(TAG,"data :"+ map.toString());
        getData(map, new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG,"onSuccessResponse :"+ response.toString());
                mPresenter.submitCheckedResult(response.toString(),false);
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                LogUtils.i(TAG,"onErrorResponse :"+response.getMessage());
                mPresenter.submitCheckedResult(response.getMessage(),true);
            }
        });
    }

    /**
     * Backslashes are doubled before quotes are escaped. In the other order, the backslash added
     * before each quote would itself be doubled, leaving the quote bare and ending the JSON string
     * early. For example, a\b"c becomes a\\b\"c.
     */
    private static String escapeJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
