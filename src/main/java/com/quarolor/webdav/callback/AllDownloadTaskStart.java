package com.quarolor.webdav.callback;

/*描述：全部下载任务“开始”通知*/
public class AllDownloadTaskStart {
}
