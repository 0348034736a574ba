/*
 * Carries one collected file's path and can pass between Android components as a Parcelable,
 * writing and reading that single string.
 */
package com.quarolor.utils.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One collected file of collect.php (type_list); only its path is read.
 */
public class CollectDetail implements Parcelable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public CollectDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below must read fields in the order they are written here; with
        // one field that is just the path, which may be null.
        dest.writeString(this.path);
    }

    protected CollectDetail(Parcel in) {
        this.path = in.readString();
    }

    public static final Parcelable.Creator<CollectDetail> CREATOR = new Parcelable.Creator<CollectDetail>() {
        @Override
        public CollectDetail createFromParcel(Parcel source) {
            return new CollectDetail(source);
        }

        @Override
        public CollectDetail[] newArray(int size) {
            return new CollectDetail[size];
        }
    };
}
