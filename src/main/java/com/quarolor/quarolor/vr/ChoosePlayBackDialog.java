/*
 * Defines an AlertDialog that asks the user to choose a player for a video or a viewer for a
 * picture. A caller creates it, then calls setViewType with the kind of media and the file; this
 * inflates the two option views, stores the file and sets the title to match. Tapping either
 * option goes through onClick, which builds the file's URL from the current server address and the
 * encoded path, then closes the dialog.
 */
package com.quarolor.quarolor.vr;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.utils.Utils;

/**
 * 选择视频图片播放器的Dialog
 */
public class ChoosePlayBackDialog extends AlertDialog implements View.OnClickListener {

    private TextView firstPlayBackTxt;

    private TextView secondPlayBackTxt;

    public static final int VIDEO = 1; //选择视频播放器

    public static final int PICTURE = 2; //选择图片浏览器

    /**
     * Defaults to VIDEO; any value other than VIDEO is treated as a picture when the title is
     * chosen.
     */
    private int type = VIDEO;

    private FileInfo mFileInfo;

    private Context mContext;

    public ChoosePlayBackDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ChoosePlayBackDialog(@NonNull Context context, @StyleRes int themeResId) {
        // Delegates with cancelable set to true and no cancel listener.
        this(context, true, null);
    }

    public ChoosePlayBackDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    private void initView() {
        // Inflated with no parent and set as the dialog's view, so each setViewType call builds
        // fresh option views.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_play_back, null);
        setView(view);

        firstPlayBackTxt = view.findViewById(R.id.firstPlayBackTxt);
        secondPlayBackTxt = view.findViewById(R.id.secondPlayBackTxt);

        firstPlayBackTxt.setOnClickListener(this);
        secondPlayBackTxt.setOnClickListener(this);
    }

    /**
     * Must be called before the dialog is shown and before any click, since onClick reads
     * mFileInfo and the option views exist only after initView.
     */
    public void setViewType(int type, FileInfo info) {
        initView();

        this.type = type;

        this.mFileInfo = info;

        if (type == VIDEO) {
            setTitle("选择视频播放器");
        } else {
            setTitle("选择图片浏览器");
        }
    }

    @Override
    public void onClick(View v) {

        // The path is URI-encoded before being appended to the server address.
        String url = "http://" + Utils.getCurrentUrl() + FileInfoUtils.encodeUri(mFileInfo.getPath());

        switch (v.getId()) {
            case R.id.firstPlayBackTxt:

                if (type == VIDEO) {
                }

                // Either option closes the dialog after handling.
                dismiss();
                break;
            case R.id.secondPlayBackTxt:
                if (type == VIDEO) {
                }

                dismiss();
                break;
        }
    }
}
