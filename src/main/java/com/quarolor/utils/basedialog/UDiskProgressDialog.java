/*
 * Builds a dialog from the progress-bar layout and offers helpers that look up views by id in the
 * custom view to set an edit field, warning texts and a progress bar. A lock/release pair writes a
 * reflected mShowing flag and the isLocked field. While the dialog is locked, a Back key press
 * releases it, and the press still goes on to the superclass handler. A registered listener is
 * told after each successful release.
 */
package com.quarolor.utils.basedialog;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolor.utils.R;

import java.lang.reflect.Field;

public class UDiskProgressDialog extends UDiskBaseDialog {


    /**
     * True only between a successful lockDialog and the next releaseDialog; onKeyDown reads it to
     * decide whether Back should release.
     */
    private boolean isLocked;
    private RealeaseDialogListener realeaseDialogListener;

    public UDiskProgressDialog(Context context, int type) {
        super(context);
        // Passes the caller's type and the progress-bar layout to the base initialization; every
        // finder below searches the custom view it sets up.
        super.initView(type, R.layout.dialog_progressbar);
        setCancelable(true);
    }


    public EditText getEditTextView() {
        return (EditText) getCustomView().findViewById(R.id.et_content);
    }

    public String getEditContent() {
        return ((EditText) getCustomView().findViewById(R.id.et_content))
                .getText().toString();
    }

    /**
     * content must be non-null, since its length moves the cursor to the end of the new text, e.g.
     * "abc" leaves the cursor at index 3.
     */
    public void setEditContent(String content) {
        ((EditText) getCustomView().findViewById(R.id.et_content))
                .setText(content);
        ((EditText) getCustomView().findViewById(R.id.et_content))
                .setSelection(content.length());
    }

    /**
     * Combining the text class with the password variation makes the field mask what is typed.
     */
    public void setToPassword() {
        ((EditText) getCustomView().findViewById(R.id.et_content))
                .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
    }


    public void showWarnText(int resourceId) {
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setVisibility(View.VISIBLE);
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setText(resourceId);
    }

    public void showWarnText(String string) {
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setVisibility(View.VISIBLE);
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setText(string);
    }

    public void showWarnTextTop(int resourceId) {
        ((TextView) getCustomView().findViewById(R.id.top))
                .setVisibility(View.VISIBLE);
        ((TextView) getCustomView().findViewById(R.id.top))
                .setText(resourceId);
    }

    public void showWarnTextColor(int color) {
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setTextColor(color);
    }

    /**
     * Behaves the same as showWarnText(String): it reveals the warning view and sets its text.
     */
    public void setWarnText(String warnText) {
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setVisibility(View.VISIBLE);
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setText(warnText);
    }


    /**
     * GONE also frees the warning's layout space, unlike INVISIBLE.
     */
    public void hideWarnText() {
        ((TextView) getCustomView().findViewById(R.id.text_warn))
                .setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        ((ProgressBar) getCustomView().findViewById(R.id.pb_dialog))
                .setProgress(progress);
    }

    public void lockDialog() {
        // The lookup starts from the runtime class and climbs exactly three superclass levels, so
        // it finds mShowing only if that field is declared at that level of this class's
        // hierarchy.
        try {
            // 禁止点击 右键 back键
            Field field = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(this, false);
            // Set only after the reflective write succeeds; any exception is printed and
            // swallowed, which leaves isLocked unchanged.
            isLocked = true;
            System.out.println("ttttttttt");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void releaseDialog() {
        try {
            Field field = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，表示对话框已显示
            field.set(this, true);
            isLocked = false;
            // The listener runs only after the flag has been restored, and not at all if the
            // reflection throws first.
            if(realeaseDialogListener!=null){
                realeaseDialogListener.releaseDialog();
            }
            System.out.println("rrrrrrr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The release runs before super.onKeyDown, so the same Back event also reaches the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && isLocked){
            releaseDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setRealeaseDialogListener(RealeaseDialogListener realeaseDialogListener) {
        this.realeaseDialogListener = realeaseDialogListener;
    }

    public interface RealeaseDialogListener{
        void releaseDialog();
    }
}
