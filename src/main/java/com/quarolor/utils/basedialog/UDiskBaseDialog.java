package com.quarolor.utils.basedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.utils.R;

/**
 * Base of the app's dialogs: a title bar, the subclass's own layout and a bar of up to three
 * buttons (left, right, right of right). It extends AlertDialog only so that Dialog stays three
 * superclass levels above a direct subclass, which the mShowing lookup of lockDialog relies on;
 * AlertDialog's own content is never installed.
 */
public class UDiskBaseDialog extends AlertDialog {

    private View mRootView;
    private View mCustomView;
    private int mType;
    // A button click dismisses the dialog after its listener ran unless this is turned off.
    private boolean mClickButtonDismiss = true;

    public UDiskBaseDialog(Context context) {
        super(context, R.style.UDiskDialogStyle);
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_udisk_base, null);
    }

    /**
     * Puts layoutId under the title. type 0 hides the button bar; otherwise a button shows once
     * its setter is called.
     */
    protected void initView(int type, int layoutId) {
        mType = type;
        FrameLayout container = (FrameLayout) mRootView.findViewById(R.id.dialog_custom_container);
        container.removeAllViews();
        mCustomView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        container.addView(mCustomView);
        setContentView(mRootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AlertDialog.onCreate would replace the content set in initView with its own layout.
    }

    public View getCustomView() {
        return mCustomView;
    }

    public LinearLayout getTitleLinearLayout() {
        return (LinearLayout) mRootView.findViewById(R.id.dialog_title_layout);
    }

    public void setTitleContent(CharSequence title) {
        getTitleLinearLayout().setVisibility(View.VISIBLE);
        ((TextView) mRootView.findViewById(R.id.dialog_title)).setText(title);
    }

    public void setClickButtonDismiss(boolean clickButtonDismiss) {
        mClickButtonDismiss = clickButtonDismiss;
    }

    public void setLeftBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(R.id.dialog_left_btn, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setRightBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(R.id.dialog_right_btn, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setRightOfRightBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(R.id.dialog_right_of_right_btn, text, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * The listener gets this dialog and which; a null listener leaves the button to dismiss only.
     */
    private void setButton(int btnId, CharSequence text,
                           final DialogInterface.OnClickListener listener, final int which) {
        if (mType != 0) {
            mRootView.findViewById(R.id.dialog_btn_layout).setVisibility(View.VISIBLE);
        }
        TextView button = (TextView) mRootView.findViewById(btnId);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(UDiskBaseDialog.this, which);
                }
                // A dialog locked by the listener reads as not showing, so this dismiss is skipped.
                if (mClickButtonDismiss) {
                    dismiss();
                }
            }
        });
    }
}
