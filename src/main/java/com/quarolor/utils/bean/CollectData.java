/*
 * Holds a result code and a list of CollectDetail entries and carries them through an Android
 * Parcel. writeToParcel writes the code and then the list, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.quarolor.utils.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CollectData implements Parcelable {
    private int code;
    private List<CollectDetail> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CollectDetail> getData() {
        return data;
    }

    public void setData(List<CollectDetail> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, or the code and the list are
        // read from the wrong slots.
        dest.writeInt(this.code);
        dest.writeList(this.data);
    }

    public CollectData() {
    }

    protected CollectData(Parcel in) {
        this.code = in.readInt();
        this.data = new ArrayList<>();
        // The list is filled into a fresh ArrayList, and CollectDetail's class loader is used to
        // rebuild its elements.
        in.readList(this.data, CollectDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<CollectData> CREATOR = new Parcelable.Creator<CollectData>() {
        @Override
        public CollectData createFromParcel(Parcel source) {
            return new CollectData(source);
        }

        @Override
        public CollectData[] newArray(int size) {
            return new CollectData[size];
        }
    };
}
