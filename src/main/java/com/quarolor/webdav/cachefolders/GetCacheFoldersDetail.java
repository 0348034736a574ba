package com.quarolor.webdav.cachefolders;

/**
 * One folder of the pics.php page=getNum reply: its path on the device.
 */
public class GetCacheFoldersDetail {
    private String path;

    public String getPath() {
        return path;
    }
}
