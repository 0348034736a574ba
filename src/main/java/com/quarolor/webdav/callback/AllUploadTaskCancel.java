package com.quarolor.webdav.callback;

/*描述：全部上传任务取消（删除）通知类*/
public class AllUploadTaskCancel {
}
