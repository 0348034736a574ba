package com.quarolor.quarolor.aiconnect.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a cloud-disk folder. size is the byte count as text ("0" for a folder), fileId is
 * what the listing of a folder is asked by, durl the download address of a file (may be empty) and
 * icon a thumbnail address (may be empty).
 */
public class CloudDiskDetail implements Parcelable {
    private String name;
    private String fileId;
    private boolean isDir;
    private String size;
    private String lastOpTime;
    private String icon;
    private String durl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    /**
     * Never null, so callers can parse it: a missing size reads as "0".
     */
    public String getSize() {
        return size == null || size.isEmpty() ? "0" : size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLastOpTime() {
        return lastOpTime;
    }

    public void setLastOpTime(String lastOpTime) {
        this.lastOpTime = lastOpTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDurl() {
        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public CloudDiskDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.fileId);
        dest.writeByte(this.isDir ? (byte) 1 : (byte) 0);
        dest.writeString(this.size);
        dest.writeString(this.lastOpTime);
        dest.writeString(this.icon);
        dest.writeString(this.durl);
    }

    protected CloudDiskDetail(Parcel in) {
        this.name = in.readString();
        this.fileId = in.readString();
        this.isDir = in.readByte() != 0;
        this.size = in.readString();
        this.lastOpTime = in.readString();
        this.icon = in.readString();
        this.durl = in.readString();
    }

    public static final Parcelable.Creator<CloudDiskDetail> CREATOR = new Parcelable.Creator<CloudDiskDetail>() {
        @Override
        public CloudDiskDetail createFromParcel(Parcel source) {
            return new CloudDiskDetail(source);
        }

        @Override
        public CloudDiskDetail[] newArray(int size) {
            return new CloudDiskDetail[size];
        }
    };
}
