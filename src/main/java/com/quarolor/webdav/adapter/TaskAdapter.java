/*
 * Backs a RecyclerView list of upload (type 2) or download (type 1) transfer rows, binding each
 * TransferEntity to a name, size, state label, progress bar, icon and start/pause button.
 * setDataChanged and the refresh methods swap in a new list and count the entries in states 1–3
 * against all others; those two counts place section headers at position 0 and at position
 * upCount. A map from entity id to a checked flag drives EDIT mode: row and checkbox taps toggle
 * it and post EventBus selection events, and deleteCheckedItems drops the checked rows and hands
 * them to UploadManager or DownLoadManager. Progress and completion callbacks update entities in
 * place, while start/pause taps go to DownLoadManager keyed by the entity's type string.
 */
package com.quarolor.webdav.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.CompletionEvent;
import com.quarolor.webdav.EventBus.DownloadEditModeChangeEvent;
import com.quarolor.webdav.EventBus.DownloadItemCheckAllEvent;
import com.quarolor.webdav.EventBus.DownloadItemNoCheckedEvent;
import com.quarolor.webdav.EventBus.OnUploadTaskSelectedEventBus;
import com.quarolor.webdav.R;
import com.quarolor.webdav.bean.BaseInfo;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.download.DownLoadManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.fragment.BaseFragment;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.utils.Utils;

import greenDao.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses the raw adapter type, so onBindViewHolder casts each holder to TaskViewHolder, the only
 * holder onCreateViewHolder creates.
 */
public class TaskAdapter extends RecyclerView.Adapter {
    public static final String TAG = TaskAdapter.class.getSimpleName();
    /**
     * Values for status: NORMAL shows start/pause buttons and EDIT shows checkboxes;
     * switchNormalEditModel flips between them.
     */
    public static final int NORMAL = 1;
    public static final int EDIT = 2;
    public Context context;
    /**
     * Scratch values for the row being bound; onBindViewHolder overwrites them for each row, so
     * they hold only the last bound row's data.
     */
    private int task_status;
    private long totalSize;
    private long finishSize;
    /**
     * Rows in display order; setDataChanged stores the caller's list object itself, and the header
     * placement treats positions 0 to upCount-1 as the states 1–3 block.
     */
    private List<TransferEntity> list = new ArrayList<>();
    /**
     * Holder of the most recently bound row only, reassigned on every bind.
     */
    private TaskAdapter.TaskViewHolder taskViewHolder;
    private List<TransferEntity> mLoading = new ArrayList<TransferEntity>();
    private List<TransferEntity> mFinish = new ArrayList<TransferEntity>();
    private int status = NORMAL;
    /**
     * Check state per entity id. releaseAllChecked seeds an entry for each current row, so
     * isAllChecked and the check-all events judge against the whole list; an id missing from the
     * map reads as unchecked.
     */
    private Map<Long, Boolean> map = new HashMap<>();
    /**
     * Rows in states 1, 2 or 3 and rows in any other state, counted by calculateCount; both must
     * be zeroed before each recount because it only adds.
     */
    private int upCount = 0;
    private int downcount = 0;
    /**
     * Screen density, used to turn the 40dp upload thumbnail size into pixels.
     */
    private float density;
    /**
     * List kind, 1 for downloads and 2 for uploads; it picks header texts, thumbnail source,
     * start/pause visibility and whether selection counts are posted.
     */
    private int type;
    /**
     * Fetched again from DownLoadService before each use.
     */
    private DownLoadManager manager;

    /**
     * Reads the display density once; the same context inflates rows and starts Glide loads.
     */
    public TaskAdapter(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    private RefreshTaskListListener refreshTaskListListener;

    public void setRefreshTaskListListener(RefreshTaskListListener refreshTaskListListener) {
        this.refreshTaskListListener = refreshTaskListListener;
    }

    public List<TransferEntity> getList() {
        return list;
    }

    /**
     * Replaces rows, mode and type together. The counts are zeroed first since calculateCount only
     * increments; without that a second call would double them and move the second header. Checks
     * in map are left as they were.
     */
    public void setDataChanged(List<TransferEntity> list, int status, int type) {
        upCount = 0;
        downcount = 0;
        this.status = status;
        this.type = type;
        this.list = list;
        calculateCount();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live check map, so changes made by the caller affect which rows show as checked.
     */
    public Map getMap() {
        return map;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferEntity entity = list.get(position);
        // Position is kept in the holder because the listeners set up in its constructor read it;
        // it stays correct only until the row is bound again.
        taskViewHolder = (TaskAdapter.TaskViewHolder) holder;
        taskViewHolder.position = position;
        // Mode sets checkbox and button visibility first; the state branches below may still hide
        // the button (state 0) or change its icon.
        if (status == EDIT) {
            taskViewHolder.checkbox.setVisibility(View.VISIBLE);
            if (getStatusById(entity.getId())) {
                taskViewHolder.checkbox.setChecked(true);
            } else {
                taskViewHolder.checkbox.setChecked(false);
            }
            taskViewHolder.btn_start_pause.setVisibility(View.GONE);
        } else if (status == NORMAL) {
            taskViewHolder.checkbox.setVisibility(View.GONE);
            // Upload rows never show the start/pause button in NORMAL mode.
            if (type == 2) {
                taskViewHolder.btn_start_pause.setVisibility(View.GONE);
            } else {
                taskViewHolder.btn_start_pause.setVisibility(View.VISIBLE);
            }
        }
        taskViewHolder.fileNameTxt.setText(entity.getFilename());
        totalSize = entity.getTotalSize();
        task_status = entity.getState();
        // State -1 takes the task_failed icon, 0 is what the completion handlers set, 2 is what
        // progress updates set, and 1 and 3 are both resumed by the start/pause button. Any other
        // value leaves these views as a recycled holder last set them.
        if (task_status == -1) {
            taskViewHolder.fileSizeTxt.setText(Utils.getLegibilityFileSize(totalSize));
            taskViewHolder.precentText.setVisibility(View.VISIBLE);
            taskViewHolder.precentText.setText("任务失败");
            taskViewHolder.seekBar.setVisibility(View.GONE);
            taskViewHolder.seekBar.setProgress(entity.getPercent().intValue());
            taskViewHolder.operationImage.setVisibility(View.GONE);
            taskViewHolder.operationImage.setImageResource(R.mipmap.task_failed);
        } else if (task_status == 0) {
            taskViewHolder.fileSizeTxt.setText(Utils.getLegibilityFileSize(totalSize));
            taskViewHolder.seekBar.setVisibility(View.GONE);
            taskViewHolder.precentText.setVisibility(View.GONE);
            taskViewHolder.operationImage.setVisibility(View.GONE);
            taskViewHolder.btn_start_pause.setVisibility(View.GONE);
        } else if (task_status == 2) {
            taskViewHolder.fileSizeTxt.setText(Utils.getLegibilityFileSize(totalSize));
            taskViewHolder.precentText.setVisibility(View.VISIBLE);
            // Running rows show the raw percent, e.g. 37 gives the text 37 % and bar progress 37,
            // with the pause icon on the button.
            taskViewHolder.precentText.setText(entity.getPercent() + " %");
            taskViewHolder.seekBar.setVisibility(View.VISIBLE);
            taskViewHolder.seekBar.setProgress(entity.getPercent().intValue());
            taskViewHolder.operationImage.setVisibility(View.GONE);
            taskViewHolder.operationImage.setImageResource(R.mipmap.task_ing);
            taskViewHolder.btn_start_pause.setImageResource(R.drawable.notify_btn_pause_pressed);
        } else if (task_status == 1) {
            taskViewHolder.fileSizeTxt.setText(Utils.getLegibilityFileSize(totalSize));
            taskViewHolder.precentText.setVisibility(View.VISIBLE);
            taskViewHolder.precentText.setText("等待中");
            taskViewHolder.seekBar.setVisibility(View.VISIBLE);
            taskViewHolder.seekBar.setProgress(entity.getPercent().intValue());
            taskViewHolder.operationImage.setVisibility(View.GONE);
            taskViewHolder.operationImage.setImageResource(R.mipmap.task_pause);
            taskViewHolder.btn_start_pause.setImageResource(R.drawable.notify_btn_play_pressed);
        } else if (task_status == 3) {
            taskViewHolder.fileSizeTxt.setText(Utils.getLegibilityFileSize(totalSize));
            taskViewHolder.precentText.setVisibility(View.VISIBLE);
            taskViewHolder.precentText.setText("暂停中");
            taskViewHolder.seekBar.setVisibility(View.VISIBLE);
            taskViewHolder.seekBar.setProgress(entity.getPercent().intValue());
            taskViewHolder.operationImage.setVisibility(View.GONE);
            taskViewHolder.operationImage.setImageResource(R.mipmap.task_pause);
            taskViewHolder.btn_start_pause.setImageResource(R.drawable.notify_btn_play_pressed);
        }
        // Icon and header are set on every bind, since a recycled holder still carries the
        // previous row's settings.
        showViewStatus(taskViewHolder, position);
        showTopView(taskViewHolder, position);
    }

    /**
     * Shows the header on row 0 and, when both sections exist, on row upCount, the first row after
     * the states 1–3 block. Example: states [2, 1, 0, 0, -1] give upCount 2 and downcount 3, so
     * row 0 shows the states 1–3 text for the list type, row 2 shows the other section's text, and
     * rows 1, 3 and 4 hide the header.
     */
    private void showTopView(TaskAdapter.TaskViewHolder holder, int position) {
        if (upCount == 0) {
            // No rows at all, so no header.
            if (downcount == 0) {
                holder.tipLinear.setVisibility(View.GONE);
            } else if (downcount > 0) {
                if (position == 0) {
                    holder.tipLinear.setVisibility(View.VISIBLE);
                    if (type == 2) {
                        holder.tipRightTxt.setText("已上传");
                    } else if (type == 1) {
                        holder.tipRightTxt.setText("已下载");
                    }
                } else {
                    holder.tipLinear.setVisibility(View.GONE);
                }
            }
        } else if (upCount > 0) {
            // Only rows in states 1–3: one header on row 0.
            if (downcount == 0) {
                if (position == 0) {
                    holder.tipLinear.setVisibility(View.VISIBLE);
                    if (type == 1) {
                        holder.tipRightTxt.setText("正在下载");
                    } else if (type == 2) {
                        holder.tipRightTxt.setText("正在上传");
                    }
                } else {
                    holder.tipLinear.setVisibility(View.GONE);
                }
            } else if (downcount > 0) {
                if (position == 0) {
                    holder.tipLinear.setVisibility(View.VISIBLE);
                    if (type == 2) {
                        holder.tipRightTxt.setText("正在上传");
                    } else if (type == 1) {
                        holder.tipRightTxt.setText("正在下载");
                    }
                } else if (position == upCount) {
                    if (type == 1) {
                        holder.tipRightTxt.setText("已下载");
                    } else if (type == 2) {
                        holder.tipRightTxt.setText("已上传");
                    }
                    holder.tipLinear.setVisibility(View.VISIBLE);
                } else {
                    holder.tipLinear.setVisibility(View.GONE);
                }
            }
        } else {
            if (downcount == 0) {
                if (upCount == 0) {
                    holder.tipLinear.setVisibility(View.GONE);
                } else if (upCount > 0) {
                    if (position == 0) {
                        holder.tipLinear.setVisibility(View.VISIBLE);
                        if (type == 1) {
                            holder.tipRightTxt.setText("正在下载");
                        } else if (type == 2) {
                            holder.tipRightTxt.setText("正在上传");
                        }
                    } else {
                        holder.tipLinear.setVisibility(View.GONE);
                    }
                }
            } else if (downcount > 0) {
                if (upCount == 0) {
                    if (position == 0) {
                        holder.tipLinear.setVisibility(View.VISIBLE);
                        if (type == 1) {
                            holder.tipRightTxt.setText("已下载");
                        } else if (type == 2) {
                            holder.tipRightTxt.setText("已上传");
                        }
                    } else {
                        holder.tipLinear.setVisibility(View.GONE);
                    }
                } else if (upCount > 0) {
                    if (position == 0) {
                        holder.tipLinear.setVisibility(View.VISIBLE);
                        if (type == 1) {
                            holder.tipRightTxt.setText("正在下载");
                        } else if (type == 2) {
                            holder.tipRightTxt.setText("正在上传");
                        }
                    } else if (position == upCount) {
                        if (type == 1) {
                            holder.tipRightTxt.setText("已下载");
                        } else if (type == 2) {
                            holder.tipRightTxt.setText("已上传");
                        }
                        holder.tipLinear.setVisibility(View.VISIBLE);
                    } else {
                        holder.tipLinear.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Picks the row icon from the file extension. Glide.clear first cancels any load still aimed
     * at this recycled ImageView, so a late image from an earlier row cannot land on this one.
     */
    private void showViewStatus(TaskAdapter.TaskViewHolder holder, int position) {
        Glide.clear(holder.scale);
        int id;
        String suffix = Utils.extension(list.get(position).getFilename());
        // parentId 100 takes the folder icon before any extension check.
        if (list.get(position).getParentId() == 100) {
            id = R.drawable.bt_download_manager_folder_task;
            holder.scale.setImageResource(id);
        } else if (isContainInStrings(FileCategory.IMAGE.getSuffixes(), suffix)) {
            // Upload image rows load from the entity's source path, center-cropped and scaled to
            // 40dp square; at density 2.0 that is 80 by 80 pixels.
            if (type == 2) {
                Glide.with(context)
                        .load(list.get(position).getFrom())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override((int) (40 * density), (int) (40 * density))
                        .into(holder.scale);
            } else if (type == 1) {
                String filepath  = FileHelper.dowloadFilePath + "/(" + FileHelper.filterIDChars(list.get(position).getFilename()) + ")" + list.get(position).getFilename();
                LogUtils.i("download", "task :" + filepath);
                Glide.with(context)
                        .load("file://" + filepath)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.scale);
            }
        } else {
            // Non-image files get a fixed icon by category, tested in this order; the first
            // category whose suffix list matches wins.
            if (isContainInStrings(FileCategory.VIDEO.getSuffixes(), suffix)) {
                id = R.drawable.bt_download_manager_video;
            } else if (isContainInStrings(FileCategory.AUDIO.getSuffixes(), suffix)) {
                id = R.drawable.bt_download_manager_music;
            } else if (isContainInStrings(FileCategory.DOCUMENT.getSuffixes(), suffix)) {
                id = R.mipmap.document_icon;
            } else if (isContainInStrings(FileCategory.BIT_TORRENT.getSuffixes(), suffix)) {
                id = R.drawable.bt_download_manager_other;
            } else if (isContainInStrings(FileCategory.APPLICATION.getSuffixes(), suffix)) {
                id = R.drawable.bt_download_manager_apk;
            } else {
                // Unmatched extensions get the same un_know_file icon whatever the type.
                if (type == 2) {
                    id = R.mipmap.un_know_file;
                } else {
                    id = R.mipmap.un_know_file;
                }
            }
            holder.scale.setImageResource(id);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored.
        return new TaskAdapter.TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_task, parent, false));
    }

    /**
     * Removes every checked row from the list and the matching transfers from their manager, then
     * toggles the mode. isUpload decides whether checked ids go to UploadManager or checked rows'
     * type strings go to DownLoadManager.deleteTask.
     */
    public void deleteCheckedItems(boolean isUpload) {
        Set<Long> keySet = new HashSet<>();
        List<String> types = new ArrayList<>();

        Iterator<Map.Entry<Long, Boolean>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Boolean> item = it.next();
            if (item.getValue()) {
                keySet.add(item.getKey());
                // For downloads a checked id is matched to rows by its decimal text, and each
                // matching row adds its type string, the same key startTask and stopTask take.
                if (!isUpload) {
                    for (int i = 0;i < list.size(); i++) {
                        if (String.valueOf(list.get(i).getId()).equalsIgnoreCase(String.valueOf(item.getKey()))) {
                            types.add(list.get(i).getType());
                        }
                    }
                }
            }
        }
        List<TransferEntity> infos = new ArrayList<>();
        // The new list keeps the unchecked rows in their original order, so a leading states 1–3
        // block stays first.
        for (int i = 0; i < list.size(); i++) {
            if (!keySet.contains(list.get(i).getId())) {
                infos.add(list.get(i));
            }
        }
        list = infos;
        if (isUpload) {
            if (keySet != null && keySet.size() > 0) {
                Iterator<Long> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    long id = iterator.next();
                    UploadManager.getUploadManger(context.getApplicationContext()).remove(id);
                }
            }
        } else {
            if (types != null && types.size() > 0) {
                for (int i = 0; i < types.size(); i++) {
                    // One deleteTask call per collected type string.
                    manager = DownLoadService.getDownLoadManager();
                    manager.deleteTask(types.get(i));
                }
            }
        }
        // Recounts the sections for the shorter list. The toggle after it clears all checks and
        // posts the edit-mode event; from EDIT it lands on NORMAL.
        setDataChanged(infos, status, type);
        switchNormalEditModel();
    }

    /**
     * Maps a download's state to a transfer-manager call: 2 calls lastStop, 1 calls stop by id, 3
     * calls lastRestart and -1 calls restart. The play icon is set right after stopping, while the
     * pause icon is set only when a restart returns true.
     */
    private void startorPauseTask(DownloadInfo downloadInfo, ImageView btn) {
        if (downloadInfo.getState() == 2) {
            BaseFragment.getTransferManager().lastStop(downloadInfo, false);
            btn.setImageResource(R.drawable.notify_btn_play_pressed);
        } else if (downloadInfo.getState() == 1) {
            BaseFragment.getTransferManager().stop(downloadInfo.getId(), false);
            btn.setImageResource(R.drawable.notify_btn_play_pressed);
        } else if (downloadInfo.getState() == 3) {
            boolean result = BaseFragment.getTransferManager().lastRestart(downloadInfo, null);
            if (result)
                btn.setImageResource(R.drawable.notify_btn_pause_pressed);
        } else if (downloadInfo.getState() == -1) {
            boolean result = BaseFragment.getTransferManager().restart(downloadInfo.getId(), null);
            if (result)
                btn.setImageResource(R.drawable.notify_btn_pause_pressed);
        }
    }

    private void refreshDownloadState(BaseInfo baseInfo, int state) {
        if (baseInfo instanceof DownloadInfo) {
            DownloadInfo info = (DownloadInfo) baseInfo;
            for (TransferEntity checkEntity : list) {
                if (checkEntity.getId() == info.getId()) {
                    checkEntity.setPercent(100);
                    checkEntity.setState(state);
                }
                this.notifyItemRangeChanged(list.indexOf(checkEntity), 1);
                break;
            }
        }
    }

    /**
     * True as soon as one entry is checked; false for an empty map.
     */
    private boolean isHasCheckedItem() {
        Iterator<Map.Entry<Long, Boolean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Boolean> next = iterator.next();
            Boolean value = next.getValue();
            if (value) {
                return true;
            }
        }
        return false;
    }

    /**
     * False as soon as one entry is unchecked; an empty map counts as all checked, e.g. after
     * releaseAllChecked on an empty list.
     */
    private boolean isAllChecked() {
        Iterator<Map.Entry<Long, Boolean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Boolean> next = iterator.next();
            Boolean value = next.getValue();
            if (!value) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called by the completion handlers after they mark a row done, so the owner can reload the
     * list.
     */
    public interface RefreshTaskListListener {
        void refreshTaskList();
    }

    private OnTaskItemClickListener onTaskItemClickListener;


    public void setOnTaskItemClickListener(OnTaskItemClickListener onTaskItemClickListener) {
        this.onTaskItemClickListener = onTaskItemClickListener;
    }

    /**
     * Each callback receives the holder's stored position, not the entity.
     */
    public interface OnTaskItemClickListener {
        void onTaskItemClick(int postion);

        void onLongTaskItemClick(int position);

        void onStatusClick(int position);
    }


    /**
     * Linear scan of the check map; an id with no entry reads as false. Example: map {5=true,
     * 9=false} gives true for 5 and false for 9 or 12.
     */
    private boolean getStatusById(long id) {
        if ((map != null) && (map.size() > 0)) {
            for (Map.Entry<Long, Boolean> entry : map.entrySet()) {
                if (entry.getKey() == id)
                    return entry.getValue();
            }
        }
        return false;
    }

    /**
     * Counts entries set to true; map {5=true, 9=false, 12=true} gives 2.
     */
    public int getSelectedCount() {
        int count = 0;

        if ((map != null) && (map.size() > 0)) {
            for (Map.Entry<Long, Boolean> entry : map.entrySet()) {
                if (entry.getValue())
                    count += 1;
            }
        }

        return count;
    }


    /**
     * Inner, non-static class, so its listeners read and change the adapter's list, map, status
     * and type directly.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adapter position written on each bind and read by every listener below.
         */
        private int position;
        private LinearLayout tipLinear;
        private TextView tipRightTxt;
        private TextView closeAndOpenTxt;
        private LinearLayout mainLinear;
        private CheckBox checkbox;
        private ImageView scale;
        private TextView fileNameTxt;
        private TextView fileSizeTxt;
        private TextView precentText;
        private ProgressBar seekBar;
        private ImageView operationImage;
        private ImageView btn_start_pause;

        public TaskViewHolder(View itemView) {
            super(itemView);
            tipLinear = (LinearLayout) itemView.findViewById(R.id.tipLinear);
            tipRightTxt = (TextView) itemView.findViewById(R.id.tipRightTxt);
            closeAndOpenTxt = (TextView) itemView.findViewById(R.id.closeAndOpenTxt);
            mainLinear = (LinearLayout) itemView.findViewById(R.id.mainLinear);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            scale = (ImageView) itemView.findViewById(R.id.scale);
            fileNameTxt = (TextView) itemView.findViewById(R.id.fileNameTxt);
            fileSizeTxt = (TextView) itemView.findViewById(R.id.fileSizeTxt);
            precentText = (TextView) itemView.findViewById(R.id.precentText);
            seekBar = (ProgressBar) itemView.findViewById(R.id.seekBar);
            operationImage = (ImageView) itemView.findViewById(R.id.operationImage);
            btn_start_pause = (ImageView) itemView.findViewById(R.id.btn_start_pause);

            // A tap toggles the check in EDIT mode and opens the file otherwise. The local status
            // declared inside holds the previous check state and shadows the field; the outer
            // condition still reads the mode field.
            mainLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling here also needs a row click listener to be set; the checkbox
                    // handler below toggles without that condition.
                    if (onTaskItemClickListener != null && status == EDIT) {
                        boolean status = getStatusById(list.get(position).getId());
                        // Upload lists also post the new selected count for the owner.
                        if (type == 2) {
                            map.put(list.get(position).getId(), !status);
                            EventBus.getDefault().post(new OnUploadTaskSelectedEventBus(
                                    getSelectedCount()));
                        } else {
                            map.put(list.get(position).getId(), !status);
                        }
                        // Redraws only this row so its checkbox shows the toggled value.
                        notifyItemRangeChanged(position, 1);
                        // status here is the value before the toggle: unchecking posts check-all
                        // false plus whether no check remains, while checking posts check-all true
                        // only when every entry in map is now true.
                        if (status) {
                            EventBus.getDefault().post(new DownloadItemCheckAllEvent(false));
                            EventBus.getDefault().post(new DownloadItemNoCheckedEvent(!isHasCheckedItem()));
                        } else {
                            if (isAllChecked()) {
                                EventBus.getDefault().post(new DownloadItemCheckAllEvent(true));
                            } else {
                                EventBus.getDefault().post(new DownloadItemCheckAllEvent(false));
                            }
                        }
                    } else if (onTaskItemClickListener != null) {
                        onTaskItemClickListener.onTaskItemClick(position);
                    }
                }
            });

            // Returns false, so the long press is not consumed and Android still runs the ordinary
            // click when the press is released.
            mainLinear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTaskItemClickListener != null) {
                        onTaskItemClickListener.onLongTaskItemClick(position);
                    }
                    return false;
                }
            });

            // Forwards taps on the state icon, which onBindViewHolder hides in every state it
            // handles.
            operationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTaskItemClickListener != null) {
                        onTaskItemClickListener.onStatusClick(position);
                    }
                }
            });

            // Same toggle and events as the EDIT-mode row tap, without the listener or mode check;
            // the box is visible only in EDIT mode.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean status = getStatusById(list.get(position).getId());

                    if (type == 2) {
                        map.put(list.get(position).getId(), !status);
                        EventBus.getDefault().post(new OnUploadTaskSelectedEventBus(
                                getSelectedCount()));
                    } else {
                        map.put(list.get(position).getId(), !status);
                    }
                    notifyItemRangeChanged(position, 1);
                    if (status) {
                        EventBus.getDefault().post(new DownloadItemCheckAllEvent(false));
                        EventBus.getDefault().post(new DownloadItemNoCheckedEvent(!isHasCheckedItem()));
                    } else {
                        if (isAllChecked()) {
                            EventBus.getDefault().post(new DownloadItemCheckAllEvent(true));
                        } else {
                            EventBus.getDefault().post(new DownloadItemCheckAllEvent(false));
                        }
                    }
                }
            });

            closeAndOpenTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Resumes rows in state 1 or 3 and pauses rows in state 2, keyed by the row's type
            // string. The new state is written to the entity first, but no redraw is requested, so
            // the button icon changes on the next bind. Other states do nothing.
            btn_start_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position) != null) {
                        if (list.get(position).getState() == 1 || list.get(position).getState() == 3) {
                            manager =  DownLoadService.getDownLoadManager();
                            list.get(position).setState(2);
                            manager.startTask(list.get(position).getType());
                        } else if (list.get(position).getState() == 2) {
                            manager = DownLoadService.getDownLoadManager();
                            list.get(position).setState(3);
                            manager.stopTask(list.get(position).getType());
                        }
                    }
                }
            });
        }

        /**
         * Copies percent, state and the download record from downloadInfo into the row at
         * position, then redraws that row.
         */
        private void refreshPositionRecord(int position, DownloadInfo downloadInfo) {
            list.get(position).setPercent(downloadInfo.getPercent());
            list.get(position).setState(downloadInfo.getState());
            list.get(position).setDownloadInfo(downloadInfo);
            notifyItemRangeChanged(position, 1);
        }
    }

    /**
     * Case-insensitive membership test that stops at the first match; an empty array gives false.
     * Example: suffix JPG matches a list holding jpg.
     */
    private boolean isContainInStrings(String[] data, String item) {
        boolean flag = false;
        for (String string : data) {
            flag = string.equalsIgnoreCase(item);
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Adds to the counts rather than resetting them, so callers zero them first. Example: states
     * [2, 3, 0, -1] add 2 to upCount and 2 to downcount.
     */
    private void calculateCount() {
        if (list != null && list.size() > 0) {
            for (TransferEntity entity : list) {
                if (entity.getState() == 1 || entity.getState() == 2 || entity.getState() == 3) {
                    upCount++;
                } else {
                    downcount++;
                }
            }
        }
        LogUtils.i(TAG, "up cont :" + upCount + "   down count :" + downcount);
    }

    /**
     * isUpload chooses the upload list (type 2) or the download list (type 1). The status is
     * forced to EDIT so that the toggle below lands on NORMAL and posts the edit-mode event with
     * isNormal true. That toggle also clears every check.
     */
    public void refreshData(List<TransferEntity> transferEntities, boolean isUpload) {
        if (isUpload) {
            setDataChanged(transferEntities, NORMAL, 2);
        } else {
            setDataChanged(transferEntities, NORMAL, 1);
        }
        status = EDIT;
        switchNormalEditModel();
        releaseAllChecked(false);
        notifyDataSetChanged();
    }

    /**
     * Same as refreshData with isUpload true.
     */
    public void refreshUploadData(List<TransferEntity> transferEntities) {
        setDataChanged(transferEntities, NORMAL, 2);
        status = EDIT;
        switchNormalEditModel();
        releaseAllChecked(false);
        notifyDataSetChanged();
    }

    /**
     * Handles downloads only: the first row whose download record has this id gets percent 100 and
     * state 0, then the listener is asked to refresh. No redraw is requested here, and upload
     * calls change nothing.
     */
    public void refreshDownloadComplete(Long id, boolean isUpload) {
        if (!isUpload) {
            for (TransferEntity entity : list) {
                if (entity.getDownloadInfo().getId() == id) {
                    entity.setPercent(100);
                    entity.setState(0);
                    if (refreshTaskListListener != null) {
                        refreshTaskListListener.refreshTaskList();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same as the id version, taking the upload flag and the download record from the completion
     * event.
     */
    public void refreshDownloadComplete(CompletionEvent event) {
        if (!event.mIsUpload) {
            LogUtils.i(TAG, "download task complete and refresh pager:");
            DownloadInfo downloadInfo = event.getDownloadInfo();
            for (TransferEntity entity : list) {
                if (entity.getDownloadInfo().getId() == downloadInfo.getId()) {
                    entity.setPercent(100);
                    entity.setState(0);
                    if (refreshTaskListListener != null) {
                        refreshTaskListListener.refreshTaskList();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Both branches act the same: the first row with this id takes the percent and state 2, then
     * the whole list redraws. Example: percent 37 shows as 37 % with the bar at 37. An unknown id
     * changes nothing.
     */
    public void refreshDownloadProgress(long id, int percent, boolean isUpload) {
        if (isUpload) {
            for (TransferEntity current : list) {
                if (current.getId() == id) {
                    current.setPercent(percent);
                    current.setState(2);
                    this.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            for (TransferEntity current : list) {
                if (current.getId() == id) {
                    current.setPercent(percent);
                    current.setState(2);
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Flips between NORMAL and EDIT, resets every check to false and redraws. The posted event
     * carries true when the new mode is NORMAL.
     */
    public void switchNormalEditModel() {
        boolean isNormal = false;
        if (status == NORMAL) {
            status = EDIT;
        } else {
            status = NORMAL;
            isNormal = true;
        }
        releaseAllChecked(false);
        notifyDataSetChanged();
        EventBus.getDefault().post(new DownloadEditModeChangeEvent(isNormal));
    }

    /**
     * Rebuilds the map with one entry per row id, all set to isCheckAll; rows sharing an id share
     * one entry. Passing true selects every row.
     */
    public void releaseAllChecked(boolean isCheckAll) {
        map.clear();

        for (TransferEntity entity : list) {
            map.put(entity.getId(), isCheckAll);
        }
    }


    public boolean isEditMode() {
        return status == EDIT;
    }
}
