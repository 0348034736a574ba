/*
 * Stand-in for the Ximalaya open SDK's Track: the getters the project reads. Tracks are made by the
 * stand-in's CommonRequest catalogue.
 */
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {
    private final long mDataId;
    private final String mTrackTitle;
    private final int mDuration;
    private final String mCoverUrlSmall;
    private final String mDownloadUrl;

    public Track(long dataId, String trackTitle, int duration, String coverUrlSmall, String downloadUrl) {
        mDataId = dataId;
        mTrackTitle = trackTitle;
        mDuration = duration;
        mCoverUrlSmall = coverUrlSmall;
        mDownloadUrl = downloadUrl;
    }

    public long getDataId() {
        return mDataId;
    }

    public String getTrackTitle() {
        return mTrackTitle;
    }

    /** In seconds. */
    public int getDuration() {
        return mDuration;
    }

    public String getCoverUrlSmall() {
        return mCoverUrlSmall;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
