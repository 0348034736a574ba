/*
 * A message dialog with one checkbox, built on UDiskBaseDialog. The constructor inflates
 * dialog_msg_width_checkbox via initView. Each accessor looks up the message view or the checkbox
 * by id in the custom view on every call, to set the text, read the checked state or change it.
 */
package com.quarolor.quarolor.aiconnect.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.basedialog.UDiskBaseDialog;

public class MsgWidthCheckBoxDialog extends UDiskBaseDialog {

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MsgWidthCheckBoxDialog(Context context) {
        super(context);
        // Default type is 2 and the dialog cannot be cancelled, whereas the typed constructor
        // below makes it cancelable.
        super.initView(2, R.layout.dialog_msg_width_checkbox);
        setCancelable(false);
    }

    public MsgWidthCheckBoxDialog(Context context, int type) {
        super(context);
        super.initView(type, R.layout.dialog_msg_width_checkbox);
        setCancelable(true);
    }

    /**
     * 设置提示信息
     *
     * @param text 信息
     */
    public void setMessage(CharSequence text) {
        TextView msgView = getCustomView().findViewById(R.id.dialog_msg);
        msgView.setText(text);
    }

    /**
     * 取得复选框是否选中
     *
     * @return true 表示选中，false 表示未选中。
     */
    public boolean getChecked() {
        CheckBox checkBox = getCustomView().findViewById(R.id.dialog_check);
        // Reads the live widget, so the result includes any taps the user made while the dialog
        // was showing.
        return checkBox.isChecked();
    }

    /**
     * 设置复选框是否选中。
     *
     * @param isChecked 选中状态。
     */
    public void setChecked(boolean isChecked) {
        CheckBox checkBox = getCustomView().findViewById(R.id.dialog_check);
        checkBox.setChecked(isChecked);
    }

    /**
     * 设置复选框文本。
     *
     * @param text 复选框文本。
     */
    public void setCheckText(CharSequence text) {
        CheckBox checkBox = getCustomView().findViewById(R.id.dialog_check);
        checkBox.setText(text);
    }
}
