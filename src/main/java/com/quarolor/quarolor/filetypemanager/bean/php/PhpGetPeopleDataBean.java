package com.quarolor.quarolor.filetypemanager.bean.php;

import java.util.List;

/**
 * The face groups (pics.php type=2, page=class), e.g. {"pid":"7","name":"","cover":["/USB-disk-1/a.jpg"],"count":3}.
 * count is read as text for display; the reply's cover is a list of paths, of which the first is shown.
 * selected is the edit-mode check, never in the reply.
 */
public class PhpGetPeopleDataBean {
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
        private String pid;
        private String name;
        private String count;
        private List<String> cover;
        private transient boolean selected;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * The first cover path, or null when the group has none.
         */
        public String getCover() {
            return cover == null || cover.isEmpty() ? null : cover.get(0);
        }

        public void setCover(List<String> cover) {
            this.cover = cover;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
