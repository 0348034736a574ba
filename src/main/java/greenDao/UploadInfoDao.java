/*
 * Maps UploadInfo entities to rows of the UPLOAD_INFO SQLite table for greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema. bindValues writes an
 * entity's fields into a prepared statement, and readKey and the two readEntity methods read them
 * back from a cursor. Writing and reading share one fixed column layout with Properties: column n
 * is read at cursor offset + n and bound at index n + 1. After an insert, the base class passes
 * the new row id to updateKeyAfterInsert, which stores it on the entity.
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
 DAO for table "UPLOAD_INFO".
 */
public class UploadInfoDao extends AbstractDao<UploadInfo, Long> {

    public static final String TABLENAME = "UPLOAD_INFO";

    /**
     * Builds the DAO from the table configuration alone; the second constructor also links it to
     * the DaoSession that created it.
     */
    public UploadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UploadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'UPLOAD_INFO'
        // (...), so it does nothing on a database that already has the table instead of failing.
        // Every column name is quoted, which lets FROM and TO, both SQL keywords, serve as column
        // names.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Properties ordinals, the bind indexes (ordinal + 1) and
        // the cursor offsets.
        db.execSQL("CREATE TABLE " + constraint + "'UPLOAD_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER' TEXT NOT NULL ," + // 1: user
                "'FILENAME' TEXT NOT NULL ," + // 2: filename
                "'FROM' TEXT NOT NULL ," + // 3: from
                "'TO' TEXT NOT NULL ," + // 4: to
                "'UPLOAD_TIME' INTEGER NOT NULL ," + // 5: uploadTime
                "'PERCENT' INTEGER," + // 6: percent
                "'STATE' INTEGER," + // 7: state
                "'AUTO_SYNC_UPLOAD' INTEGER," + // 8: autoSyncUpload
                "'TOTAL_SIZE' INTEGER," + // 9: totalSize
                "'HASH_CODE' INTEGER," + // 10: hashCode
                "'DEVICE_ID' TEXT," + // 11: deviceId
                "'TYPE' TEXT," + // 12: type
                "'PARENT_ID' INTEGER," + // 13: parentId
                "'NOW' INTEGER);"); // 14: now
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL throw an SQLException; with
        // true, the statement does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UPLOAD_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UploadInfo entity) {
        // The base class can reuse one compiled statement for many entities, so old bindings are
        // cleared first. Every parameter left unbound below then goes in as SQL NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so AUTOINCREMENT picks the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // user, filename, from and to are bound with no null check because their columns are NOT
        // NULL, and SQLiteStatement.bindString throws IllegalArgumentException for a null value.
        stmt.bindString(2, entity.getUser());
        stmt.bindString(3, entity.getFilename());
        stmt.bindString(4, entity.getFrom());
        stmt.bindString(5, entity.getTo());
        // The Date is stored as milliseconds since the epoch, so a Date 1000 ms after the epoch is
        // stored as 1000. A null uploadTime throws NullPointerException here.
        stmt.bindLong(6, entity.getUploadTime().getTime());
 
        Integer percent = entity.getPercent();
        if (percent != null) {
            stmt.bindLong(7, percent);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(8, state);
        }
 
        Boolean autoSyncUpload = entity.getAutoSyncUpload();
        if (autoSyncUpload != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0; readEntity turns
            // any non-zero value back into true.
            stmt.bindLong(9, autoSyncUpload ? 1L: 0L);
        }
 
        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(10, totalSize);
        }
 
        Integer hashCode = entity.getHashCode();
        if (hashCode != null) {
            // The Integer is widened to long for bindLong, and readEntity narrows it back with
            // getInt.
            stmt.bindLong(11, hashCode);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(12, deviceId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }
 
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(14, parentId);
        }
 
        Long now = entity.getNow();
        if (now != null) {
            stmt.bindLong(15, now);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. offset lets the same code read rows
        // whose entity columns do not start at column 0 of the cursor. A NULL id gives null, not
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity in constructor order from columns offset through offset + 14. The
        // four text columns and UPLOAD_TIME are read without isNull checks because the schema
        // forbids NULL there. Every other column maps NULL to a null field, so an unset PERCENT
        // gives getPercent() == null rather than 0.
        UploadInfo entity = new UploadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // user
            cursor.getString(offset + 2), // filename
            cursor.getString(offset + 3), // from
            cursor.getString(offset + 4), // to
            new java.util.Date(cursor.getLong(offset + 5)), // uploadTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // percent
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // state
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // autoSyncUpload
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // totalSize
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // hashCode
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deviceId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // type
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // parentId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // now
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadInfo entity, int offset) {
        // Refills an existing entity in place with the same column mapping and null handling as
        // the constructor-based readEntity, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.getString(offset + 1));
        entity.setFilename(cursor.getString(offset + 2));
        entity.setFrom(cursor.getString(offset + 3));
        entity.setTo(cursor.getString(offset + 4));
        entity.setUploadTime(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setPercent(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAutoSyncUpload(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setTotalSize(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setHashCode(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setDeviceId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setParentId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNow(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UploadInfo entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite makes it the rowid, so the rowId returned
        // by the insert equals the stored _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UploadInfo entity) {
        // A null entity yields a null key instead of a NullPointerException; an entity whose id is
        // null also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
    /** Properties of entity UploadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the column's position in createTable and its cursor offset,
         * and only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        public final static Property Filename = new Property(2, String.class, "filename", false, "FILENAME");
        public final static Property From = new Property(3, String.class, "from", false, "FROM");
        public final static Property To = new Property(4, String.class, "to", false, "TO");
        public final static Property UploadTime = new Property(5, Date.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property Percent = new Property(6, Integer.class, "percent", false, "PERCENT");
        public final static Property State = new Property(7, Integer.class, "state", false, "STATE");
        public final static Property AutoSyncUpload = new Property(8, Boolean.class, "autoSyncUpload", false, "AUTO_SYNC_UPLOAD");
        public final static Property TotalSize = new Property(9, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property HashCode = new Property(10, Integer.class, "hashCode", false, "HASH_CODE");
        public final static Property DeviceId = new Property(11, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Type = new Property(12, String.class, "type", false, "TYPE");
        public final static Property ParentId = new Property(13, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property Now = new Property(14, Long.class, "now", false, "NOW");
    }

}
