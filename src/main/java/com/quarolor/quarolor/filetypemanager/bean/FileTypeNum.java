/*
 * Holds the document count reply: an int code and one DataBean per document type.
 */
package com.quarolor.quarolor.filetypemanager.bean;

import java.util.List;

/**
 * classification.php with classify=class and no classifytype: the number of documents of each
 * type, e.g. {"code":0,"data":[{"type":"PDF","count":3}]}.
 */
public class FileTypeNum {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One document type and its count, e.g. type "PDF" with count 3. Here count is an int, unlike
     * the string counts in the pics.php beans.
     */
    public static class DataBean {
        private String type;
        private int count;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
