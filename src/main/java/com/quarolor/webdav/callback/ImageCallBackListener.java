/*
 * Actions on one MediaFile; each gets a Context, and collect also gets a URL.
 */
package com.quarolor.webdav.callback;

import android.content.Context;

import com.quarolor.utils.bean.MediaFile;

public interface ImageCallBackListener {
    void collect(Context context, MediaFile file, String url);

    void download(Context context, MediaFile file);

    void shared(Context context, MediaFile file);

    void delete(Context context, MediaFile file);
}
