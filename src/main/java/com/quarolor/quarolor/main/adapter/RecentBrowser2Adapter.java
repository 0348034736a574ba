/*
 * Shows recent-browse records in a RecyclerView list and lets the user open or delete them.
 * refresh copies a list of RecentBean into the adapter's own list. onBindViewHolder fills each row
 * with the name and a formatted last-modified time, then calls showFileType, which picks an icon
 * by the record's file-type code and attaches the row's listeners. A tap stamps the record with
 * the current time, stores it again through RecentRecordManager, and passes a URL on the current
 * host to a video, audio, document, other-file or image opener chosen by the same code. A long
 * press asks for confirmation, deletes the stored record and posts DeleteItemRecordEventBus.
 */
package com.quarolor.quarolor.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.eventbus.DeleteItemRecordEventBus;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.recentrecord.RecentBean;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.quarolor.webdav.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * File-type codes are the strings "1" to "5": video, audio, unrecognised, document and image. The
 * icon switch and the click switch both use these codes, and the comments in the click switch name
 * the same kinds.
 */
public class RecentBrowser2Adapter extends RecyclerView.Adapter<RecentBrowser2Adapter.RecentBrowserHolder> {

    private Context mContext;
    /**
     * This list belongs to the adapter and is never reassigned; refresh replaces its contents, and
     * every listener reads records from it by index.
     */
    private List<RecentBean> mData;
    /**
     * Created on the first row tap and reused after that.
     */
    private FilesMasterUtils mFileMasterUtils;
    private static final String TAG = RecentBrowser2Adapter.class.getSimpleName();
    /**
     * Edge length in pixels for image-row thumbnails. The 30 here is replaced in the constructor
     * by 30 dp converted to pixels.
     */
    private int numWidth = 30;
    /**
     * Fetched on the first confirmed delete and kept for later ones.
     */
    private RecentRecordManager manager;
    /**
     * Replaced by a newly built dialog on every long press.
     */
    private UDiskTextViewDialog deleteRecoredDialog;

    public RecentBrowser2Adapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<>();
        // Converts 30 dp to pixels and truncates the result. A density of 1.5 gives 45, and a
        // density of 2.625 gives 78.75, which becomes 78.
        numWidth = (int) (mContext.getResources().getDisplayMetrics().density * 30);
    }

    @Override
    public RecentBrowser2Adapter.RecentBrowserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because no parent is passed, the row root's layout_ attributes are not resolved against
        // the RecyclerView.
        return new RecentBrowserHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_recent_data, null, false));
    }

    @Override
    public void onBindViewHolder(RecentBrowser2Adapter.RecentBrowserHolder holder, final int position) {
        // Sets the icon and also re-attaches the click and long-click listeners for this position
        // on every bind.
        showFileType(holder, position);
        LogUtils.i(TAG, "adapter :" + mData.get(position).getPath());
        holder.fileNameTxt.setText("" + mData.get(position).getName());
        holder.fileLastOpTimeTxt.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", mData.get(position).getLastModify()));
        holder.fileLastOpTimeTxt.setVisibility(View.VISIBLE);
        // Directory rows hide the size field.
        if (mData.get(position).isDir()) {
            holder.fileSizeTxt.setVisibility(View.GONE);
        } else {
            // For files the formatted size is written, but the next line hides the field too, so
            // no row shows a size.
            holder.fileSizeTxt.setText(getLegibilityFileSize(mData.get(position).getSize()));
            holder.fileSizeTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty. In practice mData is set in the constructor and never
        // reassigned.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Picks the largest unit the size reaches by comparing against powers of 1024. KB and above
     * print two decimals: 1023 gives "1023 B", 1536 gives "1.50 KB", 5242880 gives "5.00 MB". The
     * terabyte bound uses a long literal because 1024^4 does not fit in an int; the lower bounds
     * do. Negative sizes fall into the byte case. The decimal separator follows the default
     * locale.
     */
    private String getLegibilityFileSize(long size) {
        return size < 1024 ? String.format("%d B", size)
                : (size < 1024 * 1024 ? String.format("%.2f KB", size / 1024.0)
                : (size < 1024 * 1024 * 1024 ? String.format("%.2f MB", size / (1024.0 * 1024))
                : (size < 1024L * 1024 * 1024 * 1024 ? String.format("%.2f GB", size / (1024.0 * 1024 * 1024))
                : String.format("%.2f TB", size / (1024.0 * 1024 * 1024 * 1024)))));

    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen. The argument must not be null, since ArrayList.addAll throws on null. The
     * whole list is then redrawn.
     */
    public void refresh(List<RecentBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Chooses the icon from the record's type code and installs this row's long-click (delete) and
     * click (open) listeners. Both listeners keep the position passed in at bind time.
     */
    private void showFileType(RecentBrowserHolder holder, final int position) {

        // A null type code makes this string switch throw NullPointerException.
        switch (mData.get(position).getFileType()) {
            case "1":
                // The static video icon is set first. Glide's placeholder and error image then
                // cover the wait and a failed load.
                holder.iconImg.setImageResource(R.drawable.bt_download_manager_video);
                String path = "";
                try {
                    // With no connected device this line throws. The exception is printed and the
                    // thumbnail name stays empty.
                    String deviceSerial = GlobalApplication.mCurrentConnectDevice.getSerial();
                    // The thumbnail name is MD5Utils.Bit32 of the lower-cased device serial joined
                    // with the stored record path, followed by ".jpg".
                    path = MD5Utils.Bit32(deviceSerial.toLowerCase() + mData.get(position).getPath()) + ".jpg";

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the thumbnail name is URI-encoded; the host comes from Utils.getCurrentUrl
                // and the folder part is fixed.
                String uri = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(path);
                Glide.with(mContext)
                        .load(uri)
                        // 将图片加入缓存（磁盘缓存）
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        // 内存缓存
                        .skipMemoryCache(false)
                        // 预览图片
                        .placeholder(R.mipmap.bt_download_manager_video)
                        .centerCrop()
                        // 加载失败后的图片
                        .error(R.mipmap.bt_download_manager_video)
                        .into(holder.iconImg);
                break;
            case "2":
                // Cancels any Glide load still pending on this recycled ImageView, so a late image
                // from an earlier row cannot overwrite the static icon set next.
                Glide.clear(holder.iconImg);
                holder.iconImg.setImageResource(R.drawable.bt_download_manager_music);
                break;
            case "3":
                Glide.clear(holder.iconImg);
                holder.iconImg.setImageResource(R.mipmap.un_know_file);
                break;
            case "4":
                Glide.clear(holder.iconImg);
                holder.iconImg.setImageResource(R.mipmap.document_icon);
                break;
            case "5":
                // Image rows load the picture itself from the host rather than a separate
                // thumbnail file.
                String ip = Utils.getCurrentUrl();
                String url;
                if (mData.get(position).getPath().startsWith("/")) {
                    url = "http://" + ip + FileInfoUtils.encodeUri(mData.get(position).getPath());
                } else {
                    url = "http://" + ip + "/" + FileInfoUtils.encodeUri(mData.get(position).getPath());
                }
                // SOURCE caches only the downloaded original on disk. override decodes the image
                // at numWidth by numWidth pixels, so each row holds a small bitmap.
                Glide.with(mContext)
                        .load(url)
                        // 将图片加入缓存（source————原始图片）
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        // 内存缓存
                        .skipMemoryCache(false)
                        // 图片缩放（裁剪）
                        .centerCrop()
                        .dontAnimate()
                        // 加载失败后的图片
                        .error(R.mipmap.filemanager_photo_fail)
                        // 渐变
                        .crossFade()
                        // 原始图片比例加载：0.1~1.0
                        .thumbnail(1.0f)
                        // 加载到控件的宽度和高度像素
                        .override(numWidth, numWidth)
                        .into(holder.iconImg);
                break;
        }

        // Each bind replaces the previous listeners on a recycled view with ones tied to this
        // bind's position.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog is built for each long press; the 2 is passed through to
                // UDiskTextViewDialog unchanged.
                deleteRecoredDialog = new UDiskTextViewDialog(mContext, 2);
                deleteRecoredDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                deleteRecoredDialog.setClickButtonDismiss(true);
                deleteRecoredDialog.setContent("您确认要清除该条浏览记录吗?");
                deleteRecoredDialog.setCancelable(false);
                deleteRecoredDialog.setTitleContent(mContext.getResources().getString(R.string.tip));
                // The cancel listener has no body of its own.
                deleteRecoredDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                deleteRecoredDialog.setRightBtn(mContext.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The manager singleton is looked up only the first time a delete is
                        // confirmed.
                        if (manager == null) {
                            manager = RecentRecordManager.getInstance(mContext);
                        }
                        // The delete, the toast and the event happen only while a device is
                        // connected; otherwise confirming does nothing here.
                        if (GlobalApplication.mCurrentConnectDevice != null) {
                            // Only the stored record is deleted. mData and the visible list stay
                            // as they are until refresh is called with new data.
                            manager.delete(mData.get(position));
                            Toast.makeText(mContext, "清除该条记录成功", Toast.LENGTH_SHORT).show();
                            // Posts on the default EventBus, so every registered subscriber for
                            // DeleteItemRecordEventBus is told that a record was removed.
                            EventBus.getDefault().post(new DeleteItemRecordEventBus());
                        }
                    }
                });
                deleteRecoredDialog.show();
                // The long press is consumed, so no click follows it.
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily on the first tap and reused for every later one.
                if (null == mFileMasterUtils) {
                    mFileMasterUtils = new FilesMasterUtils(mContext);
                }

                try {
                    // The tapped record gets the current time in both time fields and is written
                    // again through insert. The time shown on the row does not change until the
                    // row is bound again.
                    mData.get(position).setLastModify(System.currentTimeMillis());
                    mData.get(position).setTime(System.currentTimeMillis());
                    RecentRecordManager.getInstance(mContext).insert(mData.get(position));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String fileUri;
                // Uses the same leading-slash rule as the icon URLs, but the path is not
                // URI-encoded here.
                if (mData.get(position).getPath().startsWith("/")) {
                    fileUri = "http://" + Utils.getCurrentUrl() + mData.get(position).getPath();
                } else {
                    fileUri = "http://" + Utils.getCurrentUrl() + "/" + mData.get(position).getPath();
                }
                // Any type code other than "1" to "5" does nothing after the time update.
                switch (mData.get(position).getFileType()) {
                    /**
                     * 视频文件
                     */
                    case "1":
                        // The video opener receives the unencoded http URL of the tapped record.
                        mFileMasterUtils.openVideo(mContext, fileUri);
                        break;
                    /**
                     * 音频文件
                     */
                    case "2":
                        LogUtils.i(TAG, "open audio ");
                        // Builds a playlist of every audio record, in the same order as mData.
                        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
                        int audioIndex = 0;
                        if (null != mData && mData.size() > 0) {
                            for (final RecentBean bean : mData) {
                                if ("2".equalsIgnoreCase(bean.getFileType())) {
                                    LogUtils.i(TAG, "file name :" + bean.getName());
                                    // Only getUri and category carry data. getUri adds a leading
                                    // slash when it is missing, so "m/a.mp3" gives "/m/a.mp3".
                                    // Every other member returns null, false or 0.
                                    FileInfo fileInfo = new FileInfo() {
                                        @Override
                                        public String getName() {
                                            return null;
                                        }

                                        @Override
                                        public String getPath() {
                                            return null;
                                        }

                                        @Override
                                        public String getParent() {
                                            return null;
                                        }

                                        @Override
                                        public boolean isDir() {
                                            return false;
                                        }

                                        @Override
                                        public boolean isFile() {
                                            return false;
                                        }

                                        @Override
                                        public Calendar createTime() {
                                            return null;
                                        }

                                        @Override
                                        public Calendar lastModified() {
                                            return null;
                                        }

                                        @Override
                                        public long size() {
                                            return 0;
                                        }

                                        @Override
                                        public boolean canRead() {
                                            return false;
                                        }

                                        @Override
                                        public boolean canWrite() {
                                            return false;
                                        }

                                        @Override
                                        public boolean exists() {
                                            return false;
                                        }

                                        @Override
                                        public String getUri() {
                                            return bean.getPath().
                                                    startsWith("/") ? bean.getPath() : "/" + bean.getPath();
                                        }

                                        @Override
                                        public String suffix() {
                                            return null;
                                        }

                                        @Override
                                        public FileCategory category() {
                                            return FileCategory.AUDIO;
                                        }
                                    };
                                    // The tapped record is matched by object identity, and its
                                    // index is read before it is added. For example, with types
                                    // ["5","2","1","2"] and position 3, the list ends with two
                                    // entries and audioIndex is 1.
                                    if (bean == mData.get(position)) {
                                        audioIndex = fileInfos.size();
                                    }
                                    fileInfos.add(fileInfo);
                                }
                            }
                        }
                        // The list holds only audio records, so the tapped row's index within
                        // that list is passed.
                        mFileMasterUtils.openAudio(fileInfos, audioIndex);
                        break;
                    /**
                     * 未识别文件
                     */
                    case "3":
                        // getName, getPath and getUri read the tapped record from mData each time
                        // they are called. getPath and getUri both return the stored path with a
                        // leading slash. The remaining members return null, false or 0.
                        FileInfo otherFileInfo = new FileInfo() {
                            @Override
                            public String getName() {
                                return mData.get(position).getName();
                            }

                            @Override
                            public String getPath() {
                                return mData.get(position).getPath().
                                        startsWith("/") ? mData.get(position).getPath() : "/" + mData.get(position).getPath();
                            }

                            @Override
                            public String getParent() {
                                return null;
                            }

                            @Override
                            public boolean isDir() {
                                return false;
                            }

                            @Override
                            public boolean isFile() {
                                return false;
                            }

                            @Override
                            public Calendar createTime() {
                                return null;
                            }

                            @Override
                            public Calendar lastModified() {
                                return null;
                            }

                            @Override
                            public long size() {
                                return 0;
                            }

                            @Override
                            public boolean canRead() {
                                return false;
                            }

                            @Override
                            public boolean canWrite() {
                                return false;
                            }

                            @Override
                            public boolean exists() {
                                return false;
                            }

                            @Override
                            public String getUri() {

                                return mData.get(position).getPath().
                                        startsWith("/") ? mData.get(position).getPath() : "/" + mData.get(position).getPath();
                            }

                            @Override
                            public String suffix() {
                                return null;
                            }

                            @Override
                            public FileCategory category() {
                                return FileCategory.OTHERS;
                            }
                        };
                        // The opener receives the adapter's context and a FileInfo whose category
                        // is OTHERS.
                        mFileMasterUtils.openOthers(mContext, otherFileInfo);
                        break;
                    /**
                     * 文档文件
                     */
                    case "4":
                        // Built the same way as the unrecognised-file entry, but with DOCUMENT as
                        // the category.
                        FileInfo documentFileInfo = new FileInfo() {
                            @Override
                            public String getName() {
                                return mData.get(position).getName();
                            }

                            @Override
                            public String getPath() {
                                return mData.get(position).getPath().
                                        startsWith("/") ? mData.get(position).getPath() : "/" + mData.get(position).getPath();
                            }

                            @Override
                            public String getParent() {
                                return null;
                            }

                            @Override
                            public boolean isDir() {
                                return false;
                            }

                            @Override
                            public boolean isFile() {
                                return false;
                            }

                            @Override
                            public Calendar createTime() {
                                return null;
                            }

                            @Override
                            public Calendar lastModified() {
                                return null;
                            }

                            @Override
                            public long size() {
                                return 0;
                            }

                            @Override
                            public boolean canRead() {
                                return false;
                            }

                            @Override
                            public boolean canWrite() {
                                return false;
                            }

                            @Override
                            public boolean exists() {
                                return false;
                            }

                            @Override
                            public String getUri() {

                                return mData.get(position).getPath().
                                        startsWith("/") ? mData.get(position).getPath() : "/" + mData.get(position).getPath();
                            }

                            @Override
                            public String suffix() {
                                return null;
                            }

                            @Override
                            public FileCategory category() {
                                return FileCategory.DOCUMENT;
                            }
                        };
                        // The document opener receives the adapter's context and the FileInfo
                        // built above.
                        mFileMasterUtils.openDocument(mContext, documentFileInfo);
                        break;
                    /**
                     * 图片文件
                     */
                    case "5":
                        // Same as fileUri, with a "/" inserted when the stored path lacks one.
                        String imgPath = fileUri;
                        // Collects every image record in mData order, so the viewer can move
                        // between all recent images, not only the tapped one.
                        List<MediaFile> datas = new ArrayList<>();
                        if (null != mData && mData.size() > 0) {
                            for (int i = 0; i < mData.size(); i++) {
                                if ("5".equalsIgnoreCase(mData.get(i).getFileType())) {
                                    MediaFile mediaFile = new MediaFile();
                                    mediaFile.setDir(false);
                                    // Uses getTime as the last-modified value. For the tapped
                                    // record this is the time just written above.
                                    mediaFile.setLastModify(Long.valueOf(mData.get(i).getTime()));
                                    mediaFile.setName(mData.get(i).getName());
                                    // The full URL adds "/" only when the stored path lacks one;
                                    // like fileUri, it is not URI-encoded.
                                    mediaFile.setPath("http://" + Utils.getCurrentUrl() + (mData.get(i).getPath().startsWith("/") ? "" : "/") + mData.get(i).getPath());
                                    mediaFile.setSize(Long.valueOf(mData.get(i).getSize()));
                                    // The local path is the stored path as recorded, without the
                                    // host prefix.
                                    mediaFile.setLocalPath(mData.get(i).getPath());
                                    String thumbPath = null;
                                    try {
                                        String deviceSerial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                        // Unlike the video thumbnail, which always ends in ".jpg",
                                        // this name uses the image file's own suffix.
                                        String  path = MD5Utils.Bit32(deviceSerial.toLowerCase() + mData.get(i).getPath()) + "." + FileUtil.getFileSuffix(mData.get(i).getPath());
                                        thumbPath = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(path);
                                        LogUtils.i(TAG, "thumb path :" + thumbPath);
                                    } catch (Exception e) {
                                        // When no device is connected, the failure is logged,
                                        // thumbPath stays null and no thumbnail path is set.
                                        LogUtils.i(TAG, "thumb :" + e.getMessage());
                                    }
                                    if (null != thumbPath)
                                        mediaFile.setThumbPath(thumbPath);
                                    LogUtils.i("Compare", "ing  :" + mediaFile.getPath());
                                    datas.add(mediaFile);
                                }
                            }
                        }
                        // Opens ImageActivity with the tapped image's URL, the image list, the
                        // RECENTRECORDFROM source, null and the collected data from
                        // GlobalApplication.
                        mContext.startActivity(ImageActivity.newIntent(mContext, imgPath, datas, ImageTypeFromEnum.RECENTRECORDFROM, null, GlobalApplication.collectData.getData()));
                        break;
                }

            }
        });
    }

    /**
     * The adapter reads this inner class's private view fields directly when it binds rows.
     */
    public class RecentBrowserHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardView;
        private ImageView iconImg;
        private TextView fileNameTxt, fileSizeTxt, fileLastOpTimeTxt;

        /**
         * Looks up the row's views once per inflated row, so binding does not call findViewById
         * again.
         */
        public RecentBrowserHolder(View itemView) {
            super(itemView);
            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
            fileNameTxt = (TextView) itemView.findViewById(R.id.fileNameTxt);
            fileSizeTxt = (TextView) itemView.findViewById(R.id.fileSizeTxt);
            fileLastOpTimeTxt = (TextView) itemView.findViewById(R.id.fileLastOpTimeTxt);
        }
    }

}
