/*
 * Gson model for one progress report on the OTA TCP channel. OtaUpdatePresenter compares stage
 * with the IOtaUpdateDetailMsgView constants; the other fields go to the view untouched.
 */
package com.quarolor.quarolor.ota;

public class OtaUpdateUdiskData {
    /**
     * Compared with stage_0 to stage_6 by OtaUpdatePresenter. Values above stage_4 change how a
     * later error is reported.
     */
    private int stage;
    private int err;
    private long totalLength;
    private long completedLength;
    private String version;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getCompletedLength() {
        return completedLength;
    }

    public void setCompletedLength(long completedLength) {
        this.completedLength = completedLength;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
