/*
 * Holds one DAO per table for a session. For each table it clones the master's DaoConfig, applies
 * this session's identity scope to the clone, builds the DAO on it and registers that DAO under
 * its entity class.
 */
package greenDao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig uploadInfoDaoConfig;

    private final DownloadInfoDao downloadInfoDao;
    private final UploadInfoDao uploadInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays apart from the master's config and from
        // other sessions. The map must hold both DAO classes, as DaoMaster's constructor registers
        // them; otherwise get returns null and clone throws.
        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        uploadInfoDaoConfig = daoConfigMap.get(UploadInfoDao.class).clone();
        uploadInfoDaoConfig.initIdentityScope(type);

        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        uploadInfoDao = new UploadInfoDao(uploadInfoDaoConfig, this);

        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(UploadInfo.class, uploadInfoDao);
    }
    
    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public UploadInfoDao getUploadInfoDao() {
        return uploadInfoDao;
    }

}
