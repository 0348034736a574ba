package com.quarolor.webdav.uploadanddownload;

import android.content.Context;

import greenDao.UploadInfo;
import greenDao.UploadInfoDao;

import java.util.List;

/**
 * 上传记录的数据库操作, on the UPLOAD_INFO table of webDav.db (the session of DownloadInfoRepository).
 */
public class UploadInfoRepository {

    private static UploadInfoDao dao(Context context) {
        return DownloadInfoRepository.getDaoSession(context).getUploadInfoDao();
    }

    /**
     * @return the record's id, which is also written into it
     */
    public static long insertOrUpdate(Context context, UploadInfo uploadInfo) {
        return dao(context).insertOrReplace(uploadInfo);
    }

    /**
     * null when there is no such record
     */
    public static UploadInfo getWithId(Context context, long id) {
        return dao(context).load(id);
    }

    public static void deleteWithId(Context context, long id) {
        dao(context).deleteByKey(id);
    }

    public static void deleteWithId(Context context, List<Long> ids) {
        dao(context).deleteByKeyInTx(ids);
    }

    /**
     * In id order, the order they were queued.
     */
    public static List<UploadInfo> getAll(Context context) {
        return dao(context).queryBuilder().orderAsc(UploadInfoDao.Properties.Id).list();
    }

    /**
     * The uploads the user started by hand (not by auto sync) to one device (any when deviceId is null).
     */
    public static List<UploadInfo> getManualUpload(Context context, String deviceId) {
        if (deviceId == null) {
            return dao(context).queryBuilder().where(UploadInfoDao.Properties.AutoSyncUpload.eq(false)).list();
        }
        return dao(context).queryBuilder().where(UploadInfoDao.Properties.AutoSyncUpload.eq(false),
                UploadInfoDao.Properties.DeviceId.eq(deviceId.toLowerCase())).list();
    }

    public static void deleteUploadInfoWithDeviceId(Context context, String deviceId) {
        dao(context).queryBuilder().where(UploadInfoDao.Properties.DeviceId.eq(deviceId.toLowerCase()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void clearUploadData(Context context) {
        dao(context).deleteAll();
    }
}
