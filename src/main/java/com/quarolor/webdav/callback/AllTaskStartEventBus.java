package com.quarolor.webdav.callback;

/*描述：全部任务“开始”通知*/
public class AllTaskStartEventBus {
}
