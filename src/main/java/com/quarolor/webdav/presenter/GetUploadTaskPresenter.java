/*
 * Picks and starts the next manual upload after one ends. nextTask saves the ended UploadInfo,
 * clears tempList, and refills it through getData with this device's records, ordered 2, 1, 3, 0,
 * 4, -1. The first record in state 1, 2 or 3 is set to 2, saved, and posted as a
 * NextTaskUploadEventBus; when none qualifies, nothing is saved or posted. The context and device
 * ID fields are set at the top of nextTask and read by getData.
 */
package com.quarolor.webdav.presenter;

import android.content.Context;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.NextTaskUploadEventBus;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.bean.TransferUploadEntity;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;

import greenDao.UploadInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetUploadTaskPresenter {
    private Context mContext;
    private String mDeviceId;
    private static final String TAG = GetUploadTaskPresenter.class.getSimpleName();
    private List<TransferEntity> tempList = new ArrayList<>();

    public void nextTask(Context context, UploadInfo uploadInfo, String currentDeviceId) {
        this.mContext = context;
        this.mDeviceId = currentDeviceId;
        // uploadInfo is saved before getData runs, so the candidates reflect its ended state.
        UploadInfoRepository.insertOrUpdate(mContext, uploadInfo);
        // getData here only appends to tempList, so this clear must stay before it, or records
        // from earlier calls would pile up.
        tempList.clear();
        getData();
        List<TransferEntity> datas = new ArrayList<>();
        TransferEntity info = null;
        if (tempList != null && tempList.size() > 0) {
            for (TransferEntity info1 : tempList) {
                // Example: tempList states [2, 0, 1] give candidates [2, 1], so the upload already
                // at 2 is picked again.
                if (info1.getState() == 1 || info1.getState() == 2 || info1.getState() == 3)
                    datas.add(info1);
            }
        }
        if (datas != null && datas.size() > 0) {
            info = datas.get(0);
            UploadInfo info2 = info.getUploadInfo();
            // The pick is saved as state 2 before posting, so the event carries the updated
            // record.
            info2.setState(2);
            UploadInfoRepository.insertOrUpdate(mContext, info2);
        }
        if (info != null) {
            EventBus.getDefault().post(new NextTaskUploadEventBus(info.getUploadInfo()));
        }
    }

    /**
     * Loads this device's manual uploads, wraps each in a TransferUploadEntity, and appends them
     * grouped by state 2, 1, 3, 0, 4, -1; any other state is dropped.
     */
    private void getData() {
        List<TransferEntity> datas = new ArrayList<>();
        List<TransferEntity> failedList = new ArrayList<>();
        List<TransferEntity> finishList = new ArrayList<>();
        List<TransferEntity> readyList = new ArrayList<>();
        List<TransferEntity> ingList = new ArrayList<>();
        List<TransferEntity> stopList = new ArrayList<>();
        List<TransferEntity> skipList = new ArrayList<>();
        List<UploadInfo> list = UploadInfoRepository.getManualUpload(mContext, mDeviceId);
        for (UploadInfo tmp : list) {
            datas.add(new TransferUploadEntity(tmp));
        }
        LogUtils.i(TAG, " data size :" + list.size());
        if (datas != null) {
            LogUtils.i(TAG, "data size :" + datas.size());
            for (TransferEntity info : datas) {
                if (info.getState() == -1) {
                    failedList.add(info);
                } else if (info.getState() == 0) {
                    finishList.add(info);
                } else if (info.getState() == 1) {
                    readyList.add(info);
                } else if (info.getState() == 2) {
                    ingList.add(info);
                } else if (info.getState() == 3) {
                    stopList.add(info);
                } else if (info.getState() == 4) {
                    skipList.add(info);
                }
            }
            tempList.addAll(ingList);
            tempList.addAll(readyList);
            tempList.addAll(stopList);
            tempList.addAll(finishList);
            tempList.addAll(skipList);
            tempList.addAll(failedList);
        }
    }
}
