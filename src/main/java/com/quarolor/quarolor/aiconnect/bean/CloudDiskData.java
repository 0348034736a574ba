/*
 * Parcelable response wrapper with a string result code and a CloudDiskFile payload, so the result
 * can be passed between components through a Parcel.
 */
package com.quarolor.quarolor.aiconnect.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudDiskData implements Parcelable {
    private String code;
    private CloudDiskFile data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CloudDiskFile getData() {
        return data;
    }

    public void setData(CloudDiskFile data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: the code string first,
        // then the nested CloudDiskFile.
        dest.writeString(this.code);
        dest.writeParcelable(this.data, flags);
    }

    public CloudDiskData() {
    }

    protected CloudDiskData(Parcel in) {
        this.code = in.readString();
        this.data = in.readParcelable(CloudDiskFile.class.getClassLoader());
    }

    public static final Parcelable.Creator<CloudDiskData> CREATOR = new Parcelable.Creator<CloudDiskData>() {
        @Override
        public CloudDiskData createFromParcel(Parcel source) {
            return new CloudDiskData(source);
        }

        @Override
        public CloudDiskData[] newArray(int size) {
            return new CloudDiskData[size];
        }
    };
}
