/*
 * Contract for committing a track as a task for a device serial and token.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public interface ICommitTaskModel {
    void commitTask(String serial, String token, Track track);
}
