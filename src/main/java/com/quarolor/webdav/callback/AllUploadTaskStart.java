package com.quarolor.webdav.callback;

/*描述：全部上传任务“开始”通知*/
public class AllUploadTaskStart {
}
