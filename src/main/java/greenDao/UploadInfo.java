/*
 * Holds one upload row as wrapper-typed fields with paired getters and setters. Any field can be
 * null when a row never set it, so state, percent and size values need a null check before
 * unboxing. UploadInfoRepository stores, loads and deletes these rows by id, and selects them by
 * autoSyncUpload and deviceId.
 */
package greenDao;

import com.quarolor.webdav.bean.BaseInfo;

import java.util.Date;

/**
 * 上传信息的实体类
 *
 * One row per file queued by the UploadManager. from is the local file, to the WebDAV address it is
 * PUT to. state uses the codes of the transfer lists: -1 failed, 0 finished, 1 waiting, 2 running,
 * 3 stopped, 4 skipped.
 */
public class UploadInfo extends BaseInfo {

    /**
     * id stays null until the DAO inserts the row and writes the generated key back.
     */
    private Long id;
    /**
     * 用户
     * */
    private String user;
    /**
     * 文件名称
     * */
    private String filename;
    /**
     * 本地文件地址
     * */
    private String from;
    /**
     * 上传到的地址
     * */
    private String to;
    /**
     * 上传时间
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
    private Boolean autoSyncUpload;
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
     * 已经上传的大小
     * */
    private Long now;

    /**
     * Leaves every field null, id included, so inserting it creates a new row with a fresh key.
     */
    public UploadInfo() {
    }

    /**
     * Given an existing id and passed to insertOrUpdate, it replaces that row and writes null into
     * every other column.
     */
    public UploadInfo(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order. A null id makes an insert create a new key, which is
     * then written back into the object.
     */
    public UploadInfo(Long id, String user, String filename, String from, String to, Date uploadTime, Integer percent, Integer state, Boolean autoSyncUpload, Long totalSize, Integer hashCode, String deviceId, String type, Integer parentId, Long now) {
        this.id = id;
        this.user = user;
        this.filename = filename;
        this.from = from;
        this.to = to;
        this.uploadTime = uploadTime;
        this.percent = percent;
        this.state = state;
        this.autoSyncUpload = autoSyncUpload;
        this.totalSize = totalSize;
        this.hashCode = hashCode;
        this.deviceId = deviceId;
        this.type = type;
        this.parentId = parentId;
        this.now = now;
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

    /**
     * Returns the Boolean itself, so a test such as if (info.getAutoSyncUpload()) throws on null.
     * getManualUpload lists only rows where the value is false; rows where it is null are left
     * out.
     */
    public Boolean getAutoSyncUpload() {
        return autoSyncUpload;
    }

    public void setAutoSyncUpload(Boolean autoSyncUpload) {
        this.autoSyncUpload = autoSyncUpload;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * A stored number only. It is separate from Object.hashCode(), which this class does not
     * override.
     */
    public Integer getHashCode() {
        return hashCode;
    }

    public void setHashCode(Integer hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * UploadInfoRepository compares this value with a lower-cased device id, so a value stored
     * with capitals is never found or deleted by device.
     */
    public String getDeviceId() {
        return deviceId;
    }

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

    /**
     * Read together with getTotalSize: 512 of 2048 bytes sent is a quarter of the file.
     */
    public Long getNow() {
        return now;
    }

    public void setNow(Long now) {
        this.now = now;
    }

    /**
     * For logs only. It reads id, filename, from, to, percent, state, totalSize and now, and
     * leaves out user, upload time, the auto-sync flag, hash, device, type and parent.
     */
    @Override
    public String toString() {
        return "id         :" + getId() +
                "    filename        :" + getFilename() +
                "from       :" + getFrom() +
                "    to         :" + getTo() +
                "percent    :" + getPercent() +
                "    state      :" + getState() +
                "totalSize :" + getTotalSize() +
                "now   :" + now;
    }
}
