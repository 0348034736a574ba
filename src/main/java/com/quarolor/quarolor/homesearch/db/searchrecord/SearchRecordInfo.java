/*
 * Plain holder for one search record (user ID, searched text and search type) passed between
 * SearchRecordManager and its callers; it carries no row ID.
 */
package com.quarolor.quarolor.homesearch.db.searchrecord;

public class SearchRecordInfo {
    private String usedID; //使用者ID
    private String content;      //搜索内容
    private String searchType; //搜索类型


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsedID() {
        return usedID;
    }

    public void setUsedID(String usedID) {
        this.usedID = usedID;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
