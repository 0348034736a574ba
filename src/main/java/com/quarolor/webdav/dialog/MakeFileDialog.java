/*
 * Asks the user for a new name in a plain text field. Once the trimmed input passes checkFileName,
 * it closes the dialog, hands the name to the NewFloderListener and posts at most one EventBus
 * event, chosen by type. Cancel just dismisses. Input that fails the check gets a toast, or
 * nothing when empty, and no listener call or event follows.
 */
package com.quarolor.webdav.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.quarolor.webdav.EventBus.CreateFileByChooseEventBus;
import com.quarolor.webdav.EventBus.CreateFileEvent;
import com.quarolor.webdav.EventBus.CreateLocalFileEventBus;
import com.quarolor.webdav.R;

import org.greenrobot.eventbus.EventBus;

public class MakeFileDialog extends AlertDialog {
    private Context context;
    private EditText editText;
    private NewFloderListener newFloderListener;
    /**
     * Selects the event posted on confirm: 1 posts CreateFileByChooseEventBus, 2 posts
     * CreateFileEvent, 3 posts CreateLocalFileEventBus, and any other value posts nothing.
     */
    private int type;

    public MakeFileDialog(@NonNull Context context, NewFloderListener newFloderListener) {
        super(context);
        this.context = context;
        // initView runs before the listener is stored. This works because the listener is read
        // only when the confirm button is tapped.
        initView();
        this.newFloderListener = newFloderListener;
    }


    private void initView() {
        editText = new EditText(context);
        setTitle(context.getResources()
                        .getString(R.string.add_file));
        setView(editText);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources()
                                                          .getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources()
                                                          .getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed both for validation and for every value passed on, so "
                // docs " is checked and delivered as "docs".
                if (checkFileName(editText.getText()
                                          .toString()
                                          .trim())) {
                    dismiss();
                    if (newFloderListener != null) {
                        newFloderListener.newFloder(editText.getText()
                                                            .toString()
                                                            .trim());
                    }
                    if(type == 2){
                        EventBus.getDefault().post(new CreateFileEvent(editText.getText()
                                                           .toString()
                                                           .trim()));
                    }else if(type == 1){
                        EventBus.getDefault().post(new CreateFileByChooseEventBus(editText.getText().toString().trim()));
                    }else if(type == 3){
                        EventBus.getDefault().post(new CreateLocalFileEventBus(editText.getText()
                                                                                     .toString()
                                                                                     .trim()));
                    }

                }
            }
        });
    }


    /**
     * Returns true only for a non-empty name of at most 10 characters that does not start with a
     * dot and has no line break. The checks run in that order and only the first failure shows a
     * toast, so the 11-character ".hidden_abc" reports the length error. Empty input returns false
     * with no toast.
     */
    private boolean checkFileName(String pathName) {
        boolean valid = false;
        if (!TextUtils.isEmpty(pathName)) {
            if (pathName.length() > 10) {
                Toast.makeText(context, "长度不能超过１０位，请重新输入", Toast.LENGTH_SHORT).show();
            } else if (pathName.startsWith(".")) {
                Toast.makeText(context, "不能以点开头，请重新输入", Toast.LENGTH_SHORT).show();
            } else if (pathName.contains("\r\n") || pathName.contains("\n")) {
                Toast.makeText(context, "不能包含换行，请重新输入", Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }


    public interface NewFloderListener {
        void newFloder(String newFloder);
    }


}
