package com.quarolor.webdav.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the webdav screens; they use only the AppCompatActivity life cycle and action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
