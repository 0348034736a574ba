/*
 * No-argument callback: it signals completion only, with no result or error.
 */
package com.quarolor.webdav.callback;

/*描述：处理文件完成调用*/
public interface HandleFileCompleteListener {

    public void handleFileComplete();
}
