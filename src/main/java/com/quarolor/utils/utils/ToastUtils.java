/*
 * Shows the given text as a long-duration Toast in one call.
 */
package com.quarolor.utils.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void toast(Context context,String content){
        Toast.makeText(context,content,Toast.LENGTH_LONG).show();
    }
}
