/*
 * Shows one block of text in the base dialog's frame using dialog_textview; setContent and
 * getContent write and read its dialog_content view.
 */
package com.quarolor.utils.basedialog;

import android.content.Context;
import android.widget.TextView;

import com.quarolor.utils.R;

/**
 * A dialog that shows one message under its title.
 */
public class UDiskTextViewDialog extends UDiskBaseDialog {

    public UDiskTextViewDialog(Context context, int type) {
        super(context);
        super.initView(type, R.layout.dialog_textview);
        setCancelable(true);
    }

    public TextView getTextView() {
        return (TextView) getCustomView().findViewById(R.id.dialog_content);
    }

    public void setContent(CharSequence content) {
        getTextView().setText(content);
    }

    public String getContent() {
        // Returns the shown text as a plain String, dropping any styling from a CharSequence
        // passed to setContent.
        return getTextView().getText().toString();
    }
}
