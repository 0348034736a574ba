/*
 * Shows transfer tasks in a vertical RecyclerView, with the download or upload kind chosen by the
 * TYPE argument, and only download records are read from storage here (DownloadInfoRepository,
 * filtered by device id and FROM_TYPE). getData sorts the records into buckets by state code and
 * rebuilds tempList; that list backs the adapter and is what status-click positions index. The
 * fragment registers on the default EventBus in initView and unregisters in onDestroy. Transfer
 * lifecycle events reload the list unless the adapter is in EDIT mode, and select-all and delete
 * events act on the adapter's id-to-checked map. Subclasses decide what a row click opens through
 * openFile.
 */
package com.quarolor.webdav.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.CancelUploadServiceEventBus;
import com.quarolor.webdav.EventBus.CancellationEvent;
import com.quarolor.webdav.EventBus.CompleteDownloadEventBus;
import com.quarolor.webdav.EventBus.DeleteDownLoadTaskEventBus;
import com.quarolor.webdav.EventBus.DeleteUploadTaskEventBus;
import com.quarolor.webdav.EventBus.FailureEvent;
import com.quarolor.webdav.EventBus.NextTaskDownlodEventBus;
import com.quarolor.webdav.EventBus.NextTaskUploadEventBus;
import com.quarolor.webdav.EventBus.SkipFileEventBus;
import com.quarolor.webdav.EventBus.TaskDownLoadAdapterEventBus;
import com.quarolor.webdav.EventBus.TaskDownLoadCheckBoxEventBus;
import com.quarolor.webdav.EventBus.TaskUploadAdapterEventBus;
import com.quarolor.webdav.EventBus.TaskUploadCheckBoxEventBus;
import com.quarolor.webdav.EventBus.TransferStartEvent;
import com.quarolor.webdav.EventBus.UpdateProgressDownloadEventBus;
import com.quarolor.webdav.R;
import com.quarolor.webdav.adapter.TaskAdapter;
import com.quarolor.webdav.bean.TransferDownloadEntity;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.uploadanddownload.DownloadInfoRepository;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;

import greenDao.DownloadInfo;
import greenDao.UploadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the adapter's click listener, so row, long and status clicks from TaskAdapter arrive in
 * the overrides below.
 */
public abstract class BaseTaskFragment extends Fragment implements TaskAdapter.OnTaskItemClickListener {

    private static final String TAG = BaseTaskFragment.class.getSimpleName();
    public static final String DEVICEID = "deviceId";
    public static final String TYPE = "type";
    public static final String FROM_TYPE = "FROM_TYPE";
    /**
     * DOWNLOAD and UPLOAD are the values of type; LOADING, DATA_EMPTY and DATA_NORMAL are the
     * states accepted by showViewStatus.
     */
    public static final int DOWNLOAD = 1;
    public static final int UPLOAD = 2;
    public static final int LOADING = 1;
    public static final int DATA_EMPTY = 2;
    public static final int DATA_NORMAL = 3;
    View rootView;
    RecyclerView recyclerView;
    View dataLoading;
    View dataEmpty;
    TaskAdapter taskAdapter;
    TextView emptyDescripte;
    ImageView emptyImage;
    /**
     * Rows in display order; status-click positions index this list, and getData only appends to
     * it, so every reload must clear it first.
     */
    List<TransferEntity> tempList = new ArrayList<>();
    public int type = DOWNLOAD;
    private String deviceID;
    /**
     * Id of the first state-2 download found by the last getData; a reload with nothing running
     * leaves the old id in place.
     */
    private long runningTaskId;
    private String mFromType;
    /**
     * Static, so shared by every instance: initView sets one flag and onDestroy of any instance
     * clears both.
     */
    private static boolean isDownloadShown = false;
    private static boolean isUploadShown = false;

    public static boolean isDownloadShown() {
        return isDownloadShown;
    }

    public static boolean isUploadShown() {
        return isUploadShown;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmnet_task, container, false);
        // Must run before getData, because it reads type, deviceID and mFromType from the
        // arguments and builds the adapter that showViewStatus feeds.
        initView();
        // type now holds the argument value set by initView, not the field's initial DOWNLOAD.
        if (type == DOWNLOAD) {
            getData();
        }
        return rootView;
    }

    public void initView() {
        // greenrobot EventBus throws if a subscriber registers twice, and onCreateView can run
        // again on the same instance when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Requires arguments; a missing TYPE reads as 0, which matches neither DOWNLOAD nor
        // UPLOAD, so it gets the download empty text and getData loads nothing.
        type = getArguments().getInt(TYPE);
        deviceID = getArguments().getString(DEVICEID);
        mFromType = getArguments().getString(FROM_TYPE);
        dataLoading = rootView.findViewById(R.id.dataLoadings);
        dataEmpty = rootView.findViewById(R.id.dataEmpty);
        emptyDescripte = (TextView) rootView.findViewById(R.id.emptyTextView);
        emptyImage = (ImageView) rootView.findViewById(R.id.emptyImageView);
        if (type == UPLOAD) {
            emptyDescripte.setText(getActivity().getResources().getString(R.string.no_upload_file));
            isUploadShown = true;
        } else {
            emptyDescripte.setText(getActivity().getResources().getString(R.string.no_download_file));
            isDownloadShown = true;
        }
        emptyImage.setImageResource(R.mipmap.empty_up_download_file);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        taskAdapter = new TaskAdapter(getActivity());
        taskAdapter.setOnTaskItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(taskAdapter);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The spinner stays until getData picks DATA_NORMAL or DATA_EMPTY; for the upload type,
        // onCreateView does not call getData.
        showViewStatus(LOADING);
    }


    /**
     * Buckets the loaded entities by state and appends them to tempList in the order 2, 1, 3, 0
     * (newest first), 4, -1. For example, states [0, 2, -1, 1] become [2, 1, 0, -1]. Entities with
     * any other state are dropped.
     */
    private void getData() {
        List<TransferEntity> transferEntities = new ArrayList<>();
        List<TransferEntity> failedList = new ArrayList<>();
        List<TransferEntity> finishList = new ArrayList<>();
        List<TransferEntity> readyList = new ArrayList<>();
        List<TransferEntity> ingList = new ArrayList<>();
        List<TransferEntity> stopList = new ArrayList<>();
        List<TransferEntity> skipList = new ArrayList<>();
        if (type == DOWNLOAD) {
            List<DownloadInfo> list = DownloadInfoRepository.getManualDownloads(getActivity(), deviceID, mFromType);
            for (DownloadInfo tmp : list) {
                transferEntities.add(new TransferDownloadEntity(tmp));
            }
        } else if (type == UPLOAD) {
        }

        if (transferEntities != null) {
            LogUtils.i(TAG, "data size :" + transferEntities.size());
            for (TransferEntity entity : transferEntities) {
                if (entity.getState() == -1) {
                    failedList.add(entity);
                } else if (entity.getState() == 0) {
                    finishList.add(entity);
                } else if (entity.getState() == 1) {
                    readyList.add(entity);
                } else if (entity.getState() == 2) {
                    ingList.add(entity);
                } else if (entity.getState() == 3) {
                    stopList.add(entity);
                } else if (entity.getState() == 4) {
                    skipList.add(entity);
                }
            }

            // The first running download becomes the one whose completion event advances the
            // queue.
            if (type == DOWNLOAD && ingList.size() > 0) {
                runningTaskId = ingList.get(0).getId();
            }

            tempList.addAll(ingList);
            tempList.addAll(readyList);
            tempList.addAll(stopList);
            // Only finished entries are sorted by time; the other buckets keep repository order.
            tempList.addAll(resetData(finishList));
            tempList.addAll(skipList);
            tempList.addAll(failedList);
        }
        showDbData(tempList);
        if (tempList != null && tempList.size() > 0) {
            showViewStatus(DATA_NORMAL);
        } else {
            showViewStatus(DATA_EMPTY);
        }
    }

    /**
     * 根据时间排序
     */
    private List<TransferEntity> resetData(List<TransferEntity> list) {
        // Sorts the given list in place and returns the same instance.
        Collections.sort(list, new TimeCompare());
        return list;
    }

    /**
     * 展示临时集合数据，方便调试
     */
    private void showDbData(List<TransferEntity> list) {
        // Logs each entity's toString only; the list is not changed.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LogUtils.i(TAG, " data fron db :" + list.get(i).toString());
            }
        }

    }


    /**
     * 展示页面UI
     */
    public void showViewStatus(int status) {
        // Hides all three views first so only one is visible afterwards; an unknown status leaves
        // all three hidden.
        recyclerView.setVisibility(View.GONE);
        dataEmpty.setVisibility(View.GONE);
        dataLoading.setVisibility(View.GONE);
        if (status == LOADING) {
            dataLoading.setVisibility(View.VISIBLE);
        } else if (status == DATA_NORMAL) {
            recyclerView.setVisibility(View.VISIBLE);
            // Pushes the current tempList to the adapter in NORMAL mode, which also leaves any
            // edit mode.
            taskAdapter.setDataChanged(tempList, TaskAdapter.NORMAL, type);
        } else if (status == DATA_EMPTY) {
            dataEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register in initView, so this instance stops getting events once destroyed.
        EventBus.getDefault().unregister(this);
        isDownloadShown = false;
        isUploadShown = false;
        super.onDestroy();
    }

    @Override
    public void onTaskItemClick(int position) {
        // Indexes the adapter's list, which can differ from tempList after updataRecyclerView.
        openFile(taskAdapter.getList(), position);
    }

    @Override
    public void onLongTaskItemClick(int position) {
        // Both kinds only toggle edit mode; any other type does nothing.
        if (type == UPLOAD) {
            taskAdapter.switchNormalEditModel();
        } else if (type == DOWNLOAD) {
            taskAdapter.switchNormalEditModel();
        }
    }

    @Override
    public void onStatusClick(int position) {
        // position indexes tempList, so an update made through updataRecyclerView is not seen
        // here.
        LogUtils.i(TAG, "on status click :" + tempList.get(position).getId());
        // A running entry (state 2) is stopped; upload also posts a cancel event and promotes
        // another entry through stopTask.
        if (tempList.get(position).getState() == 2) {
            if (type == UPLOAD) {
                EventBus.getDefault().post(new CancelUploadServiceEventBus());
                stopTask(position);
            } else if (type == DOWNLOAD) {
                BaseFragment.getTransferManager().stop(tempList.get(position).getId(), false);
            }

        } else if (tempList.get(position).getState() == 1 || tempList.get(position).getState() == 3) {
            if (type == UPLOAD) {
                startTask(position);
            } else if (type == DOWNLOAD) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (i != position) {
                        BaseFragment.getTransferManager().stop(tempList.get(i).getId(), false);
                    }
                }
                BaseFragment.getTransferManager().restart(tempList.get(position).getId(), null);
            }
        }
        // Rebuilds tempList from storage so the row states shown match what was just saved.
        tempList.clear();
        getData();
    }



    @Subscribe
    public void onEventMainThread(TaskDownLoadCheckBoxEventBus eventBus) {
        if (type == DOWNLOAD) {
            if (tempList != null && tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    taskAdapter.getMap().put(tempList.get(i).getId(), eventBus.getIsAll());
                    taskAdapter.setDataChanged(tempList, TaskAdapter.EDIT, type);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TaskUploadCheckBoxEventBus eventBus) {
        if (type == UPLOAD) {
            if (tempList != null && tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    taskAdapter.getMap().put(tempList.get(i).getId(), eventBus.getIsAll());
                    taskAdapter.setDataChanged(tempList, TaskAdapter.EDIT, type);
                }
            }
        }
    }

    public TaskAdapter getTaskAdapter() {
        return taskAdapter;
    }

    //获取fragment中的数目
    public int getCount() {
        // Counts tempList, not the adapter's list.
        return tempList.size();
    }

    //获取已经选中的数目
    public int getSelectedCount() {
        return taskAdapter.getSelectedCount();
    }

    @Subscribe
    public void onEventMainThread(TaskDownLoadAdapterEventBus eventBus) {
        if (type == DOWNLOAD) {
            // Goes back to NORMAL and then empties the selection map, so no ids stay checked for
            // the next edit session.
            taskAdapter.setDataChanged(tempList, TaskAdapter.NORMAL, type);
            taskAdapter.getMap().clear();
        }
    }

    @Subscribe
    public void onEventMainThread(TaskUploadAdapterEventBus eventBus) {
        if (type == UPLOAD) {
            taskAdapter.setDataChanged(tempList, TaskAdapter.NORMAL, type);
            taskAdapter.getMap().clear();
        }
    }

    @Subscribe
    public void onEventMainThread(DeleteUploadTaskEventBus eventBus) {
        LogUtils.i(TAG, "delete task ");
        if (type == UPLOAD) {
            // The iterator's remove keeps the loop valid while entries are taken out of the list
            // being walked.
            Iterator<TransferEntity> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                TransferEntity temp = iterator.next();
                if (isSelected(temp.getId())) {
                    try {
                        // The entry is gone from tempList before stop or delete run. If either
                        // throws, the trace is printed and the loop goes on to the next entry.
                        iterator.remove();
                        if (BaseFragment.getTransferManager() != null) {
                            BaseFragment.getTransferManager().stop(temp.getId(), true);
                        }

                        UploadInfoRepository.deleteWithId(getActivity(), temp.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The toast shows even when no entry was checked.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            taskAdapter.setDataChanged(tempList, TaskAdapter.NORMAL, type);
        }


    }

    @Subscribe
    public void onEventMainThread(DeleteDownLoadTaskEventBus eventBus) {
        if (type == DOWNLOAD) {
            Iterator<TransferEntity> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                TransferEntity temp = iterator.next();
                if (isSelected(temp.getId())) {
                    try {
                        iterator.remove();
                        if (BaseFragment.getTransferManager() != null) {
                            BaseFragment.getTransferManager().stop(temp.getId(), false);
                        }
                        DownloadInfoRepository.deleteWithId(getActivity(), temp.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            taskAdapter.setDataChanged(tempList, TaskAdapter.NORMAL, type);
        }
    }

    /**
     * Scans the adapter's map for this id. It returns true only for a matching key whose value is
     * true, and false for an empty map.
     */
    private boolean isSelected(long id) {
        LogUtils.i(TAG, "delete task ");
        if (taskAdapter.getMap() != null && taskAdapter.getMap().size() > 0) {
            Set<Map.Entry<Long, Boolean>> set = taskAdapter.getMap().entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Boolean> entry = (Map.Entry<Long, Boolean>) iterator.next();
                // The Long key is unboxed, so ids compare by value and not by reference.
                if (entry.getKey() == id && entry.getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(UpdateProgressDownloadEventBus event) {
    }

    @Subscribe
    public void onEventMainThread(FailureEvent event) {
        LogUtils.i("download", "download task is failure");
        LogUtils.i(TAG, "failure  event ");
        // Events with mIsSyncEvent set are ignored, and no reload happens in EDIT mode, which
        // would otherwise rebuild rows under the user's selection.
        if (!event.mIsSyncEvent && taskAdapter.getStatus() != TaskAdapter.EDIT) {
            refresh();
        }
    }

    @Subscribe
    public void onEventMainThread(CancellationEvent event) {
        LogUtils.i(TAG, "cancellation  event ");
        if (!event.mIsSyncEvent && taskAdapter.getStatus() != TaskAdapter.EDIT) {
            refresh();
        }
    }

    @Subscribe
    public void onEventMainThread(CompleteDownloadEventBus event) {
        LogUtils.i(TAG, "CompleteDownloadEventBus event ");
        // A completion only moves the queue on when the list holds an entity whose id equals
        // runningTaskId. Each match both promotes the next task and reloads the list.
        if (type == DOWNLOAD && !event.mIsSyncEvent && taskAdapter.getStatus() != TaskAdapter.EDIT) {
            // refresh rebuilds tempList inside this loop, so later indices are read from the
            // reloaded list, where runningTaskId may now name a different entity.
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId() == runningTaskId) {
                    nextTaskByDownload(i);
                    refresh();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TransferStartEvent event) {
        LogUtils.i(TAG, "transfer start event ");
        // Any transfer start reloads the list, so the new running state is read from storage.
        if (!event.mIsSyncEvent && taskAdapter.getStatus() != TaskAdapter.EDIT) {
            refresh();
        }
    }

    @Subscribe
    public void onEventMainThread(SkipFileEventBus eventBus) {
        LogUtils.i(TAG, "skip file event ");
        // A skipped file gets its state from storage on the next reload.
        if (!eventBus.mIsSyncEvent && taskAdapter.getStatus() != TaskAdapter.EDIT) {
            refresh();
        }
    }

    /**
     * Clearing first is required because getData appends to tempList.
     */
    private void refresh() {
        tempList.clear();
        getData();
    }

    //停止upload任务
    private void stopTask(int position) {
        // Saves the clicked upload as stopped (3) and marks the first other entity in state 1, 2 or
        // 3 as running (2).
        List<TransferEntity> temp = new ArrayList<>();
        // The candidate is the first match in tempList order, which getData builds as running,
        // ready, then stopped. For example, with [A(2), B(1), C(3)] and a click on A, A is saved
        // as 3, B is saved as 2 and B is posted.
        TransferEntity taskItem = null;
        UploadInfo item = tempList.get(position).getUploadInfo();
        item.setState(3);
        UploadInfoRepository.insertOrUpdate(getActivity(), item);
        if (tempList != null && tempList.size() > 0) {
            for (TransferEntity entity : tempList) {
                // The clicked entry is excluded by reference, not by id.
                if (entity != tempList.get(position) && (entity.getState() == 1 || entity.getState() == 2 || entity.getState() == 3)) {
                    temp.add(entity);
                }
            }
        }
        if (temp != null && temp.size() > 0) {
            taskItem = temp.get(0);
            UploadInfo next = temp.get(0).getUploadInfo();
            next.setState(2);
            UploadInfoRepository.insertOrUpdate(getActivity(), next);
        }
        if (taskItem != null) {
            // The service side gets the promoted upload only when a candidate exists; otherwise
            // nothing is posted.
            EventBus.getDefault().post(new NextTaskUploadEventBus(taskItem.getUploadInfo()));
        }
    }

    //处理上传任务
    private void nextTask(int position, int parentId) {
        // Saves the entry at position as finished (percent 100, state 0, given parentId). It then
        // saves the first entity in state 1, 2 or 3 as running and posts it as the next upload.
        List<TransferEntity> temp = new ArrayList<>();
        TransferEntity taskItem = null;
        UploadInfo item = tempList.get(position).getUploadInfo();
        item.setPercent(100);
        item.setParentId(parentId);
        item.setState(0);
        UploadInfoRepository.insertOrUpdate(getActivity(), item);
        if (tempList != null && tempList.size() > 0) {
            for (TransferEntity entity : tempList) {
                // The finished entry is not excluded by reference here, unlike in stopTask.
                if (entity.getState() == 1 || entity.getState() == 2 || entity.getState() == 3) {
                    temp.add(entity);
                }
            }
        }
        if (temp != null && temp.size() > 0) {
            taskItem = temp.get(0);
            UploadInfo next = temp.get(0).getUploadInfo();
            next.setState(2);
            UploadInfoRepository.insertOrUpdate(getActivity(), next);
        }
        if (taskItem != null) {
            EventBus.getDefault().post(new NextTaskUploadEventBus(taskItem.getUploadInfo()));
        }
    }

    //开始上传任务
    private void startTask(int position) {
        // Every entry not in state -1, 0 or 4 is saved: the clicked one as 2 and the rest as 3.
        // For example, with [A(2), B(3), C(0)] and a click on B, A is saved as 3, B as 2, and C is
        // left alone.
        if (tempList != null && tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getState() != -1 && tempList.get(i).getState() != 0 && tempList.get(i).getState() != 4) {
                    if (i == position) {
                        tempList.get(i).getUploadInfo().setState(2);
                    } else {
                        tempList.get(i).getUploadInfo().setState(3);
                    }
                    UploadInfoRepository.insertOrUpdate(getActivity(), tempList.get(i).getUploadInfo());
                    if (i == position) {
                        // Only the clicked entry is posted, after its state-2 record is saved.
                        EventBus.getDefault().post(new NextTaskUploadEventBus(tempList.get(i).getUploadInfo()));
                    }
                }
            }
        }
    }


    //处理下载任务
    private void nextTaskByDownload(int position) {
        // The download form of nextTask. It saves the entry at position as finished, then saves
        // the first tempList entity in state 1, 2 or 3 as running and posts it as the next
        // download.
        List<TransferEntity> temp = new ArrayList<>();
        TransferEntity taskItem = null;
        DownloadInfo item = tempList.get(position).getDownloadInfo();
        item.setPercent(100);
        item.setState(0);
        DownloadInfoRepository.insertOrUpdate(getActivity(), item);
        if (tempList != null && tempList.size() > 0) {
            for (TransferEntity entity : tempList) {
                if (entity.getState() == 1 || entity.getState() == 2 || entity.getState() == 3) {
                    temp.add(entity);
                }
            }
        }
        if (temp != null && temp.size() > 0) {
            taskItem = temp.get(0);
            DownloadInfo next = temp.get(0).getDownloadInfo();
            next.setState(2);
            DownloadInfoRepository.insertOrUpdate(getActivity(), next);
        }
        if (taskItem != null) {
            EventBus.getDefault().post(new NextTaskDownlodEventBus(taskItem.getDownloadInfo()));
        }
    }


    /**
     * 把当前列表中的数据写入数据库
     */
    @Override
    public void onDestroyView() {
        // Saves every entity in tempList back through the repository for the current type, so
        // state changes made on the in-memory items are stored.
        super.onDestroyView();
        if (type == UPLOAD) {
            for (int i = 0; i < tempList.size(); i++) {
                UploadInfoRepository.insertOrUpdate(getActivity(), tempList.get(i).getUploadInfo());
            }
        } else if (type == DOWNLOAD) {
            for (int i = 0; i < tempList.size(); i++) {
                DownloadInfoRepository.insertOrUpdate(getActivity(), tempList.get(i).getDownloadInfo());
            }
        }
    }

    /**
     * Shows only the spinner; tempList and the adapter are untouched.
     */
    public void showloading() {
        dataLoading.setVisibility(View.VISIBLE);
        dataEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void updataRecyclerView(List<TransferEntity> data) {
        // A null argument only rebinds the existing rows and leaves view visibility as it is.
        if (data == null) {
            taskAdapter.notifyDataSetChanged();
        } else {
            dataEmpty.setVisibility(View.GONE);
            dataLoading.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Hands the data to the adapter without touching tempList, so counts and status-click
            // positions still use the old list.
            taskAdapter.refreshUploadData(data);
        }
    }

    public void showDataEmpty() {
        recyclerView.setVisibility(View.GONE);
        dataLoading.setVisibility(View.GONE);
        dataEmpty.setVisibility(View.VISIBLE);
    }

    public void checkAllItem(boolean flag) {
        // Sets every item's check through the adapter, then rebinds all rows.
        taskAdapter.releaseAllChecked(flag);
        taskAdapter.notifyDataSetChanged();
    }

    public void deleteCheckedItems(boolean flag) {
        taskAdapter.deleteCheckedItems(flag);
    }

    public void switchEditMode() {
        taskAdapter.switchNormalEditModel();
    }

    public boolean isEditMode() {
        return taskAdapter.isEditMode();
    }

    /**
     * Receives the adapter's list and the clicked index, as taken in onTaskItemClick.
     */
    abstract void openFile(List<TransferEntity> downloadInfos, int position);

    /**
     * Orders entities by upload time, newest first. For example, times 5 and 9 compare to 1, so 9
     * sorts before 5. A null upload time on the first argument throws.
     */
    public class TimeCompare implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            TransferEntity transferEntity1 = (TransferEntity) o1;
            TransferEntity transferEntity2 = (TransferEntity) o2;
            int flag = 0;
            if (transferEntity1.getUploadTime().compareTo(transferEntity2.getUploadTime()) > 0) {
                flag = -1;
            } else if (transferEntity1.getUploadTime().compareTo(transferEntity2.getUploadTime()) == 0) {
                flag = 0;
            } else if (transferEntity1.getUploadTime().compareTo(transferEntity2.getUploadTime()) < 0) {
                flag = 1;
            }
            return flag;
        }
    }
}
