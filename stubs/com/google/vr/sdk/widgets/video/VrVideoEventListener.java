/*
 * Stand-in for the Google VR SDK's VrVideoEventListener: what VrVideoView reports; override what is
 * needed.
 */
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onCompletion() {
    }
}
