/*
 * An AlertDialog subclass that adds nothing of its own. Each constructor passes its arguments
 * straight to the matching AlertDialog constructor, so theme and cancel behaviour come from there.
 */
package com.quarolor.quarolor.ota;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;

public class OtaUpdateDialog extends AlertDialog {
    public OtaUpdateDialog(Context context) {
        super(context);
    }

    public OtaUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public OtaUpdateDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }
}
