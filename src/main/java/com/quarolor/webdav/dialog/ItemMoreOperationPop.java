/*
 * Shows a full-width sheet at the bottom of the screen with per-item actions (open with another
 * app, rename, details, copy to, cancel), dimming the host activity while open. Three constructors
 * set it up for one FileInfo, for no item, or for a list of items. Whether mFileInfo is set then
 * decides which rows initAll shows, and whether details in onClick gets the single item or the
 * list. Each tap dismisses the sheet, restores full opacity and passes the current item to the
 * ItemMoreOperationListener. The context must be an Activity, because its window attributes are
 * cast and changed.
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
import com.quarolor.webdav.callback.ItemMoreOperationListener;
import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public class ItemMoreOperationPop extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {
    private Context                                             mContext;
    private View                                                rootView;
    private TextView                                            operationByOtherAppTxt, detailTxt, renameTxt, cancelTxt,copyToTxt;
    private float                                               height;
    private FileInfo                                      mFileInfo;
    private List<FileInfo>                                     mList;
    /**
     * Receives the chosen action. It may be null, in which case taps only close the sheet.
     */
    private ItemMoreOperationListener callBackListener;

    public ItemMoreOperationPop(Context context, FileInfo dmFile,
                                ItemMoreOperationListener itemMoreOperationListener) {
        this.callBackListener = itemMoreOperationListener;
        mContext = context;
        mFileInfo = dmFile;
        rootView = LayoutInflater.from(mContext)
                                 .inflate(R.layout.pop_item_more_operation, null);
        // 当点击屏幕时，使popupWindow消失
        setOutsideTouchable(true);
        // 设置可获取焦点
        setFocusable(true);
        // A directory gets 182dp and a file 228dp; the extra height makes room for the
        // open-with-another-app row that initAll shows only for files. At density 3 that is 546px
        // versus 684px.
        if (mFileInfo.isDir()) {
            height = context.getResources()
                            .getDisplayMetrics().density * 182;
        } else {
            height = context.getResources()
                            .getDisplayMetrics().density * 228;
        }
        // 设置窗体宽度占全屏幕
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight((int) height);
        setContentView(rootView);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        // Dims the activity window to 40% opacity. show repeats this, and onDismiss and
        // dismissPopup reset it to 1.
        WindowManager.LayoutParams params = ((Activity) context).getWindow()
                                                                .getAttributes();
        params.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(params);
        // PopupWindow keeps one dismiss listener, so this replaces the anonymous one above, and
        // onDismiss restores opacity however the sheet closes.
        this.setOnDismissListener(this);
        initAll();
    }

    /**
     * No-item form: mFileInfo and mList stay null, so initAll hides the item-specific rows, and
     * the height is a fixed 92dp.
     */
    public ItemMoreOperationPop(Context context, ItemMoreOperationListener itemMoreOperationListener) {
        this.callBackListener = itemMoreOperationListener;
        mContext = context;
        rootView = LayoutInflater.from(mContext)
                                 .inflate(R.layout.pop_item_more_operation, null);
        // 当点击屏幕时，使popupWindow消失
        setOutsideTouchable(true);
        // 设置可获取焦点
        setFocusable(true);
        height = context.getResources()
                        .getDisplayMetrics().density * 92;
        // 设置窗体宽度占全屏幕
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight((int) height);
        setContentView(rootView);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        WindowManager.LayoutParams params = ((Activity) context).getWindow()
                                                                .getAttributes();
        params.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(params);
        this.setOnDismissListener(this);
        initAll();
    }

    /**
     * List form: mFileInfo stays null, so the same rows are hidden as in the no-item form, and
     * details hands over mList. Here the activity is dimmed only when show is called.
     */
    public ItemMoreOperationPop(Context context, List<FileInfo> dmFile,
                                ItemMoreOperationListener itemMoreOperationListener) {
        this.callBackListener = itemMoreOperationListener;
        mList = dmFile;
        mContext = context;
        rootView = LayoutInflater.from(mContext)
                                 .inflate(R.layout.pop_item_more_operation, null);
        // 当点击屏幕时，使popupWindow消失
        setOutsideTouchable(true);
        // 设置可获取焦点
        setFocusable(true);
        height = context.getResources()
                        .getDisplayMetrics().density * 92;
        // 设置窗体宽度占全屏幕
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight((int) height);
        setContentView(rootView);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        this.setOnDismissListener(this);
        initAll();
    }

    /**
     * Replaces the item passed to later callbacks. Row visibility was already set in initAll at
     * construction and is not recomputed here.
     */
    public void setFile(FileInfo file) {
        this.mFileInfo = file;
    }

    public void setItemMoreOperationListener(ItemMoreOperationListener itemMoreOperationListener) {
        this.callBackListener = itemMoreOperationListener;
    }

    /**
     * Looks up the five rows. With no single item, open-with-another-app, rename and copy-to are
     * set to GONE. For a directory only open-with-another-app is hidden, and for a file it is made
     * visible. Other rows keep their layout visibility.
     */
    private void initAll() {
        operationByOtherAppTxt = (TextView) rootView.findViewById(R.id.operationByOtherAppTxt);
        renameTxt             = (TextView) rootView.findViewById(R.id.renameTxt);
        detailTxt             = (TextView) rootView.findViewById(R.id.detailTxt);
        cancelTxt             = (TextView) rootView.findViewById(R.id.cancelTxt);
        copyToTxt             = (TextView)rootView.findViewById(R.id.tv_move_to);
        operationByOtherAppTxt.setOnClickListener(this);
        if(mFileInfo == null){
            operationByOtherAppTxt.setVisibility(View.GONE);
            renameTxt.setVisibility(View.GONE);
            copyToTxt.setVisibility(View.GONE);
        }else if (mFileInfo.isDir()) {
            operationByOtherAppTxt.setVisibility(View.GONE);
        } else {
            operationByOtherAppTxt.setVisibility(View.VISIBLE);
        }

        renameTxt.setOnClickListener(this);
        detailTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        copyToTxt.setOnClickListener(this);
    }

    public void show(View view) {
        // Re-applies the 40% dimming before each show, so every constructor form dims the activity
        // when displayed. Nothing happens if the sheet is already showing.
        if (this != null && !this.isShowing()) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
                                                                    .getAttributes();
            params.alpha = 0.4f;
            ((Activity) mContext).getWindow().setAttributes(params);
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch closes the sheet first and then calls the listener with the current item.
        // That item can be null for the no-item and list forms.
        if (v.getId() == R.id.operationByOtherAppTxt) {
            dismissPopup();
            if (callBackListener != null) {
                callBackListener.openByThird(mFileInfo);
            }
        } else if (v.getId() == R.id.renameTxt) {
            dismissPopup();
            if (callBackListener != null) {
                callBackListener.rename(mFileInfo);
            }
        } else if (v.getId() == R.id.detailTxt) {
            dismissPopup();
            if (callBackListener != null) {
                // With no single item, details receives the list given to the list constructor
                // instead of a single FileInfo.
                if (mFileInfo == null) {
                    callBackListener.details(mList);
                } else {
                    callBackListener.detail(mFileInfo);
                }
            }
        } else if (v.getId() == R.id.cancelTxt) {
            dismissPopup();
        } else if (v.getId() == R.id.tv_move_to) {
            dismissPopup();
            if (callBackListener != null) {
                callBackListener.copyTo(mFileInfo);
            }
        }
    }

    /**
     * Closes the sheet and sets the activity back to full opacity. dismiss also triggers
     * onDismiss, which sets the same value.
     */
    private void dismissPopup() {
        this.dismiss();
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
                                                                .getAttributes();
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
                                                                .getAttributes();
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

}
