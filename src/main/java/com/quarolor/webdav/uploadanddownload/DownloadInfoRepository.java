package com.quarolor.webdav.uploadanddownload;

import android.content.Context;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.QueryBuilder;

import greenDao.DaoMaster;
import greenDao.DaoSession;
import greenDao.DownloadInfo;
import greenDao.DownloadInfoDao;

import java.util.List;

/**
 * 下载记录的数据库操作, on the DOWNLOAD_INFO table of webDav.db. Each call reads or writes the table
 * itself: no entity is cached, so two loads of one id give two separate objects.
 */
public class DownloadInfoRepository {
    private static DaoSession sDaoSession;

    /**
     * The one session that both repositories use.
     */
    static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "webDav.db", null);
            sDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession(IdentityScopeType.None);
        }
        return sDaoSession;
    }

    private static DownloadInfoDao dao(Context context) {
        return getDaoSession(context).getDownloadInfoDao();
    }

    /**
     * Inserts a record without id or replaces the one with its id.
     *
     * @return the record's id, which is also written into it
     */
    public static long insertOrUpdate(Context context, DownloadInfo downloadInfo) {
        return dao(context).insertOrReplace(downloadInfo);
    }

    /**
     * null when there is no such record
     */
    public static DownloadInfo getWithId(Context context, long id) {
        return dao(context).load(id);
    }

    public static void deleteWithId(Context context, long id) {
        dao(context).deleteByKey(id);
    }

    public static void deleteWithId(Context context, List<Long> ids) {
        dao(context).deleteByKeyInTx(ids);
    }

    /**
     * The first record made from a remote file with this hashCode, or null.
     */
    public static DownloadInfo getWithHashcode(Context context, int hashCode) {
        List<DownloadInfo> list = dao(context).queryBuilder()
                .where(DownloadInfoDao.Properties.HashCode.eq(hashCode)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static void deleteWithHashcode(Context context, int hashCode) {
        dao(context).queryBuilder().where(DownloadInfoDao.Properties.HashCode.eq(hashCode))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static List<DownloadInfo> getAll(Context context) {
        return dao(context).loadAll();
    }

    /**
     * The records the user started by hand (not by auto sync) that are shown in the list, for one
     * device (any when deviceId is null) and of one type (any when fromType is null).
     */
    public static List<DownloadInfo> getManualDownloads(Context context, String deviceId, String fromType) {
        QueryBuilder<DownloadInfo> builder = dao(context).queryBuilder()
                .where(DownloadInfoDao.Properties.AutoSyncDownload.eq(false), DownloadInfoDao.Properties.IsShow.eq(true));
        if (deviceId != null) {
            builder.where(DownloadInfoDao.Properties.DeviceId.eq(deviceId.toLowerCase()));
        }
        if (fromType != null) {
            builder.where(DownloadInfoDao.Properties.Type.eq(fromType));
        }
        return builder.list();
    }

    public static void deleteDownloadInfoWithDeviceId(Context context, String deviceId) {
        dao(context).queryBuilder().where(DownloadInfoDao.Properties.DeviceId.eq(deviceId.toLowerCase()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void clearDownloadData(Context context) {
        dao(context).deleteAll();
    }
}
