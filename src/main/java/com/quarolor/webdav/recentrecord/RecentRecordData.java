/*
 * Collects the database file name, schema version, table and column names, and the CREATE
 * statement used by both the helper and the manager.
 */
package com.quarolor.webdav.recentrecord;

public class RecentRecordData {

    public static final String DB_NAME = "recent_brower_db.db";
    public static final String TABLE_NAME = "broswer";
    /**
     * On an existing install, raising this runs the helper's onUpgrade rather than onCreate.
     */
    public static final int VERSION_CODE = 1;


    public static final String ID = "ID";

    public static final String SIZE = "mSize";

    public static final String RECENT_BROWSE_TIME = "recentBrowseTime";

    public static final String NAME = "mName";

    public static final String PATH = "PATH";

    public static final String TYPE = "mType";

    public static final String ISDIR = "isDir";

    public static final String DEVICE_ID = "deviceID";

    /**
     * Every column except ID is text, so size and browse time are stored as text and parsed back
     * with Long.valueOf when read.
     */
    public static final String CREATE_BROWER_DB = "create table broswer(" +
            "ID integer  primary key autoincrement, " +
            "deviceID text, " +
            "mSize text," +
            "recentBrowseTime text, " +
            "mName text, " +
            "PATH text, " +
            "mType text " +
            ")";

}
