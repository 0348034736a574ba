/*
 * Launches the system share chooser for the single file at GlobalApplication.DOCUMENT_SHARED_PATH
 * and closes itself immediately. The file is exposed through a FileProvider content URI with
 * temporary read permission, and its MIME type is looked up from its extension.
 */
package com.quarolor.quarolor.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.webdav.utils.Constants;

import java.io.File;

public class DocumentSharedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_shared);
        String docuPath = GlobalApplication.DOCUMENT_SHARED_PATH;
        // getUriForFile throws IllegalArgumentException if the path lies outside the roots
        // configured for this provider authority in the manifest.
        Uri uri = FileProvider.getUriForFile(this, "com.quarolor.quarolor.fileProvider", new File(docuPath));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(getMIMEType(docuPath));
        Log.i("Shared", "share with :" + getMIMEType(docuPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "分享"));
        finish();
    }

    private String getMIMEType(String fName) {
        String type = "*/*";
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        // Takes the extension with its dot and lowercases it: "/sdcard/Report.PDF" gives ".pdf",
        // which is then matched against column 0 of each row of Constants.MIME_MapTable.
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "")
            return type;

        for (int i = 0; i < Constants.MIME_MapTable.length; i++)
        { if (end.equals(Constants.MIME_MapTable[i][0]))
        {type = Constants.MIME_MapTable[i][1];}}

        return type;
    }
}
