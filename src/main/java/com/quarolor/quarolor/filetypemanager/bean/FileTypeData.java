/*
 * Holds one file listing result: the file entries plus the total page and file counts, with plain
 * getters and setters.
 */
package com.quarolor.quarolor.filetypemanager.bean;

import java.util.List;

public class FileTypeData {
    private List<FileTypeDetail> files;
    /**
     * Both totals are kept as strings, so callers must parse them before doing arithmetic. Each
     * one is null if never set.
     */
    private String totalPage;
    private String totalFiles;

    public List<FileTypeDetail> getFiles() {
        return files;
    }

    public void setFiles(List<FileTypeDetail> files) {
        this.files = files;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTotalFiles() {
        return totalFiles;
    }

    public void setTotalFiles(String totalFiles) {
        this.totalFiles = totalFiles;
    }
}
