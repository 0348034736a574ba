package com.quarolor.quarolor.main.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the app's plain screens. Subclasses register themselves with
 * GlobalApplication on their own; mIntent is a slot for the intent a subclass reads its extras
 * from (UploadFileActivity keeps getIntent() there).
 */
public class BaseActivity extends AppCompatActivity {

    protected Intent mIntent;
}
