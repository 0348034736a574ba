/*
 * A dialog for choosing one of six file sort orders, by date, size or name, each ascending or
 * descending. initView must run after construction, and before the dialog is used, because it sets
 * the layout, binds the views and preselects the given sorter. Tapping a sort image only records
 * the pending choice in mFileSorter and moves the selected highlight to that image. The left
 * button passes the pending choice to the callback and closes the dialog. The right button closes
 * it without reporting anything.
 */
package com.quarolor.webdav.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.webdav.R;
import com.quarolor.webdav.library.sort.FileSorter;

/**
 * comment: choose sort type
 */
public class ChooseSortTypeDialog extends AlertDialog implements View.OnClickListener {

    /**
     * There is one image per sort order, and its selected state marks the pending choice.
     */
    private ImageView sortTimeDescImg, sortTimeAscImg, sortSizDescImg, sortSizeAscImg, sortNameDescImg, sortNameAscImg;

    /**
     * The left button confirms and the right button closes without reporting.
     */
    private TextView dialog_btn_right, dialog_btn_left;
    private OnChooseFileSorterInterface mOnChooseFileSorterInterface;
    /**
     * Starts as the sorter passed to initView and is replaced on each image tap. It is reported
     * only on confirm.
     */
    private FileSorter mFileSorter;

    public ChooseSortTypeDialog(@NonNull Context context) {
        super(context);
    }

    public ChooseSortTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public ChooseSortTypeDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * setContentView must come before the findViewById calls, or they would return null.
     * changeSortType must follow the binding because it touches all six images.
     */
    public void initView(FileSorter fileSorter, OnChooseFileSorterInterface onChooseFileSorterInterface) {
        setContentView(R.layout.dialog_choose_sort_type);
        mOnChooseFileSorterInterface = onChooseFileSorterInterface;
        sortTimeDescImg = (ImageView) findViewById(R.id.sortTimeDescImg);
        sortTimeAscImg = (ImageView) findViewById(R.id.sortTimeAscImg);
        sortSizDescImg = (ImageView) findViewById(R.id.sortSizDescImg);
        sortSizeAscImg = (ImageView) findViewById(R.id.sortSizeAscImg);
        sortNameDescImg = (ImageView) findViewById(R.id.sortNameDescImg);
        sortNameAscImg = (ImageView) findViewById(R.id.sortNameAscImg);
        dialog_btn_right = (TextView) findViewById(R.id.dialog_btn_right);
        dialog_btn_left = (TextView) findViewById(R.id.dialog_btn_left);
        changeSortType(fileSorter);
        sortTimeDescImg.setOnClickListener(this);
        sortTimeAscImg.setOnClickListener(this);
        sortSizDescImg.setOnClickListener(this);
        sortSizeAscImg.setOnClickListener(this);
        sortNameDescImg.setOnClickListener(this);
        sortNameAscImg.setOnClickListener(this);
        dialog_btn_right.setOnClickListener(this);
        dialog_btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sortTimeDescImg) {
            changeSortType(FileSorter.FILE_DATE_DESCENDING);
        } else if (v.getId() == R.id.sortTimeAscImg) {
            changeSortType(FileSorter.FILE_DATE_ASCENDING);
        } else if (v.getId() == R.id.sortSizDescImg) {
            changeSortType(FileSorter.FILE_SIZE_DESCENDING);
        } else if (v.getId() == R.id.sortSizeAscImg) {
            changeSortType(FileSorter.FILE_SIZE_ASCENDING);
        } else if (v.getId() == R.id.sortNameDescImg) {
            changeSortType(FileSorter.FILE_NAME_DESCENDING);
        } else if (v.getId() == R.id.sortNameAscImg) {
            changeSortType(FileSorter.FILE_NAME_ASCENDING);
        } else if (v.getId() == R.id.dialog_btn_right) {
            dismiss();
        } else if (v.getId() == R.id.dialog_btn_left) {
            // With no callback set, the choice is dropped but the dialog still closes. If initView
            // received null and no image was tapped, the callback receives null.
            if (mOnChooseFileSorterInterface != null) {
                mOnChooseFileSorterInterface.onChooseFileSorter(mFileSorter);
            }
            dismiss();
        }
    }

    /**
     * All six images are cleared first, so at most one stays selected. A sorter outside the six is
     * still stored but leaves every image cleared.
     */
    private void changeSortType(FileSorter fileSorter) {
        mFileSorter = fileSorter;
        sortTimeDescImg.setSelected(false);
        sortTimeAscImg.setSelected(false);
        sortSizDescImg.setSelected(false);
        sortSizeAscImg.setSelected(false);
        sortNameDescImg.setSelected(false);
        sortNameAscImg.setSelected(false);
        if (fileSorter == FileSorter.FILE_DATE_DESCENDING) {
            sortTimeDescImg.setSelected(true);
        } else if (fileSorter == FileSorter.FILE_DATE_ASCENDING) {
            sortTimeAscImg.setSelected(true);
        } else if (fileSorter == FileSorter.FILE_SIZE_DESCENDING) {
            sortSizDescImg.setSelected(true);
        } else if (fileSorter == FileSorter.FILE_SIZE_ASCENDING) {
            sortSizeAscImg.setSelected(true);
        } else if (fileSorter == FileSorter.FILE_NAME_DESCENDING) {
            sortNameDescImg.setSelected(true);
        } else if (fileSorter == FileSorter.FILE_NAME_ASCENDING) {
            sortNameAscImg.setSelected(true);
        }
    }

    public interface OnChooseFileSorterInterface {
        void onChooseFileSorter(FileSorter fileSorter);
    }
}
