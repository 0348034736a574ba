/*
 * Pairs a result code with a FileTypeData payload; data stays null until it is set.
 */
package com.quarolor.quarolor.filetypemanager.bean;

public class FileTypeInfo {
    private int code;
    private FileTypeData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public FileTypeData getData() {
        return data;
    }

    public void setData(FileTypeData data) {
        this.data = data;
    }
}
