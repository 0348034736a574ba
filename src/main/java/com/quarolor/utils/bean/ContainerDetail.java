/*
 * Carries one sync entry's directory id, device id, disk type, sync targets, state, times, save
 * path and interval, and moves them through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the nine fields in one fixed order. CREATOR is the entry point Android
 * uses to rebuild instances.
 */
package com.quarolor.utils.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContainerDetail implements Parcelable {
    private String id;//目录id
    private String deviceId;
    private String diskType;
    /**
     * The only field that is not a single string, so it is parcelled with the string-list calls.
     */
    private List<String> syncTarget;
    private String syncState;
    /**
     * Times and the interval are kept as strings, and nothing in this class parses or checks them.
     */
    private String stateTime;
    private String lastSync;//上一次同步时间
    private String savePath;//保存路径
    private String syncInterval;//同步间隔

    public String getDiskType() {
        return diskType;
    }

    public void setDiskType(String diskType) {
        this.diskType = diskType;
    }

    public String getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(String syncInterval) {
        this.syncInterval = syncInterval;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastSync() {
        return lastSync;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getStateTime() {
        return stateTime;
    }

    public void setStateTime(String stateTime) {
        this.stateTime = stateTime;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public List<String> getSyncTarget() {
        return syncTarget;
    }

    public void setSyncTarget(List<String> syncTarget) {
        this.syncTarget = syncTarget;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ContainerDetail() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a field means changing this sequence and the reads in the
        // Parcel constructor in the same way, or every later field is read from the wrong slot.
        dest.writeString(this.id);
        dest.writeString(this.deviceId);
        dest.writeString(this.diskType);
        dest.writeStringList(this.syncTarget);
        dest.writeString(this.syncState);
        dest.writeString(this.stateTime);
        dest.writeString(this.lastSync);
        dest.writeString(this.savePath);
        dest.writeString(this.syncInterval);
    }

    protected ContainerDetail(Parcel in) {
        this.id = in.readString();
        this.deviceId = in.readString();
        this.diskType = in.readString();
        // createStringArrayList returns a new ArrayList, or null when a null list was written.
        this.syncTarget = in.createStringArrayList();
        this.syncState = in.readString();
        this.stateTime = in.readString();
        this.lastSync = in.readString();
        this.savePath = in.readString();
        this.syncInterval = in.readString();
    }

    public static final Parcelable.Creator<ContainerDetail> CREATOR = new Parcelable.Creator<ContainerDetail>() {
        @Override
        public ContainerDetail createFromParcel(Parcel source) {
            return new ContainerDetail(source);
        }

        @Override
        public ContainerDetail[] newArray(int size) {
            return new ContainerDetail[size];
        }
    };
}
