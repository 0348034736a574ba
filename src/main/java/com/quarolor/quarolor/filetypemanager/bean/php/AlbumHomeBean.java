/*
 * Holds the album home reply. DataBean splits it into the fixed built-in categories (picture) and
 * the user's own albums (photo). Both carry count as a string and cover as a list of paths. Only
 * PhotoBean has an id, a name and a selection flag, so the built-in categories are told apart only
 * by their position in the list.
 */
package com.quarolor.quarolor.filetypemanager.bean.php;

import java.util.List;

/**
 * The album home (pics.php page=index). picture holds four entries in a fixed order: 0 all
 * pictures, 1 favourites, 2 people, 3 scenes, each with a count and up to four cover paths. photo
 * holds the user albums. selected is the edit-mode check of an album, never in the reply.
 */
public class AlbumHomeBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Read by position: the index alone, not any field, says which built-in category an entry
         * is.
         */
        private List<PictureBean> picture;
        private List<PhotoBean> photo;

        public List<PictureBean> getPicture() {
            return picture;
        }

        public void setPicture(List<PictureBean> picture) {
            this.picture = picture;
        }

        public List<PhotoBean> getPhoto() {
            return photo;
        }

        public void setPhoto(List<PhotoBean> photo) {
            this.photo = photo;
        }

        public static class PictureBean {
            /**
             * The count is a string such as "12" and must be parsed before any arithmetic.
             */
            private String count;
            /**
             * Up to four cover paths, in the order the reply gives them.
             */
            private List<String> cover;

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public List<String> getCover() {
                return cover;
            }

            public void setCover(List<String> cover) {
                this.cover = cover;
            }
        }

        /**
         * One user album. Unlike PictureBean, it is identified by its id rather than by its list
         * position.
         */
        public static class PhotoBean {
            private String id;
            private String name;
            private String count;
            private List<String> cover;
            /**
             * This field is transient, so Java serialization skips it. It starts false for every
             * new object, so each parsed album begins unselected.
             */
            private transient boolean selected;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public List<String> getCover() {
                return cover;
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
}
