/*
 * Non-cancellable progress dialog that keeps the screen on while it is visible: a wake lock is
 * taken when the dialog shows and released when it is dismissed. The constructor picks the layout,
 * and the setters then look up views inside it to update the progress bar, the percentage label
 * and the message text. The progress setters need the progress layout, since they look up its bar
 * and number views.
 */
package com.quarolor.quarolor.aboutme.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.basedialog.UDiskBaseDialog;

import java.text.DecimalFormat;

/**
 * Description：没有按钮的Dialog,包含Loading动画和消息TextView
 */
public class NoBtnProgressDialog extends UDiskBaseDialog {

    /**
     * Held only between show and dismiss; null otherwise.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Same as passing type 1: the layout with the progress bar.
     */
    public NoBtnProgressDialog(Context context) {
        super(context);
        initView(1, R.layout.dialog_progress);
        setCancelable(false);
        bindListener(context);
    }

    public NoBtnProgressDialog(Context context, int type) {
        super(context);
        //type = 0：使用无按钮布局，其余使用进度布局
        if (type == 0) {
            initView(type, R.layout.dialog_progress_no_btn);
        } else {
            initView(type, R.layout.dialog_progress);
        }
        setCancelable(false);
        bindListener(context);
    }

    private void bindListener(final Context context) {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // SCREEN_BRIGHT keeps the screen fully on during the operation, and
                // ON_AFTER_RELEASE resets the user-activity timer on release, so the screen does
                // not switch off right after dismissal. A new lock is created on each show.
                mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakelock");
                mWakeLock.acquire();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mWakeLock != null) {
                    mWakeLock.release();
                    // Cleared so that a second dismiss does not release the lock again.
                    mWakeLock = null;
                }
            }
        });
    }

    public void setProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) (getCustomView().findViewById(R.id.dialog_progress));
        progressBar.setProgress(progress);
        TextView progressNumView = (TextView) findViewById(R.id.dialog_progress_num);
        progressNumView.setText(progress + "%");
    }


    public void setProgress(double progress) {
        ProgressBar progressBar = (ProgressBar) (getCustomView().findViewById(R.id.dialog_progress));
        progressBar.setProgress((int)progress);
        TextView progressNumView = (TextView) findViewById(R.id.dialog_progress_num);

        // The bar gets the truncated value, while the label keeps one decimal rounded by
        // DecimalFormat: 42.37 shows "42.4" and 42 shows "42.0".
        DecimalFormat decimalFormat=new DecimalFormat("#.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
        String strP=decimalFormat.format(progress);//format 返回的是字符串
        // The pattern writes no leading zero, so 0.5 formats as ".5" and is shown as "0.5%".
        if (strP.startsWith(".")){
            strP = "0"+strP;
        }

        progressNumView.setText(strP + "%");
    }

    public void setMessage(CharSequence charSequence) {
        TextView textView = (TextView) (getCustomView().findViewById(R.id.dialog_msg));
        textView.setText(charSequence);
    }

    /**
     * Hides only the message line; the progress views stay visible.
     */
    public void setVisibleGone() {
        TextView textView = (TextView) (getCustomView().findViewById(R.id.dialog_msg));
        textView.setVisibility(View.GONE);
    }

    public String getMessage() {
        TextView textView = (TextView) (getCustomView().findViewById(R.id.dialog_msg));
        return textView.getText().toString();
    }

}
