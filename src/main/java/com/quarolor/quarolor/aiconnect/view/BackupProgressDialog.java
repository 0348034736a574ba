/*
 * A non-cancelable progress dialog built on UDiskBaseDialog's custom view. The constructor
 * inflates dialog_progress_backup through initView. Each setter then finds its widget by id in
 * that view on every call and updates it. The widgets are a progress bar, a message line and a
 * preview image, which loads either from a local file path or from a drawable resource.
 */
package com.quarolor.quarolor.aiconnect.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.basedialog.UDiskBaseDialog;
import com.quarolor.utils.utils.GlideUtils;

public class BackupProgressDialog extends UDiskBaseDialog {
    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public BackupProgressDialog(Context context) {
        super(context);
        // Uses type 1 by default, while the second constructor forwards a caller-chosen type with
        // the same layout.
        initView(1, R.layout.dialog_progress_backup);
        setCancelable(false);
    }

    public BackupProgressDialog(Context context, int type) {
        super(context);
        initView(type, R.layout.dialog_progress_backup);
        setCancelable(false);
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        ProgressBar progressBar = getCustomView().findViewById(R.id.dialog_progress);
        progressBar.setProgress(progress);
    }

    /**
     * 设置提示信息
     *
     * @param text 信息
     */
    public void setMessage(CharSequence text) {
        TextView textView = getCustomView().findViewById(R.id.dialog_msg);
        textView.setText(text);
    }

    /**
     * 得到提示信息
     *
     * @return 信息
     */
    public String getMessage() {
        TextView textView = getCustomView().findViewById(R.id.dialog_msg);
        // Reads whatever text the view currently shows, which is an empty string if nothing was
        // ever set.
        return textView.getText().toString();
    }

    public void setImages(Context context, String url) {
        ImageView imgeShow = getCustomView().findViewById(R.id.iv_dialog_backup_data_display);
        url = "file://" + url;
        GlideUtils.loadSmallLocalImage(context, imgeShow, url);
    }

    public void setImages(int id) {
        ImageView imgeShow = getCustomView().findViewById(R.id.iv_dialog_backup_data_display);
        imgeShow.setImageResource(id);
    }
}
