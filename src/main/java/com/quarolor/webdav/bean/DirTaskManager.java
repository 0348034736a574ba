/*
 * Tracks directory downloads and uploads as parent records, keeping their child file tasks in two
 * static maps from child id to parent id. The maps are loaded from shared preferences when the
 * singleton is built and written back by release. Progress and completion callbacks for a child
 * roll its bytes into the parent's repository record, set percent and state, and post EventBus
 * events. Completing a child download removes it and hands back the next child of the same parent.
 * A separate map queues each directory's DownloadInfo children: getNextSonFile reads the head and
 * removeCompleteSonFile pops it.
 */
package com.quarolor.webdav.bean;

import android.content.Context;

import com.quarolor.webdav.EventBus.TaskDownloadComplete;
import com.quarolor.webdav.EventBus.TaskDownloadProgressEvent;
import com.quarolor.webdav.EventBus.TaskUploadProgressEvent;
import com.quarolor.webdav.fragment.BaseFragment;
import com.quarolor.webdav.uploadanddownload.DownloadInfoRepository;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;
import com.quarolor.webdav.utils.SharedPreferenceUtils;

import greenDao.DownloadInfo;
import greenDao.UploadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DirTaskManager {
    /**
     * Child download id mapped to its parent directory task id; the lookups below treat ids absent
     * from this map as standalone tasks.
     */
    private static Map<Long, Long> mDownloads;
    /**
     * Same child-to-parent mapping for uploads, loaded and saved separately under the true flag.
     */
    private static Map<Long, Long> mUploads;
    /**
     * Created eagerly when the class loads, so the constructor reads shared preferences at that
     * moment and SharedPreferenceUtils must already be usable.
     */
    public static DirTaskManager instance = new DirTaskManager();
    /**
     * Directory id mapped to its child DownloadInfo records in the order they were added;
     * getNextSonFile and removeCompleteSonFile use it as a first-in, first-out queue.
     */
    public static HashMap<Long, List<DownloadInfo>> mLastDirDownloads = new HashMap<>();

    /**
     * Assigns the static maps, so the single instance created above is what loads them.
     */
    private DirTaskManager() {
        mDownloads = SharedPreferenceUtils.getSharedPreferences().getDownloadingMap(false);
        mUploads = SharedPreferenceUtils.getSharedPreferences().getDownloadingMap(true);
    }

    public static DirTaskManager getInstance() {
        return instance;
    }

    /**
     * Returns the parent directory's record for a child download, or null when fileId is not a
     * registered child, which lets callers tell standalone tasks apart.
     */
    public DownloadInfo getDirDownloadInfo(Context context, Long fileId) {
        Long parentId = null;
        if (mDownloads.containsKey(fileId)) {
            parentId = mDownloads.get(fileId);
        }
        return parentId == null ? null : DownloadInfoRepository.getWithId(context, parentId.longValue());
    }

    public void addDownloadDirTask(Long parentId, Long id) {
        // A child already registered keeps its first parent; a second call for the same id is
        // ignored.
        if (!mDownloads.containsKey(id)) {
            mDownloads.put(id, parentId);
        }
    }

    public void addUploadDirTask() {

    }

    /**
     * Removes the child mapping and deletes the child's own repository record; an id not in the
     * map causes no change at all.
     */
    public void removeDownloadTask(Context context, Long id) {
        if (mDownloads.containsKey(id)) {
            mDownloads.remove(id);
            DownloadInfoRepository.deleteWithId(context, id.longValue());
        }
    }

    /**
     * Stops only ids that are mapped children, but the repository delete at the end covers every
     * id in the list, including parents and standalone tasks.
     */
    public void removeDownloadTask(Context context, List<Long> fileIds) {
        for (Long id : fileIds) {
            if (mDownloads.containsKey(id)) {
                mDownloads.remove(id);
                BaseFragment.getTransferManager().stop(id, false);
            }
        }
        DownloadInfoRepository.deleteWithId(context, fileIds);
    }

    /**
     * Called when one file finishes. For a child, its total size is added to the parent's
     * accumulated bytes and the child is dropped. Returns another pending child of the same parent
     * so the caller can start it, or null when none remain or the id was standalone.
     */
    public Long updataDownloadTaskComplete(Context context, Long id) {
        Long nextDownload = null;
        if (mDownloads.containsKey(id)) {
            long parentId = mDownloads.get(id);
            DownloadInfo downloadInfo = DownloadInfoRepository.getWithId(context, id);
            DownloadInfo dirDownloadInfo = DownloadInfoRepository.getWithId(context, parentId);
            // Example: parent total 1000, now 400, child total 600 gives now 1000, which reaches
            // the total, so the parent is marked 100 percent, state 0, and TaskDownloadComplete is
            // posted with the parent id.
            dirDownloadInfo.setNow(dirDownloadInfo.getNow() + downloadInfo.getTotalSize());
            if (dirDownloadInfo.getNow() >= dirDownloadInfo.getTotalSize()) {
                dirDownloadInfo.setPercent(100);
                dirDownloadInfo.setState(0);
                EventBus.getDefault().post(new TaskDownloadComplete(parentId));
            } else {
                // Otherwise, e.g. now 700 of 1000, percent is 700*100/1000 = 70 and the parent
                // stays in state 2; multiplying by 100L before dividing keeps the integer result
                // from truncating to zero.
                dirDownloadInfo.setPercent((int) (dirDownloadInfo.getNow() * 100L / dirDownloadInfo.getTotalSize()));
                dirDownloadInfo.setState(2);
            }
            DownloadInfoRepository.insertOrUpdate(context, dirDownloadInfo);
            // The child must leave the map before the next lookup, or getNextDownloadId could
            // return the id that just finished.
            removeDownloadTask(context, id);
            nextDownload = getNextDownloadId(parentId);
        } else {
            // Standalone download: it is marked complete on its own record and no next id is
            // returned.
            DownloadInfo downloadInfo = DownloadInfoRepository.getWithId(context, id);
            if (downloadInfo != null) {
                downloadInfo.setPercent(100);
                downloadInfo.setState(0);
                DownloadInfoRepository.insertOrUpdate(context, downloadInfo);
                EventBus.getDefault().post(new TaskDownloadComplete(id));
            }
        }

        return nextDownload;
    }

    /**
     * Linear scan for any remaining child of parentId; which one is found first depends on the
     * map's iteration order.
     */
    private Long getNextDownloadId(long parentId) {
        Set<Map.Entry<Long, Long>> entries = mDownloads.entrySet();//将hashmap转成Set
        Iterator<Map.Entry<Long, Long>> iter = entries.iterator();  //获得Set迭代器
        while (iter.hasNext()) { //循环遍历Set
            Map.Entry<Long, Long> entry = iter.next();
            if (entry.getValue() == parentId) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * now is the byte count of the file currently in flight. It is added to the parent's completed
     * bytes for the percent but never stored, so the saved now only grows in
     * updataDownloadTaskComplete.
     */
    public void updataDownloadTaskProgress(Context context, long id, long now) {
        DownloadInfo dirDownloadInfo;
        if (mDownloads.containsKey(id)) {
            long parentId = mDownloads.get(id);
            dirDownloadInfo = DownloadInfoRepository.getWithId(context, parentId);
        } else {
            dirDownloadInfo = DownloadInfoRepository.getWithId(context, id);
        }
        if (dirDownloadInfo != null) {
            // A zero total counts as finished, which avoids dividing by zero; otherwise, e.g.
            // stored now 300 plus 200 in flight of 1000 gives (300+200)*100/1000 = 50.
            int percent = dirDownloadInfo.getTotalSize() == 0 ? 100
                    : (int) ((dirDownloadInfo.getNow() + now) * 100L / dirDownloadInfo.getTotalSize());
            dirDownloadInfo.setPercent(percent);
            // For a child, the event carries the child id but the parent's percent, so listeners
            // see overall directory progress.
            EventBus.getDefault().post(new TaskDownloadProgressEvent(id, percent, false));
            if (percent < 100) {
                dirDownloadInfo.setState(2);
            } else {
                dirDownloadInfo.setState(0);
            }
            DownloadInfoRepository.insertOrUpdate(context, dirDownloadInfo);
        }
    }

    /**
     * Collects every child of parentId and appends parentId itself last, so the list is never
     * empty, even for a standalone task.
     */
    public List<Long> getDownloadingTaskList(Long parentId) {
        List<Long> result = new ArrayList<>();
        Set<Map.Entry<Long, Long>> entries = mDownloads.entrySet();//将hashmap转成Set
        Iterator<Map.Entry<Long, Long>> iter = entries.iterator();  //获得Set迭代器
        while (iter.hasNext()) { //循环遍历Set
            Map.Entry<Long, Long> entry = iter.next();
            if (entry.getValue().equals(parentId)) {
                result.add(entry.getKey());
            }
        }
        result.add(parentId);
        return result;
    }

    /**
     * Sets state 1 on each child of fileId and returns their ids; the parent's own record is left
     * alone when children exist. When fileId has no children, it is treated as a single task and
     * restarted itself.
     */
    public List<Long> restartDownloadTask(Context context, Long fileId) {
        List<Long> result = new ArrayList<>();
        Set<Map.Entry<Long, Long>> entries = mDownloads.entrySet();//将hashmap转成Set
        Iterator<Map.Entry<Long, Long>> iter = entries.iterator();  //获得Set迭代器
        int count = 0;
        while (iter.hasNext()) { //循环遍历Set
            Map.Entry<Long, Long> entry = iter.next();
            if (entry.getValue().equals(fileId)) {
                updataDownloadRecordState(context, entry.getKey(), 1);
                result.add(entry.getKey());
                count++;
            }
        }
        if (count == 0) {
            updataDownloadRecordState(context, fileId, 1);
            result.add(fileId);
        }
        return result;
    }

    /**
     * Reads, changes and saves one record; a record must exist for fileId, because the result is
     * dereferenced without a null check.
     */
    private void updataDownloadRecordState(Context context, Long fileId, int state) {
        DownloadInfo downloadInfo = DownloadInfoRepository.getWithId(context, fileId);
        downloadInfo.setState(state);
        DownloadInfoRepository.insertOrUpdate(context, downloadInfo);
    }

    private void reloadDownloadMap() {
        mDownloads = SharedPreferenceUtils.getSharedPreferences().getDownloadingMap(false);
    }

    /**
     * Writes both maps back so that the constructor's next load sees the current child-to-parent
     * links.
     */
    private void updataCurrentDownloadMap() {
        SharedPreferenceUtils.getSharedPreferences().saveDownloadingMap(mDownloads, false);
        SharedPreferenceUtils.getSharedPreferences().saveDownloadingMap(mUploads, true);
    }

    /**
     * Same expansion as getDownloadingTaskList, but with a primitive id; each Long value is
     * unboxed for the == comparison.
     */
    private List<Long> getDeleteList(long fileId) {
        List<Long> result = new ArrayList<>();
        Set<Map.Entry<Long, Long>> entries = mDownloads.entrySet();//将hashmap转成Set
        Iterator<Map.Entry<Long, Long>> iter = entries.iterator();  //获得Set迭代器
        while (iter.hasNext()) { //循环遍历Set
            Map.Entry<Long, Long> entry = iter.next();
            if (entry.getValue() == fileId) {
                result.add(entry.getKey());
            }
        }
        result.add(fileId);
        return result;
    }

    /**
     * Expands each selected id to its children plus itself, so deleting a directory also stops and
     * removes every file under it. An id listed both directly and as a child appears twice; on the
     * second pass the stop is skipped because the mapping is already gone.
     */
    public void deleteDownloadRecords(Context context, Set<Long> fileIdList) {
        List<Long> realDeleteList = new ArrayList<>();
        for (Long fileId : fileIdList) {
            realDeleteList.addAll(getDeleteList(fileId));
        }
        removeDownloadTask(context, realDeleteList);
    }

    /**
     * Persists both maps while holding the download map's lock.
     */
    public void release() {
        synchronized (mDownloads) {
            updataCurrentDownloadMap();
        }
    }

    /**
     * Upload counterpart of updataDownloadTaskProgress with the same formula, e.g. 300 stored plus
     * 200 in flight of 1000 gives 50; the looked-up record is used without a null check.
     */
    public void updataUploadTaskProgress(Context context, long id, long now) {
        UploadInfo dirUploadInfo;
        if (mUploads.containsKey(id)) {
            long parentId = mUploads.get(id);
            dirUploadInfo = UploadInfoRepository.getWithId(context, parentId);
        } else {
            dirUploadInfo = UploadInfoRepository.getWithId(context, id);
        }
        int percent = dirUploadInfo.getTotalSize() == 0 ? 100
                : (int) ((dirUploadInfo.getNow() + now) * 100L / dirUploadInfo.getTotalSize());
        dirUploadInfo.setPercent(percent);
        EventBus.getDefault().post(new TaskUploadProgressEvent(id, percent, true));
        if (percent < 100) {
            dirUploadInfo.setState(2);
        } else {
            dirUploadInfo.setState(0);
        }
        UploadInfoRepository.insertOrUpdate(context, dirUploadInfo);
    }

    /**
     * For a child, adds its total size to the parent's bytes as the download path does, then
     * removes the child; standalone uploads are marked 100 percent and state 0. Both branches
     * signal completion with TaskDownloadProgressEvent, passing the upload flag and the id given,
     * not the parent id.
     */
    public void updataUploadTaskComplete(Context context, long id) {
        if (mUploads.containsKey(id)) {
            UploadInfo uploadInfo = UploadInfoRepository.getWithId(context, id);
            long parentId = mUploads.get(id);
            UploadInfo dirUploadInfo = UploadInfoRepository.getWithId(context, parentId);
            dirUploadInfo.setNow(dirUploadInfo.getNow() + uploadInfo.getTotalSize());
            if (dirUploadInfo.getNow() >= dirUploadInfo.getTotalSize()) {
                dirUploadInfo.setPercent(100);
                dirUploadInfo.setState(0);
                EventBus.getDefault().post(new TaskDownloadProgressEvent(id, 100, true));
            } else {
                dirUploadInfo.setPercent((int) (dirUploadInfo.getNow() * 100L / dirUploadInfo.getTotalSize()));
                dirUploadInfo.setState(2);
            }
            UploadInfoRepository.insertOrUpdate(context, dirUploadInfo);
            removeUploadTask(context, id);
        } else {
            UploadInfo uploadInfo = UploadInfoRepository.getWithId(context, id);
            uploadInfo.setPercent(100);
            uploadInfo.setState(0);
            UploadInfoRepository.insertOrUpdate(context, uploadInfo);
            EventBus.getDefault().post(new TaskDownloadProgressEvent(id, 100, true));
        }
    }

    /**
     * Single-id removal used after a child upload completes; it deletes the child's record only
     * when the child was mapped.
     */
    private void removeUploadTask(Context context, long id) {
        if (mUploads.containsKey(id)) {
            mUploads.remove(id);
            UploadInfoRepository.deleteWithId(context, id);
        }
    }

    /**
     * Drops every mapped id from the upload map, then deletes all listed records, mapped or not.
     */
    public void removeUploadTask(Context context, List<Long> fileIds) {
        for (Long id : fileIds) {
            if (mUploads.containsKey(id)) {
                mUploads.remove(id);
            }
        }
        UploadInfoRepository.deleteWithId(context, fileIds);
    }

    /**
     * Marks a download failed with state -1 only when it is standalone; failed children and all
     * uploads keep their records unchanged.
     */
    public void updataTaskFail(Context context, boolean isUpload, long id) {
        if (!isUpload) {
            if (!mDownloads.containsKey(id)) {
                DownloadInfo downloadInfo = DownloadInfoRepository.getWithId(context, id);
                downloadInfo.setState(-1);
                DownloadInfoRepository.insertOrUpdate(context, downloadInfo);
            }
        }
    }

    // Returns the first child task of the given directory task, or the id itself if it has none
    public Long getFirstChildTaskId(Long fileId) {
        Set<Map.Entry<Long, Long>> entries = mDownloads.entrySet();//将hashmap转成Set
        Iterator<Map.Entry<Long, Long>> iter = entries.iterator();  //获得Set迭代器
        while (iter.hasNext()) { //循环遍历Set
            Map.Entry<Long, Long> entry = iter.next();
            if (entry.getValue().equals(fileId)) {
                return entry.getKey();
            }
        }
        return fileId;
    }

    /**
     * Appends to the directory's list, creating the list on first use, so children keep the order
     * in which they were added.
     */
    public void addLastInitDirectoryInfos(Long fileId, DownloadInfo downloadInfo) {
        if (mLastDirDownloads.containsKey(fileId)) {
            List<DownloadInfo> downloadInfos = mLastDirDownloads.get(fileId);
            downloadInfos.add(downloadInfo);
        } else {
            List<DownloadInfo> downloadInfos = new ArrayList<>();
            downloadInfos.add(downloadInfo);
            mLastDirDownloads.put(fileId, downloadInfos);
        }
    }

    /**
     * Peeks at the head of the directory's queue without removing it; returns null when the
     * directory is unknown or its list is empty.
     */
    public DownloadInfo getNextSonFile(Long fileId) {
        synchronized (mLastDirDownloads) {
            DownloadInfo result = null;
            if (mLastDirDownloads.containsKey(fileId)) {
                List<DownloadInfo> downloadInfos = mLastDirDownloads.get(fileId);
                Iterator<DownloadInfo> iterator = downloadInfos.iterator();
                while (iterator.hasNext()) {
                    result = iterator.next();
                    break;
                }
            }
            return result;
        }
    }

    public void removeCompleteSonFile(DownloadInfo downloadInfo){
        if(downloadInfo == null){
            return;
        }
        // The parent id is converted through its string form into a Long so that it matches the
        // Long keys of the map.
        Long parentId = Long.parseLong(downloadInfo.getParentId()+"");
        synchronized (mLastDirDownloads) {
            if (mLastDirDownloads.containsKey(parentId)) {
                List<DownloadInfo> downloadInfos = mLastDirDownloads.get(parentId);
                // Only the head is examined: it is removed if it equals downloadInfo, and the loop
                // stops either way, which pairs with getNextSonFile returning that same head.
                Iterator<DownloadInfo> iterator = downloadInfos.iterator();
                while (iterator.hasNext()) {
                    DownloadInfo result = iterator.next();
                    if (result.equals(downloadInfo)) {
                        iterator.remove();
                    }
                    break;
                }
            }
        }
    }
}
