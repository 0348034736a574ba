package com.quarolor.quarolor.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quarolor.quarolor.R;

/**
 * Upload chooser shown from the bottom of the main screen: pictures, video, audio or a folder.
 * Before each choice the listener is asked to refresh the current disk path, so the upload screen
 * it opens receives the folder the user is in.
 */
public class FileBrowserDialog extends Dialog implements View.OnClickListener {

    private FileBrowseDialogOnClickListener mListener;

    public FileBrowserDialog(Context context) {
        super(context, R.style.UDiskDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_browser);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.file_browser_picture).setOnClickListener(this);
        findViewById(R.id.file_browser_video).setOnClickListener(this);
        findViewById(R.id.file_browser_audio).setOnClickListener(this);
        findViewById(R.id.file_browser_folder).setOnClickListener(this);
        findViewById(R.id.file_browser_close).setOnClickListener(this);
    }

    public void setFileBrowseDialogOnClickListener(FileBrowseDialogOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.file_browser_close) {
            mListener.CloseOnClick();
            return;
        }
        mListener.getCurrentPath();
        if (id == R.id.file_browser_picture) {
            mListener.onPictureClick();
        } else if (id == R.id.file_browser_video) {
            mListener.onVideoClick();
        } else if (id == R.id.file_browser_audio) {
            mListener.onAudioClick();
        } else if (id == R.id.file_browser_folder) {
            mListener.onFolderClick();
        }
    }

    public interface FileBrowseDialogOnClickListener {
        /** Called before each upload choice, so the caller can read the current disk path. */
        void getCurrentPath();

        /** Pictures. */
        void onPictureClick();

        /** Video. */
        void onVideoClick();

        /** Audio. */
        void onAudioClick();

        /** A folder of the phone. */
        void onFolderClick();

        void CloseOnClick();
    }
}
