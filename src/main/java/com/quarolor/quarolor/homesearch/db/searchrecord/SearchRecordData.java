/*
 * Holds the database name, schema version, table and column names and the SQL used by the helper
 * and the manager; raising VERSION_CODE makes the helper run onUpgrade.
 */
package com.quarolor.quarolor.homesearch.db.searchrecord;

public class SearchRecordData {
    public static final int VERSION_CODE = 2;      //控制数据表更新

    public static final String DB_NAME = "search_recent_brower_db.db";
    public static final String TABLE_NAME = "search";
    public static final String ID = "ID";    //记录ID。设置为自增主键
    public static final String USED_ID = "userId";  //使用用户ID
    public static final String CONTENT = "content";  //搜索的字符
    public static final String SEARCHTYPE = "searchType"; //搜索类型，通用或图片
    public static final String SEARCH_RECORD_TIME = "mTime"; //搜索时间

    /**
     * Creates the version 2 table directly with searchType included, so new installs need no
     * upgrade step.
     */
    public static final String CREATE_BROWER_DB = "create table search(ID integer  primary key autoincrement, userId text, content text, searchType text )";
    public static final String UPDATE_DB_1_2 = "ALTER TABLE search ADD searchType TEXT";    //更新数据表，添加搜索类型字段
}
