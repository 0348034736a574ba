/*
 * Plain holders for the learning-centre reply: the reply itself, its lessons (DataBean) and each
 * lesson's videos (VideoBean), with a getter and setter per field. DataBean and VideoBean
 * implement Parcelable so a lesson and its videos can be put in an Intent or Bundle. DataBean
 * writes its videos as a typed list that is rebuilt through VideoBean.CREATOR, so the two classes'
 * parcel formats depend on each other.
 */
package com.quarolor.quarolor.xuetang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the learning-centre list: int code (0 is success) and the lessons, each with its
 * teaching videos.
 */
public class LearnInfoBean {
    private int code;
    /**
     * Can be null if no lessons were set, and LearnInfoAdapter.setData turns null into an empty
     * list.
     */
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
     * One lesson; it travels to LearnVideoActivity in a Bundle.
     */
    public static class DataBean implements Parcelable {
        private String id;
        private String title;
        private String description;
        private String cover;
        /**
         * Can be null, and LearnVideoAdapter.setData treats a null list as empty.
         */
        private List<VideoBean> videos;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public List<VideoBean> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoBean> videos) {
            this.videos = videos;
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
         * this one is written out to keep new DataBean() available.
         */
        public DataBean() {
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.cover);
            // writeTypedList writes a null list as a length of -1, and createTypedArrayList reads
            // that back as null, so a null video list stays null after the trip.
            dest.writeTypedList(this.videos);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would shift
         * every later field.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.cover = in.readString();
            // Each video is rebuilt by VideoBean's own Parcel constructor, so a change to
            // VideoBean's format changes DataBean's as well.
            this.videos = in.createTypedArrayList(VideoBean.CREATOR);
        }

        /**
         * The framework finds this creator through a public static field named CREATOR, so the
         * name and modifiers must stay as they are.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Used when an array of lessons is read from a parcel.
                return new DataBean[size];
            }
        };
    }

    /**
     * One teaching video: its title, the page or file address that plays it, and a cover picture.
     */
    public static class VideoBean implements Parcelable {
        private String title;
        private String url;
        private String cover;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * Kept explicitly because the Parcel constructor below removes the implicit default
         * constructor.
         */
        public VideoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The three strings must be written in the same order that the Parcel constructor
            // reads them.
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.cover);
        }

        /**
         * Reads title, url and cover in the order writeToParcel wrote them.
         */
        protected VideoBean(Parcel in) {
            this.title = in.readString();
            this.url = in.readString();
            this.cover = in.readString();
        }

        /**
         * DataBean's constructor passes this creator to createTypedArrayList to rebuild its
         * videos.
         */
        public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }
}
