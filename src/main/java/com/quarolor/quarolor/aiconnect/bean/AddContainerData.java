/*
 * Holds a container-creation response: a result code kept as a string and a ContainerDetail
 * payload. AddContainerModel fills it with Gson and treats the code "0" as success. It is
 * Parcelable so it can be passed in a Bundle or Intent.
 */
package com.quarolor.quarolor.aiconnect.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarolor.utils.bean.ContainerDetail;

public class AddContainerData implements Parcelable {
    private String code;
    private ContainerDetail data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ContainerDetail getData() {
        return data;
    }

    public void setData(ContainerDetail data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this same order, code then data, so both
        // methods must change together.
        dest.writeString(this.code);
        dest.writeParcelable(this.data, flags);
    }

    public AddContainerData() {
    }

    protected AddContainerData(Parcel in) {
        this.code = in.readString();
        // The ContainerDetail class loader is passed so the nested Parcelable can be found when
        // the data is read back.
        this.data = in.readParcelable(ContainerDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<AddContainerData> CREATOR = new Parcelable.Creator<AddContainerData>() {
        @Override
        public AddContainerData createFromParcel(Parcel source) {
            return new AddContainerData(source);
        }

        @Override
        public AddContainerData[] newArray(int size) {
            return new AddContainerData[size];
        }
    };
}
