/*
 * Shows a small drop-down menu under an anchor view with three rows: edit, new folder and sort.
 * While it is open, the host Activity's window is dimmed to alpha 0.4, and every way of closing it
 * sets alpha back to 1.0. Each row click closes the menu and reports to the TopPopupCallBack given
 * at construction through onMotify, onNewFloder or onNewSort. Callers can hide any of the three
 * rows with setHiddenItem before showing the menu.
 */
package com.quarolor.webdav.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarolor.webdav.R;
import com.quarolor.webdav.config.TopPopupCallBack;
import com.quarolor.webdav.library.sort.FileSorter;

/**
 * 顶部弹出框的添加文件夹、编辑、排序的控制
 */
public class OutMoreOperationPopup extends PopupWindow implements View.OnClickListener {
    /**
     * This is cast to Activity wherever the window is dimmed or restored, so the popup needs an
     * Activity context.
     */
    private Context mContext;
    private LinearLayout editText, newFolderTxt, ll_sort;
    private ImageView iv_sort_icon;
    private TextView tv_sort_name;
    private View rootView;
    private float height;

    private FileSorter mSortStatus = FileSorter.FILE_DATE_DESCENDING;

    public OutMoreOperationPopup(Context context, TopPopupCallBack callBack) {
        mContext = context;
        topPopupCallBack = callBack;
        rootView = LayoutInflater.from(mContext).
                inflate(R.layout.out_popup_more_operation_media, null);
        // Focusable together with outside-touchable lets a tap outside the popup close it, which
        // runs the dismiss listener below.
        this.setOutsideTouchable(true);// 设置外边可点击
        this.setFocusable(true);// 设置可获得焦点
        // This converts 160 dp to pixels: at density 3.0 the popup is 480 px wide, and the height
        // follows the content.
        int width = (int) (context.getResources().getDisplayMetrics().density * 160);
        this.setWidth(width);// 设置弹窗的宽度
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 设置弹窗的高度
        this.setContentView(rootView);// 设置弹窗的布局界面
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置弹窗的背景颜色

        /** 监听对话框的消失事件，恢复窗口透明度 */
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, including outside taps, which
                // undoes the 0.4 set in show.
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) mContext).getWindow().setAttributes(lp);
                dismiss();
            }
        });
        initAll();
    }

    private void initAll() {
        editText = (LinearLayout) rootView.findViewById(R.id.editText);
        newFolderTxt = (LinearLayout) rootView.findViewById(R.id.newFolderTxt);
        ll_sort = (LinearLayout) rootView.findViewById(R.id.ll_sort);
        iv_sort_icon = (ImageView) rootView.findViewById(R.id.ivsort);
        tv_sort_name = (TextView) rootView.findViewById(R.id.tv_sort_name);

        // Runs only after the lookups above, because it writes into iv_sort_icon and tv_sort_name.
        initSortIcon();

        editText.setOnClickListener(this);
        newFolderTxt.setOnClickListener(this);
        // Both the sort icon and its row report sort clicks, and onClick handles the two ids the
        // same way.
        iv_sort_icon.setOnClickListener(this);
        ll_sort.setOnClickListener(this);

    }

    private void initSortIcon() {
        iv_sort_icon.setImageResource(R.mipmap.time_order_new);
        tv_sort_name.setText(mContext.getResources().getString(R.string.Sort));
    }

    public void show(View view) {
        // The menu dims the window and shows only when it is not already open, so a second call
        // while open does nothing.
        if (this != null && !isShowing()) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 0.4f;
            ((Activity) mContext).getWindow().setAttributes(lp);
            this.showAsDropDown(view);
        }
    }

    @Override
    public void onClick(View v) {


        // Edit and new folder close the menu before calling back, so the callback runs with the
        // window already restored; sort reverses that order.
        if (v.getId() == R.id.editText) {
            dismissPopup();
            topPopupCallBack.onMotify();
        } else if (v.getId() == R.id.newFolderTxt) {
            dismissPopup();
            topPopupCallBack.onNewFloder();
        } else if (v.getId() == R.id.ll_sort || v.getId() == R.id.ivsort) {
            switchSortMode();
            dismissPopup();
        }
    }

    /**
     * 切换排序方式
     */
    private void switchSortMode() {
        // Writes the same fixed icon and label on every call; the sort change itself is left to
        // onNewSort.
        initSortIcon();
        if (topPopupCallBack != null) {
            topPopupCallBack.onNewSort();
        }
    }

    private TopPopupCallBack topPopupCallBack;

    private void dismissPopup() {
        // dismiss also fires the OnDismissListener, which sets alpha to 1.0, and the reset below
        // does the same again.
        dismiss();
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 1.0f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 隐藏弹窗中的编辑、排序、创建文件夹等模块
     *
     * @param position 0 编辑，1 排序，2 创建文件夹
     */
    public void setHiddenItem(int position) {
        // Any position other than 0, 1 or 2 hides nothing, and nothing in this class makes a
        // hidden row visible again.
        switch (position) {
            case 0:
                editText.setVisibility(View.GONE);
                break;
            case 1:
                ll_sort.setVisibility(View.GONE);
                break;
            case 2:
                newFolderTxt.setVisibility(View.GONE);
                break;
        }
    }
}
