/*
 * Holds one download record that DownloadInfoDao stores as a row of DOWNLOAD_INFO. The three
 * building constructors take the current time for both createTime and uploadTime and fix user,
 * type and parentId to set values. They set percent to 0 and take the name, source, size and URL
 * from a transfer parameter or a FileInfo. The 19-argument constructor rebuilds a row that was
 * read from the database. Identity for equals and hashCode comes from the source path and file
 * name, not from the database id. The isDir flag lives only in memory and has no column.
 */
package greenDao;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.bean.BaseInfo;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.uploadanddownload.TransferService;
import com.quarolor.webdav.utils.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 下载信息的实体类
 */
public class DownloadInfo extends BaseInfo {

    /**
     * Null until DownloadInfoDao inserts the row and writes the generated key back.
     */
    private Long id;
    /**
     * 用户
     * */
    private String user;
    /**
     * 创建时间
     * */
    private long createTime;
    /**
     * 文件名称
     * */
    private String filename;
    /**
     * 源地址
     * */
    private String from;
    /**
     * 下载到本地的地址
     * */
    private String to;
    /**
     * 下载时间
     * */
    private Date uploadTime;
    /**
     * 百分比
     * */
    private Integer percent;
    /**
     * 状态
     * */
    private Integer state;
    /**
     * 是否开启自动同步
     * */
    private Boolean autoSyncDownload;
    /**
     * 数据总大小
     * */
    private Long totalSize;
    /**
     * hashcode
     * */
    private Integer hashCode;
    /**
     * 设备ID
     * */
    private String deviceId;
    /**
     * 类型
     * */
    private String type;
    /**
     * 上级文件id
     * */
    private Integer parentId;
    /**
     * 已经下载的大小
     * */
    private Long start;
    /**
     * 正在下载的大小
     * */
    private Long now;

    /**
     * 地址
     * */
    private String url;

    /**
     * 列表是否显示
     */
    private Boolean isShow;

    /**
     * 判断所传的信息是否为文件夹
     */
    private boolean isDir;

    /**
     * isDir has no column in DownloadInfoDao, so an entity read back from the database reports
     * false here.
     */
    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public DownloadInfo() {
    }

    public DownloadInfo(Long id) {
        this.id = id;
    }

    /**
     * 初始化下载信息的实体类，时间相关字段取当前时间
     *
     * @param param    所需要初始化信息的参数
     * @param deviceId 设备ID
     * @param start    已经下载的大小
     * @param now      正在下载的大小
     * @param url      下载源地址
     * @param isShow   列表是否显示
     */
    public DownloadInfo(TransferService.Param param, String deviceId, long start,
                        long now, String url, boolean isShow) {
        /**
         * 此处用null，是为了在DAO层能够自动创建id
         */
        this.id = null;
        // user is always "root", and createTime and uploadTime both come from the clock at
        // construction time, one as millis and one as a Date.
        this.user = "root";
        this.createTime = System.currentTimeMillis();
        this.filename = param.getFilename();
        this.from = param.getFrom();
        this.to = param.getTo();
        this.uploadTime = Calendar.getInstance().getTime();
        this.percent = 0;
        // A new transfer starts in state 1, with type "2" and parentId -1.
        this.state = 1;
        this.autoSyncDownload = param.isAutoSync();
        this.totalSize = param.getTotalSize();
        this.hashCode = param.getHashCode();
        // deviceId must not be null, because it is lowercased without a check; only the
        // 19-argument constructor accepts null.
        this.deviceId = deviceId.toLowerCase();
        this.type = "2";
        this.parentId = -1;
        this.start = start;
        this.now = now;
        this.url = url;
        this.isShow = isShow;
    }

    /**
     * 封装下载信息内容
     *
     * @param fileInfo 文件信息，包含文件的更多信息
     * @param toPath   存放文件的路径
     * @param isShow   列表是否显示
     */
    public DownloadInfo(FileInfo fileInfo, String toPath, boolean isShow) {
        /**
         * 此处用null，是为了在DAO层能够自动创建id
         */
        this.id = null;
        this.user = "root";
        this.createTime = System.currentTimeMillis();
        this.filename = fileInfo.getName();
        // from holds the parent path, not the file's own path, so equals and hashCode depend on
        // the parent path plus the name.
        this.from = fileInfo.getParent();
        LogUtils.i("DownloadInfo","file parent is :"+from);
        this.to = toPath;
        this.uploadTime = Calendar.getInstance().getTime();
        this.percent = 0;

        // A directory starts in state 2 and any other entry starts in state 1.
        if (fileInfo.isDir()){
            this.state = 2;
        }else {

            this.state = 1;
        }
        this.autoSyncDownload = false;
        this.totalSize = fileInfo.size();
        // The hashCode field takes FileInfo's own hash, which is separate from this class's
        // hashCode(), built from from and filename.
        this.hashCode = fileInfo.hashCode();
        // deviceId and url both come from Utils.getCurrentUrl(): deviceId is its lowercase form,
        // and url adds fileInfo.getUri() to the unchanged form.
        this.deviceId = Utils.getCurrentUrl().toLowerCase();
        this.type = "2";
        this.parentId = -1;
        // No bytes are counted yet, so start and now begin at zero.
        this.start = 0L;
        this.now = 0L;
        this.url = Utils.getCurrentUrl() + fileInfo.getUri();
        this.isShow = isShow;
        // isDir is only ever set to true here, so a plain file keeps the default false.
        if (fileInfo.isDir()){
            this.isDir = true;
        }
    }

    /**
     * 封装下载信息内容
     *
     * @param fileInfo 文件信息，包含文件的更多信息
     * @param toPath   存放文件的路径
     * @param isShow   列表是否显示
     * @param parentId 上级文件id
     */
    public DownloadInfo(FileInfo fileInfo, String toPath, boolean isShow, String parentId) {
        /**
         * 此处用null，是为了在DAO层能够自动创建id
         */
        this.id = null;
        this.user = "root";
        this.createTime = System.currentTimeMillis();
        this.filename = fileInfo.getName();
        this.from = fileInfo.getParent();
        LogUtils.i("DownloadInfo","file parent is :"+from);
        this.to = toPath;
        this.uploadTime = Calendar.getInstance().getTime();
        this.percent = 0;

        // Unlike the three-argument constructor, state stays 1 here even for a directory, and only
        // isDir marks it.
        this.state = 1;
        this.autoSyncDownload = false;
        this.totalSize = fileInfo.size();
        this.hashCode = fileInfo.hashCode();
        this.deviceId = Utils.getCurrentUrl().toLowerCase();
        this.type = "2";
        // parentId arrives as text and must parse as an int, so "42" gives 42; any other text
        // throws NumberFormatException before the object is complete.
        this.parentId =Integer.parseInt(parentId);
        this.start = 0L;
        this.now = 0L;
        this.url = Utils.getCurrentUrl() + fileInfo.getUri();
        this.isShow = isShow;
        if (fileInfo.isDir()){
            this.isDir = true;
        }
    }


    /**
     * DownloadInfoDao.readEntity uses this to rebuild a row; it sets every stored column but not
     * isDir, and it lowercases deviceId only when deviceId is not null.
     */
    public DownloadInfo(Long id, String user, long createTime, String filename, String from, String to, Date uploadTime, Integer percent, Integer state, Boolean autoSyncDownload, Long totalSize, Integer hashCode, String deviceId, String type, Integer parentId, Long start, Long now, String url, Boolean isShow) {
        this.id = id;
        this.user = user;
        this.createTime = createTime;
        this.filename = filename;
        this.from = from;
        this.to = to;
        this.uploadTime = uploadTime;
        this.percent = percent;
        this.state = state;
        this.autoSyncDownload = autoSyncDownload;
        this.totalSize = totalSize;
        this.hashCode = hashCode;
        this.deviceId = deviceId != null ? deviceId.toLowerCase() : null;
        this.type = type;
        this.parentId = parentId;
        this.start = start;
        this.now = now;
        this.url = url;
        this.isShow = isShow;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getAutoSyncDownload() {
        return autoSyncDownload;
    }

    public void setAutoSyncDownload(Boolean autoSyncDownload) {
        this.autoSyncDownload = autoSyncDownload;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Returns the stored field, which is the value DownloadInfoDao saves, not the value of
     * hashCode().
     */
    public Integer getHashCode() {
        return hashCode;
    }

    public void setHashCode(Integer hashCode) {
        this.hashCode = hashCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Stores the value as given, with no lowercasing, unlike the constructors; DownloadInfoDao's
     * in-place readEntity goes through this setter.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getNow() {
        return now;
    }

    public void setNow(Long now) {
        this.now = now;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(Boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public String toString() {
        // Leaves out createTime, parentId, isShow and isDir, and reads start, now and url from the
        // fields directly.
        return "id         :" + getId() +
                "    user       :" + getUser() +
                "    filename        :" + getFilename() +
                "from       :" + getFrom() +
                "    to         :" + getTo() +
                "    uploadTime      :" + getUploadTime() +
                "percent    :" + getPercent() +
                "    state      :" + getState() +
                "    autoSyncUpload  :" + autoSyncDownload +
                "totalSize :" + getTotalSize() +
                "    hashCode   :" + getHashCode() +
                "    deviceId        :" + getDeviceId() +
                "type      :" + getType() +
                "start     :" + start +
                "now   :" + now +
                "url         :" + url;
    }

    @Override
    public int hashCode() {
        // Hashes the joined source path and name, so from "/docs/" and filename "a.txt" hash the
        // string "/docs/a.txt". Id, state and progress play no part, so an entry keeps the same
        // hash as its transfer moves on.
        return (getFrom() + getFilename()).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two records match when their filenames are equal and their from+filename hashes agree,
        // so records with different ids but the same source and name count as equal.
        if (obj != null && obj instanceof DownloadInfo) {
            DownloadInfo downloadInfo = (DownloadInfo) obj;
            return getFilename().equals(downloadInfo.getFilename()) && hashCode() == downloadInfo.hashCode();
        }
        return false;
    }
}
