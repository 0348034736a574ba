/*
 * Adds paging and sort-order mapping to GetDataPresenter. mPagerCount tracks the last requested
 * page, 20 items per page. Each loadData turns a FileSorter into a server order string such as
 * "mtime-desc", with "" for any sorter not listed. Both overloads read the serial from
 * GlobalApplication.mCurrentConnectDevice, which must be non-null. onGetrror rolls the page back
 * so a retried load-more asks for the same page.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.quarolor.quarolor.filetypemanager.callback.NormalPicDataView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.library.sort.FileSorter;

public class MusicListTypePresenter extends GetDataPresenter {
    private Context mContext;
    private NormalPicDataView mView;
    /**
     * Starts at 1, is reset to 1 by modes 0 and 1, and grows by one on each mode 2 call. Any other
     * mode keeps the current page.
     */
    private int mPagerCount=1;
    public MusicListTypePresenter(Context context, NormalPicDataView view) {
        super(view);
        mView = view;
        mContext = context;
    }

    public void loadData(String type, int dataModeType, FileSorter fileSorter) {
        // 0: initial load, 1: refresh, 2: load more
        switch (dataModeType) {
            case 0:
            case 1:
                mPagerCount=1;
                break;
            case 2:
                mPagerCount++;
                break;
            default:
                break;
        }
        //获取排序规则

        String action ="";
        // Each sorter maps to a field-direction pair; for example FILE_SIZE_ASCENDING sends
        // "size-asc".
        if (fileSorter == FileSorter.FILE_DATE_DESCENDING) {
            action = "mtime-desc";
        } else if (fileSorter == FileSorter.FILE_DATE_ASCENDING) {
            action = "mtime-asc";
        } else if (fileSorter == FileSorter.FILE_SIZE_DESCENDING) {
            action = "size-desc";
        } else if (fileSorter == FileSorter.FILE_SIZE_ASCENDING) {
            action = "size-asc";
        } else if (fileSorter == FileSorter.FILE_NAME_DESCENDING) {
            action = "name-desc";
        } else if (fileSorter == FileSorter.FILE_NAME_ASCENDING) {
            action = "name-asc";
        }
        // Goes through onGettting, so the view gets its loading callback before the model call.
        onGettting(GlobalApplication.mCurrentConnectDevice.getSerial(), LoginManger.getUserID(), type, mPagerCount, 20,action);
    }
    public void loadData(int dataModeType, FileSorter fileSorter,String fileType) {
        // 0: initial load, 1: refresh, 2: load more
        switch (dataModeType) {
            case 0:
            case 1:
                mPagerCount=1;
                break;
            case 2:
                mPagerCount++;
                break;
            default:
                break;
        }
        //获取排序规则
        String action ="";
        if (fileSorter == FileSorter.FILE_DATE_DESCENDING) {
            action = "mtime-desc";
        } else if (fileSorter == FileSorter.FILE_DATE_ASCENDING) {
            action = "mtime-asc";
        } else if (fileSorter == FileSorter.FILE_SIZE_DESCENDING) {
            action = "size-desc";
        } else if (fileSorter == FileSorter.FILE_SIZE_ASCENDING) {
            action = "size-asc";
        } else if (fileSorter == FileSorter.FILE_NAME_DESCENDING) {
            action = "name-desc";
        } else if (fileSorter == FileSorter.FILE_NAME_ASCENDING) {
            action = "name-asc";
        }
        // This overload skips the loading callback by calling the model directly. It always sends
        // type "5" and passes fileType as an extra argument.
        model.getData(GlobalApplication.mCurrentConnectDevice.getSerial(), LoginManger.getUserID(), "5", mPagerCount, 20, action,fileType);
    }

    @Override
    public void onGetrror(String message) {
        // A failed load-more gives its page back, so the next one asks for that page again.
        if (mPagerCount > 1) {
            // The page never drops below 1. For example, after two load-mores the counter is 3; an
            // error brings it back to 2, and the next load-more asks for 3 again.
            mPagerCount--;
        }
        super.onGetrror(message);
    }

}
