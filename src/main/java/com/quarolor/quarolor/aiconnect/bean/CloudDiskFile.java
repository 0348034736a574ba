/*
 * Wraps one folder's entries so a whole listing can be passed as a Parcelable. Each entry is
 * parceled by CloudDiskDetail itself, so the single list is the only field to keep in step.
 */
package com.quarolor.quarolor.aiconnect.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The data of a cloud-disk folder listing: the entries of one folder.
 */
public class CloudDiskFile implements Parcelable {
    private List<CloudDiskDetail> file;

    public List<CloudDiskDetail> getFile() {
        return file;
    }

    public void setFile(List<CloudDiskDetail> file) {
        this.file = file;
    }

    public CloudDiskFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.file);
    }

    protected CloudDiskFile(Parcel in) {
        // A listing parceled with a null list comes back null rather than empty, so callers of
        // getFile() must still check for null.
        this.file = in.createTypedArrayList(CloudDiskDetail.CREATOR);
    }

    public static final Parcelable.Creator<CloudDiskFile> CREATOR = new Parcelable.Creator<CloudDiskFile>() {
        @Override
        public CloudDiskFile createFromParcel(Parcel source) {
            return new CloudDiskFile(source);
        }

        @Override
        public CloudDiskFile[] newArray(int size) {
            return new CloudDiskFile[size];
        }
    };
}
