/*
 * Picks and starts the next manual download after one ends. nextTask saves the ended record,
 * reloads this device's records into tempList through getData, and takes the first one whose state
 * is 1, 2 or 3. Because getData places downloading before ready before stopped, a record at 2 wins
 * over one at 1, and 1 over 3. The chosen record is set to 2, saved, and posted on the default
 * EventBus; when none qualifies, nothing is saved or posted. mContext and mDeviceId are set at the
 * start of nextTask and read by getData, so getData relies on that order.
 */
package com.quarolor.webdav.presenter;

import android.content.Context;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.NextTaskDownlodEventBus;
import com.quarolor.webdav.bean.TransferDownloadEntity;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.uploadanddownload.DownloadInfoRepository;

import greenDao.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetDownloadTaskPresenter {
    private Context mContext;
    private String mDeviceId;
    private static final String TAG = GetUploadTaskPresenter.class.getSimpleName();
    /**
     * Reused across calls; getData clears it before loading, so it only ever holds the latest
     * load.
     */
    private List<TransferEntity> tempList = new ArrayList<>();

    public void nextTask(Context context, DownloadInfo downloadInfo, String currentDeviceId) {
        this.mContext = context;
        this.mDeviceId = currentDeviceId;
        // downloadInfo is saved before getData runs, so the candidates reflect the ended record's
        // new state.
        DownloadInfoRepository.insertOrUpdate(mContext, downloadInfo);
        getData();
        List<TransferEntity> datas = new ArrayList<>();
        TransferEntity info = null;
        if (tempList != null && tempList.size() > 0) {
            for (TransferEntity info1 : tempList) {
                // Example: tempList states [1, 3, 0, -1] give candidates [1, 3], so the ready
                // record is chosen.
                if (info1.getState() == 1 || info1.getState() == 2 || info1.getState() == 3)
                    datas.add(info1);
            }
        }
        if (datas != null && datas.size() > 0) {
            info = datas.get(0);
            DownloadInfo info2 = info.getDownloadInfo();
            // The chosen record is marked downloading and saved before the event goes out, so
            // receivers and later loads see state 2.
            info2.setState(2);
            DownloadInfoRepository.insertOrUpdate(mContext, info2);
        }
        if (info != null) {
            // Receivers get the same DownloadInfo object that was just saved with state 2.
            EventBus.getDefault().post(new NextTaskDownlodEventBus(info.getDownloadInfo()));
        }
    }

    /**
     * Fills tempList with this device's records in the order downloading, ready, stopped,
     * finished, skipped, failed. Records with any other state are left out.
     */
    private void getData() {
        tempList.clear();
        List<TransferEntity> datas = new ArrayList<>();
        List<TransferEntity> failedList = new ArrayList<>();
        List<TransferEntity> finishList = new ArrayList<>();
        List<TransferEntity> readyList = new ArrayList<>();
        List<TransferEntity> ingList = new ArrayList<>();
        List<TransferEntity> stopList = new ArrayList<>();
        List<TransferEntity> skipList = new ArrayList<>();
        // Reads the context and device ID that nextTask stored just before calling this method.
        List<DownloadInfo> list = DownloadInfoRepository.getManualDownloads(mContext, mDeviceId, "1");
        for (DownloadInfo tmp : list) {
            datas.add(new TransferDownloadEntity(tmp));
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
