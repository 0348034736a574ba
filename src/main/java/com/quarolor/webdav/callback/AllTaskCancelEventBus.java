package com.quarolor.webdav.callback;

/*描述：全部任务取消（删除）通知类*/
public class AllTaskCancelEventBus {
}
