/*
 * Carries one cloud service's fields between Android components as a Parcelable. writeToParcel and
 * the protected Parcel constructor handle the seven fields in one fixed order. CREATOR is what the
 * platform uses to rebuild an instance through that constructor. Adding or moving a field means
 * changing both sides alike; otherwise every later field reads the wrong value.
 */
package com.quarolor.quarolor.aiconnect.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarolor.utils.bean.ContainerDetail;

import java.util.List;

/**
 * One cloud service of /v2/clouddisks/showInfo. A bound one carries its authorization id, the
 * expiry in epoch milliseconds (as text) and its sync containers; an unbound one only the app name,
 * display name and logo.
 */
public class CloudDetail implements Parcelable {
    private String id;
    private String authId;
    private String appName;
    private String showName;
    private String logoUrl;
    private String expiresAt;
    private List<ContainerDetail> containers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back to id, so either field naming the authorization is enough.
     */
    public String getAuthId() {
        return authId != null ? authId : id;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public List<ContainerDetail> getContainers() {
        return containers;
    }

    public void setContainers(List<ContainerDetail> containers) {
        this.containers = containers;
    }

    public CloudDetail() {
    }

    @Override
    public int describeContents() {
        // Zero because only strings and a parcelable list are written, with no file descriptors
        // among them.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(this.id);
        // The raw authId is written, not getAuthId(). A null authId therefore stays null after
        // unparceling, and the fallback to id still applies on the receiving side.
        dest.writeString(this.authId);
        dest.writeString(this.appName);
        dest.writeString(this.showName);
        dest.writeString(this.logoUrl);
        dest.writeString(this.expiresAt);
        // A null list is written as a marker and comes back null from createTypedArrayList, while
        // an empty list comes back empty.
        dest.writeTypedList(this.containers);
    }

    protected CloudDetail(Parcel in) {
        this.id = in.readString();
        this.authId = in.readString();
        this.appName = in.readString();
        this.showName = in.readString();
        this.logoUrl = in.readString();
        this.expiresAt = in.readString();
        // ContainerDetail.CREATOR must match the element type that writeTypedList wrote, since
        // each container is rebuilt by its own parcel code.
        this.containers = in.createTypedArrayList(ContainerDetail.CREATOR);
    }

    public static final Parcelable.Creator<CloudDetail> CREATOR = new Parcelable.Creator<CloudDetail>() {
        @Override
        public CloudDetail createFromParcel(Parcel source) {
            return new CloudDetail(source);
        }

        @Override
        public CloudDetail[] newArray(int size) {
            return new CloudDetail[size];
        }
    };
}
