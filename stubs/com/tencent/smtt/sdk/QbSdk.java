/*
 * Stand-in for Tencent X5's QbSdk (a browser engine, not rebuilt here): openFileReader opens the
 * file in whatever app on the phone views its type (an ACTION_VIEW intent through the app's
 * FileProvider, "<package>.fileProvider"); nothing happens when no app can. setDownloadWithoutWifi
 * has nothing to download and is accepted.
 */
package com.tencent.smtt.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class QbSdk {

    private static final String TAG = "QbSdk";

    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    public static void openFileReader(Context context, String filePath, HashMap<String, String> params,
                                      ValueCallback<String> callback) {
        File file = new File(filePath);
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Uri uri = Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file)
                    : Uri.fromFile(file);
            intent.setDataAndType(uri, type == null ? "*/*" : type);
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.w(TAG, "cannot open " + filePath, e);
        }
    }
}
