/*
 * Stand-in for the Ximalaya open SDK's SearchTrackList: one page of searched tracks. A new list has
 * no tracks list yet (getTracks() is null); the one CommonRequest answers with holds a mutable list.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList {
    private List<Track> mTracks;

    public List<Track> getTracks() {
        return mTracks;
    }

    public void setTracks(List<Track> tracks) {
        mTracks = tracks;
    }
}
