/*
 * Empty AppCompatActivity subclass that adds no fields, methods or behavior.
 */
package com.quarolor.quarolor.main.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseToolBarActivity extends AppCompatActivity {
}
