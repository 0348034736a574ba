/*
 * Contract for committing a Track with a serial and token and receiving success or an error.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public interface ICommitTaskPresenter {
    void onGettting(String serial, String token, Track track);

    void onCommitSuccess();

    void onCommitError(String desc);
}
