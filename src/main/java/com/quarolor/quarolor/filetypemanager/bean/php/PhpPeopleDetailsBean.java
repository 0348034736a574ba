/*
 * Holds the reply for one face group's pictures: an int code and a list of DataBean entries. Each
 * entry has the picture's disk path, its group id, two picture ids, the person's name and a
 * selection flag that exists only on screen.
 */
package com.quarolor.quarolor.filetypemanager.bean.php;

import java.util.List;

/**
 * The pictures of one face group (pics.php type=2, page=detail, class=<pid>), e.g.
 * {"path":"/USB-disk-1/a.jpg","pid":"7","pic_id":"1f","fid":"1f","name":"Mum"}, name being the
 * person's name ("" until one is given). selected is the edit-mode check, never in the reply.
 */
public class PhpPeopleDetailsBean {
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

    public static class DataBean {
        private String path;
        private String pid;
        /**
         * pic_id keeps the key's underscore spelling, and its getter and setter follow it
         * (getPic_id), so the field name matches the reply key.
         */
        private String pic_id;
        /**
         * fid is kept separately from pic_id even though the example reply gives both the same
         * value.
         */
        private String fid;
        private String name;
        /**
         * This field is transient, so Java serialization skips it. It starts false for each new
         * entry.
         */
        private transient boolean selected;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPic_id() {
            return pic_id;
        }

        public void setPic_id(String pic_id) {
            this.pic_id = pic_id;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
