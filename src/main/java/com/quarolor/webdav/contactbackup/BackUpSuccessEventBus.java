package com.quarolor.webdav.contactbackup;

/*描述：联系人备份同步成功通知*/
public class BackUpSuccessEventBus {
}
