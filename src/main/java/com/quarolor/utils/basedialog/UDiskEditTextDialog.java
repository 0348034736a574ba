package com.quarolor.utils.basedialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarolor.utils.R;

import java.lang.reflect.Field;

/**
 * A dialog with one input line, a note above it (top) and a warning below it (text_warn).
 */
public class UDiskEditTextDialog extends UDiskBaseDialog {

    private boolean isLocked;

    public UDiskEditTextDialog(Context context, int type) {
        super(context);
        super.initView(type, R.layout.dialog_edittext);
        setCancelable(true);
    }

    public EditText getEditTextView() {
        return (EditText) getCustomView().findViewById(R.id.et_content);
    }

    public String getEditContent() {
        return getEditTextView().getText().toString();
    }

    /**
     * content must not be null; the cursor goes to its end.
     */
    public void setEditContent(String content) {
        getEditTextView().setText(content);
        getEditTextView().setSelection(content.length());
    }

    public void showWarnText(int resourceId) {
        TextView warn = (TextView) getCustomView().findViewById(R.id.text_warn);
        warn.setVisibility(View.VISIBLE);
        warn.setText(resourceId);
    }

    public void showWarnText(String string) {
        TextView warn = (TextView) getCustomView().findViewById(R.id.text_warn);
        warn.setVisibility(View.VISIBLE);
        warn.setText(string);
    }

    public void showWarnTextTop(int resourceId) {
        TextView top = (TextView) getCustomView().findViewById(R.id.top);
        top.setVisibility(View.VISIBLE);
        top.setText(resourceId);
    }

    public void showWarnTextColor(int color) {
        ((TextView) getCustomView().findViewById(R.id.text_warn)).setTextColor(color);
    }

    /**
     * Marks the dialog as not showing (Dialog.mShowing, three superclass levels up), so the dismiss
     * that follows a button click is skipped and the dialog stays open.
     */
    public void lockDialog() {
        setShowingField(false);
    }

    public void releaseDialog() {
        setShowingField(true);
    }

    private void setShowingField(boolean showing) {
        try {
            Field field = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this, showing);
            isLocked = !showing;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a locked dialog releases it first, so the key can then close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLocked) {
            releaseDialog();
        }
        return super.onKeyDown(keyCode, event);
    }
}
