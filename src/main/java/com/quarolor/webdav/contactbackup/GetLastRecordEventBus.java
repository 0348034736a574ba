/*
 * Event object that carries the RecordBean GetLastRecord posts, whether filled or left unfilled.
 */
package com.quarolor.webdav.contactbackup;

public class GetLastRecordEventBus {
    private RecordBean mRecordBean;

    public GetLastRecordEventBus(RecordBean recordBean) {
        this.mRecordBean = recordBean;
    }

    public RecordBean getmRecordBean() {
        return mRecordBean;
    }
}
