package com.quarolor.quarolor.aiconnect.view;

import android.content.Context;

/**
 * The one-line input dialog under this package's name; all of it is the utils dialog's.
 */
public class UDiskEditTextDialog extends com.quarolor.utils.basedialog.UDiskEditTextDialog {

    public UDiskEditTextDialog(Context context, int type) {
        super(context, type);
    }
}
