/*
 * Shows a small 200dp-wide menu at the bottom of the screen offering open-with-another-app, rename
 * and details for the selected files, and dims the host activity while it is open. Which rows
 * appear, and the window height, both depend on the list passed to the constructor: one directory,
 * one file, or any other count. A tap closes the menu, restores the activity's full opacity and
 * calls the matching method on the OpMoreOperationPopup.BottomRightClickListener. The context must
 * be an Activity, because its window attributes are cast and changed.
 */
package com.quarolor.webdav.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarolor.webdav.R;
import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public class BottomRightMoreOperationPop extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {
    private Context                             mContext;
    private View                                rootView;
    private TextView                            tv_rename, tv_details,tv_open_third;
    private float                               height;
    private FileInfo                      mFileInfo;
    private List<FileInfo>                mList;
    private OpMoreOperationPopup.BottomRightClickListener callBackListener;

    public BottomRightMoreOperationPop(Context context, List<FileInfo> dmFile,
                                       OpMoreOperationPopup.BottomRightClickListener itemMoreOperationListener) {
        this.callBackListener = itemMoreOperationListener;
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.bottom_right_popup_layout, null);
        // 当点击屏幕时，使popupWindow消失
        setOutsideTouchable(true);
        // 设置可获取焦点
        setFocusable(true);
        // Height is 46dp per visible row, matching initAll: a single directory shows two rows, a
        // single file three, and any other count (including zero) one. At density 2, a single file
        // gives 46 * 3 * 2 = 276px.
        if (dmFile.size() == 1) {
            if (dmFile.get(0).isDir()) {
                height = context.getResources().getDisplayMetrics().density * 46 * 2;
            } else {
                height = context.getResources().getDisplayMetrics().density * 46 * 3;
            }
        } else {
            height = context.getResources().getDisplayMetrics().density * 46;
        }
        // 设置窗体宽度
        setWidth((int) (context.getResources().getDisplayMetrics().density * 200));
        this.setHeight((int) height);
        setContentView(rootView);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        // Dims the whole activity window to 40% opacity behind the menu. onDismiss and
        // dismissPopup set it back to 1.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(params);
        // PopupWindow holds a single dismiss listener, so this replaces the anonymous one above.
        // onDismiss below is what runs when the menu closes, including on outside taps.
        this.setOnDismissListener(this);
        initAll(dmFile);
    }

    public void setFile(FileInfo file) {
        this.mFileInfo = file;
    }

    public void setItemMoreOperationListener(OpMoreOperationPopup.BottomRightClickListener itemMoreOperationListener) {
        this.callBackListener = itemMoreOperationListener;
    }

    /**
     * Looks up the three rows and sets visibility by the same cases as the height: one directory
     * hides open-with-another-app, one file shows all three, and any other count keeps only
     * details. Click listeners are set on all three rows; rows set to GONE receive no taps.
     */
    private void initAll(List<FileInfo> dmFile) {
        tv_open_third = (TextView) rootView.findViewById(R.id.tv_open_third);
        tv_rename = (TextView) rootView.findViewById(R.id.tv_rename);
        tv_details = (TextView) rootView.findViewById(R.id.tv_details);
        if (dmFile.size() == 1) {
            if (dmFile.get(0)
                  .isDir()) {
                tv_open_third.setVisibility(View.GONE);
                tv_rename.setVisibility(View.VISIBLE);
                tv_details.setVisibility(View.VISIBLE);
            } else {
                tv_open_third.setVisibility(View.VISIBLE);
                tv_rename.setVisibility(View.VISIBLE);
                tv_details.setVisibility(View.VISIBLE);
            }
        } else {
            tv_open_third.setVisibility(View.GONE);
            tv_rename.setVisibility(View.GONE);
            tv_details.setVisibility(View.VISIBLE);
        }
        tv_open_third.setOnClickListener(this);
        tv_rename.setOnClickListener(this);
        tv_details.setOnClickListener(this);
    }

    public void show(View view) {
        // Shows only when not already showing. The dimming was already applied in the constructor.
        if (this != null && !this.isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses and restores opacity before running the callback, so whatever the callback
        // opens appears over an undimmed activity.
        dismissPopup();
        if (v.getId() == R.id.tv_open_third) {
            dismissPopup();
            if (callBackListener != null) {
                callBackListener.openByThird();
            }
        } else if (v.getId() == R.id.tv_rename) {
            dismissPopup();
            if (callBackListener != null) {
                callBackListener.rename();
            }
        } else if (v.getId() == R.id.tv_details) {
            dismissPopup();
            if (callBackListener != null) {
                callBackListener.detail();
            }
        }
    }

    /**
     * Restores the activity to full opacity. onDismiss, which dismiss triggers, sets the same
     * value, so either path leaves alpha at 1.
     */
    private void dismissPopup() {
        BottomRightMoreOperationPop.this.dismiss();
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

}
