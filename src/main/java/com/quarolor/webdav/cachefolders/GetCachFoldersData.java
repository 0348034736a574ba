package com.quarolor.webdav.cachefolders;

import java.util.List;

/**
 * Gson-parsed reply of pics.php page=getNum: code 0 is success, list holds the busy folders.
 */
public class GetCachFoldersData {
    private int code;
    private List<GetCacheFoldersDetail> list;

    public int getCode() {
        return code;
    }

    public List<GetCacheFoldersDetail> getList() {
        return list;
    }
}
