/*
 * Maps DownloadInfo objects to the DOWNLOAD_INFO SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and bindValues writes one entity into a prepared
 * insert or update statement. readKey and both readEntity methods rebuild objects from cursor
 * rows, and updateKeyAfterInsert copies the generated row id into the entity. One column order
 * ties these together: createTable, bindValues, the cursor offsets and Properties must all agree.
 * Adding or moving a column therefore means changing all four.
 */
package greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 DAO for table "DOWNLOAD_INFO".
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement leaves an existing table as it is instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the indexes used everywhere else: bindValues binds column n at
        // index n+1, and cursors read it at offset+n. Names are single-quoted, which lets FROM and
        // TO, both SQL keywords, serve as column names. With AUTOINCREMENT, SQLite assigns a fresh
        // _id when none is given and never reuses one from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER' TEXT NOT NULL ," + // 1: user
                "'CREATE_TIME' INTEGER NOT NULL ," + // 2: createTime
                "'FILENAME' TEXT NOT NULL ," + // 3: filename
                "'FROM' TEXT NOT NULL ," + // 4: from
                "'TO' TEXT NOT NULL ," + // 5: to
                "'UPLOAD_TIME' INTEGER NOT NULL ," + // 6: uploadTime
                "'PERCENT' INTEGER," + // 7: percent
                "'STATE' INTEGER," + // 8: state
                "'AUTO_SYNC_DOWNLOAD' INTEGER," + // 9: autoSyncDownload
                "'TOTAL_SIZE' INTEGER," + // 10: totalSize
                "'HASH_CODE' INTEGER," + // 11: hashCode
                "'DEVICE_ID' TEXT," + // 12: deviceId
                "'TYPE' TEXT," + // 13: type
                "'PARENT_ID' INTEGER," + // 14: parentId
                "'START' INTEGER," + // 15: start
                "'NOW' INTEGER," + // 16: now
                "'URL' TEXT," + // 17: url
                "'IS_SHOW' INTEGER);"); // 18: isShow
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Clears values left from the previous entity on a reused statement, so each field skipped
        // below because it is null is written as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite generates the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These six values feed NOT NULL columns and are bound without a null check. user,
        // filename, from and to must not be null, since bindString throws IllegalArgumentException
        // on null. uploadTime must not be null either, because getTime() is called on it to store
        // epoch millis.
        stmt.bindString(2, entity.getUser());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindString(4, entity.getFilename());
        stmt.bindString(5, entity.getFrom());
        stmt.bindString(6, entity.getTo());
        stmt.bindLong(7, entity.getUploadTime().getTime());
 
        Integer percent = entity.getPercent();
        if (percent != null) {
            stmt.bindLong(8, percent);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state);
        }
 
        Boolean autoSyncDownload = entity.getAutoSyncDownload();
        if (autoSyncDownload != null) {
            // Booleans are stored as 1 for true and 0 for false.
            stmt.bindLong(10, autoSyncDownload ? 1L: 0L);
        }
 
        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(11, totalSize);
        }
 
        Integer hashCode = entity.getHashCode();
        if (hashCode != null) {
            // Stores the entity's hashCode field, not the value of entity.hashCode().
            stmt.bindLong(12, hashCode);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(13, deviceId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }
 
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(15, parentId);
        }
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(16, start);
        }
 
        Long now = entity.getNow();
        if (now != null) {
            stmt.bindLong(17, now);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(18, url);
        }
 
        Boolean isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindLong(19, isShow ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it sits at offset itself, and a
        // NULL _id reads back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the 19-argument constructor, which lowercases deviceId.
        // offset lets the columns start partway into a row, so with offset 5 the user is read from
        // cursor column 6. NOT NULL columns are read without isNull checks, and uploadTime turns
        // stored millis back into a Date.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // user
            cursor.getLong(offset + 2), // createTime
            cursor.getString(offset + 3), // filename
            cursor.getString(offset + 4), // from
            cursor.getString(offset + 5), // to
            new java.util.Date(cursor.getLong(offset + 6)), // uploadTime
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // percent
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // state
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // autoSyncDownload
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // totalSize
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // hashCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // deviceId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // parentId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // start
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // now
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // url
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // isShow
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Fills an existing entity through setters, so deviceId is kept exactly as stored and
        // isDir is not touched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setFilename(cursor.getString(offset + 3));
        entity.setFrom(cursor.getString(offset + 4));
        entity.setTo(cursor.getString(offset + 5));
        entity.setUploadTime(new java.util.Date(cursor.getLong(offset + 6)));
        entity.setPercent(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Booleans are read with getShort != 0, so 1 gives true, 0 gives false and NULL stays
        // null.
        entity.setAutoSyncDownload(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setTotalSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setHashCode(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDeviceId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParentId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setStart(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setNow(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsShow(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // rowId is the key SQLite assigned, which equals _id because _id is the INTEGER PRIMARY
        // KEY. Writing it into the entity lets later updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownloadInfo entity) {
        // Returns null for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write the generated key back through
        // updateKeyAfterInsert after an insert.
        return true;
    }
    
    /** Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property lists an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinals repeat createTable's column order and the cursor offsets, and
         * only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        /**
         * Typed as primitive long, which matches the long field and the NOT NULL column.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Filename = new Property(3, String.class, "filename", false, "FILENAME");
        public final static Property From = new Property(4, String.class, "from", false, "FROM");
        public final static Property To = new Property(5, String.class, "to", false, "TO");
        /**
         * Declared as Date, while the column holds the epoch millis that bindValues writes.
         */
        public final static Property UploadTime = new Property(6, Date.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property Percent = new Property(7, Integer.class, "percent", false, "PERCENT");
        public final static Property State = new Property(8, Integer.class, "state", false, "STATE");
        public final static Property AutoSyncDownload = new Property(9, Boolean.class, "autoSyncDownload", false, "AUTO_SYNC_DOWNLOAD");
        public final static Property TotalSize = new Property(10, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property HashCode = new Property(11, Integer.class, "hashCode", false, "HASH_CODE");
        public final static Property DeviceId = new Property(12, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
        public final static Property ParentId = new Property(14, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property Start = new Property(15, Long.class, "start", false, "START");
        public final static Property Now = new Property(16, Long.class, "now", false, "NOW");
        public final static Property Url = new Property(17, String.class, "url", false, "URL");
        public final static Property IsShow = new Property(18, Boolean.class, "isShow", false, "IS_SHOW");

    }

}
