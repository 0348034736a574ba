/*
 * Backs a ListView of files of one media type: each row shows an icon or a remote video thumbnail,
 * the name, date and size, plus an action bar that can be expanded. getView rebuilds each row from
 * mData, the edit mode and the single tracked row (mShowBottomPosition together with
 * mCurrentPositionStatus). A tap on the arrow changes that state in showOrHideBottom, and
 * notifyDataSetChanged then rebinds every visible row. Action taps read the row position from the
 * view tag, post a HideAudioPlayerEventBus event and forward to an ItemFileMasterListener. A
 * second part makes video thumbnails locally: a BitmapWorkerTask grabs a frame, saves and uploads
 * a scaled JPEG, and caches the drawable in an LruCache, while AsyncDrawable ties an ImageView to
 * its pending task.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.cache.AudioCacheManager;
import com.quarolor.quarolor.cache.DocumentCacheManager;
import com.quarolor.quarolor.cache.VideoCacheManager;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.thumb.ThumbBackupManager;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.utils.utils.TimeUtils;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;
import com.quarolor.webdav.utils.Utils;
import com.quarolor.webdav.view.MeasureViewHeightLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 多媒体列表adapter，带缩略图
 */
public class HomeListAdapter extends BaseAdapter implements View.OnClickListener {


    private Context mContext;
    private int mFileType;
    /**
     * 0 is normal mode. Any other value shows checkboxes instead of arrows, and the value 1 also
     * forces the action bar hidden in setBottomStatusByPosition.
     */
    private int mEidtMode = 0;
    /**
     * Says whether the row at mShowBottomPosition is expanded (SHOW_BOTTOM) or collapsed
     * (HIDE_BOTTOM). It has no effect on any other row.
     */
    public int mCurrentPositionStatus = HIDE_BOTTOM;
    private List<FileTypeDetail> mData;
    private ListViewSmoothScrollListener smoothScrollListener;
    private ItemFileMasterListener itemFileMasterListener;
    private ListView mListView;
    /**
     * Index of the only row whose action bar can be open. The value -1, set by refresh and by mode
     * changes, matches no row; before the first refresh it is 0, with the bar collapsed.
     */
    private int mShowBottomPosition;
    //缩略图管理类属性
    private Bitmap mLoadingBitmap;
    /**
     * Thumbnail drawables keyed by file name. Each entry is sized in bytes rather than counted as
     * one entry.
     */
    private LruCache<String, BitmapDrawable> mMemoryCache;
    /**
     * Subfolder of the external cache where downloadBitmap writes thumbnails and getBitmapForFile
     * reads them back.
     */
    private static final String VDTHUMB = "/vdthumb/";//视频缩略图文件夹
    public static final int SHOW_BOTTOM = 1;
    public static final int HIDE_BOTTOM = 0;


    /**
     * type picks the row icon in getView: 0 gives the audio icon, 1 a remote video thumbnail, 3
     * the document icon.
     */
    public HomeListAdapter(Context context, int type) {
        this.mContext = context;

        this.mFileType = type;

        mData = new ArrayList<FileTypeDetail>();

        mLoadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bt_download_manager_video);

        //视频缩略图内存缓存
        // 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // 使用最大可用内存值的1/8作为缓存的大小。
        int cacheSize = maxMemory / 8;
        // The budget is one eighth of the heap limit in bytes, so a 256 MB limit gives a 32 MB
        // cache. Because sizeOf returns each bitmap's byte count, eviction follows memory use, not
        // the number of images.
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return drawable.getBitmap().getByteCount();
            }
        };

        // Creates the thumbnail folder once, so that the FileOutputStream in downloadBitmap has a
        // parent directory to write into.
        File cachePath = new File(mContext.getExternalCacheDir().getAbsolutePath() + VDTHUMB);

        if (!cachePath.exists()) {
            cachePath.mkdir();
        }
    }

    /**
     * Callbacks for the action-bar buttons, each given the adapter position of its row. onClick
     * routes the copy-to button to moveFile.
     */
    public  interface  ItemFileMasterListener{

        public void   downloadFile(int position);

        public void   shareFile(int position);

        public void    moveFile(int position);

        public void   copyFile(int position);

        public void    deleteFile(int position);

        public void  showMorePopup(int position);

    }


    /**
     * A null list, as after refresh(null), reports zero rows.
     */
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is recycled through the ViewHolder tag. Every piece of row state must therefore
     * be set on each call, or a reused row keeps the previous file's values.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_data, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mFileType == 0) {
            holder.mFileIcon.setImageResource(R.mipmap.bt_download_manager_music);
        } else if (mFileType == 3) {
            holder.mFileIcon.setImageResource(R.mipmap.document_icon);
        } else if (mFileType == 1) {

            // 异步加载视频缩略图
            String fileName = "";
            try {
                String serialNumber = GlobalApplication.mCurrentConnectDevice.getSerial();
                // The thumbnail name is the MD5Utils.Bit32 hash of the lowercased device serial
                // plus the file path, the same scheme downloadBitmap uses. A failed serial lookup
                // is only printed, so the row still renders.
                fileName = MD5Utils.Bit32(serialNumber.toLowerCase() + mData.get(position).getPath()) + ".jpg";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Looks the thumbnail up over HTTP in the device's .thumb folder. The file name is
            // URI-encoded before it is joined to the address.
            String thumbUrl = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(fileName);
            String imageUrl = "http://" + Utils.getCurrentUrl() + mData.get(position).getUri();

            // Glide keeps both the source and the result on disk, and shows the video icon while
            // loading or when the thumbnail cannot be fetched.
            Glide.with(mContext).load(thumbUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false) // 使用内存缓存
                    .placeholder(R.mipmap.bt_download_manager_video)
                    .centerCrop()
                    .error(R.mipmap.bt_download_manager_video) // 设置error图片
                    .into(holder.mFileIcon);

        }

        // Any non-zero mode swaps the arrow for the selection checkbox, whose checked state is
        // copied from the item's selected flag.
        if (mEidtMode != 0) {
            holder.mSelectedButton.setVisibility(View.VISIBLE);
            holder.mGoImage.setVisibility(View.GONE);

            if (mData.get(position).isSelected()) {
                holder.mSelectedButton.setChecked(true);
            } else {
                holder.mSelectedButton.setChecked(false);
            }

        } else {
            holder.mSelectedButton.setVisibility(View.GONE);
            holder.mGoImage.setVisibility(View.VISIBLE);
        }

        holder.mFileName.setVisibility(View.VISIBLE);
        holder.mFileName.setText(mData.get(position).getFilename());
        holder.mFileDate.setVisibility(View.VISIBLE);
        // The time is stored as a string of seconds and multiplied to milliseconds, so "60"
        // becomes 60000. A non-numeric value throws NumberFormatException here.
        holder.mFileDate.setText(TimeUtils.formatSimpleTime(Long.parseLong(mData.get(position).getTime()) * 1000));
        holder.mFileSize.setVisibility(View.VISIBLE);
        // The size is a byte count held as a string and is parsed the same way before formatting.
        holder.mFileSize.setText(FileInfoUtils.convertFileSize(Long.parseLong(mData.get(position).getSize()), 2));

        // Collapses the bar first because a recycled row may still show one.
        // setBottomStatusByPosition reopens it only for the tracked row.
        holder.bottom_action_bar.setVisibility(View.GONE);

        // The position is re-tagged on every bind, so onClick acts on the row now shown rather
        // than the row the view was first made for.
        holder.mGoImage.setTag(R.id.tag_first, position);
        holder.mGoImage.setOnClickListener(this);

        holder.op_download.setTag(R.id.tag_first, position);
        holder.op_download.setOnClickListener(this);

        holder.op_shared.setTag(R.id.tag_first, position);
        holder.op_shared.setOnClickListener(this);

        holder.op_cpTo.setTag(R.id.tag_first, position);
        holder.op_cpTo.setOnClickListener(this);

        holder.op_delete.setTag(R.id.tag_first, position);
        holder.op_delete.setOnClickListener(this);

        holder.op_more.setTag(R.id.tag_first, position);
        holder.op_more.setOnClickListener(this);

        //根据位置设置底部操作是否显示、位置和状态
        setBottomStatusByPosition(convertView, holder, position);

        return convertView;
    }


    /**
     * ListViewHoder用于缓存item中的控件
     */
    public final class ViewHolder {
        public ImageView mFileIcon;
        public TextView mFileName;
        public TextView mFileSize;
        public TextView mFileDate;
        public CheckBox mSelectedButton;
        public LinearLayout mGoImage;
        private RelativeLayout topRelative;
        //底部view
        public LinearLayout bottom_action_bar;

        //更多操作按钮
        public LinearLayout op_download;
        public LinearLayout op_shared;
        public LinearLayout op_cpTo;
        public LinearLayout op_delete;
        public LinearLayout op_more;
        private ImageView statusArrorImg;

        public ViewHolder(View convertView) {
            mFileIcon = (ImageView) convertView.findViewById(R.id.iconImg);
            mFileName = (TextView) convertView.findViewById(R.id.fileNameTxt);
            mFileSize = (TextView) convertView.findViewById(R.id.fileSizeTxt);
            mFileDate = (TextView) convertView.findViewById(R.id.fileLastOpTimeTxt);
            mSelectedButton = (CheckBox) convertView.findViewById(R.id.cbImg);
            mGoImage = (LinearLayout) convertView.findViewById(R.id.arrowImg);
            topRelative = (RelativeLayout) convertView.findViewById(R.id.topRelative);
            bottom_action_bar = (LinearLayout) convertView.findViewById(R.id.bottom_action_bar_1);
            op_download = (LinearLayout) convertView.findViewById(R.id.op_download_1);
            op_shared = (LinearLayout) convertView.findViewById(R.id.op_shared_1);
            op_cpTo = (LinearLayout) convertView.findViewById(R.id.op_copyto_1);
            op_delete = (LinearLayout) convertView.findViewById(R.id.op_delete_1);
            op_more = (LinearLayout) convertView.findViewById(R.id.op_more_add_1);
            statusArrorImg = (ImageView) convertView.findViewById(R.id.statusArrorImg);
            //初始化选中按钮
            mSelectedButton.setClickable(false);
            // Neither clickable nor focusable, so touches reach the list row instead of toggling
            // the box. The checked state is drawn from the data in getView.
            mSelectedButton.setFocusable(false);
        }
    }

    /**
     * 数据刷新
     *
     * @param fileData
     */
    public void refresh(List<FileTypeDetail> fileData) {
        // Drops any open bar, because positions in the new list may refer to different files. The
        // list is kept by reference, not copied.
        mShowBottomPosition = -1;
        mData = fileData;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Reads the position that getView stored under R.id.tag_first.
        final int position = (int) view.getTag(R.id.tag_first);
        switch (view.getId()) {
            case R.id.arrowImg:

                // The arrow toggles the bar. Like every action below, it also posts an event
                // asking for the audio player to be hidden.
                showOrHideBottom(position);
                EventBus.getDefault().post(new HideAudioPlayerEventBus());

                break;

            case R.id.op_download_1:

                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if(itemFileMasterListener!=null){
                    itemFileMasterListener.downloadFile(position);
                }

                break;

            case R.id.op_shared_1:

                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if(itemFileMasterListener!=null) {
                    itemFileMasterListener.shareFile(position);
                }

                break;

            case R.id.op_copyto_1:

                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if(itemFileMasterListener!=null) {
                    // The copy-to button is reported to the listener as moveFile.
                    itemFileMasterListener.moveFile(position);
                }

                break;

            case R.id.op_delete_1:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if(itemFileMasterListener!=null){
                    itemFileMasterListener.deleteFile(position);
                }

                break;

            case R.id.op_more_add_1:
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                if(itemFileMasterListener!=null){
                    itemFileMasterListener.showMorePopup(position);
                }

                break;
        }
    }

    /**
     * list 显示下拉列表
     */
    private void showOrHideBottom(int position) {
        // Tapping a new row opens it and closes the old one, since only mShowBottomPosition can be
        // open. Tapping the same row toggles it. For example: tap 3 and row 3 opens, tap 3 again
        // and it closes, tap 5 and row 5 opens.
        if (mShowBottomPosition != position) {//不同位置，则显示
            mShowBottomPosition = position;
            mCurrentPositionStatus = SHOW_BOTTOM;

            // 清除缓存文件
            try {
                // Each time a different row is opened, the document, audio and video cache files
                // are cleared for the connected device's serial. getInstance is called before each
                // static clear, and any exception is printed and ignored.
                DocumentCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                DocumentCacheManager.clearCacheFile();
                AudioCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                AudioCacheManager.clearCacheFile();
                VideoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                VideoCacheManager.clearCacheFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {//同一项
            mShowBottomPosition = position;
            //表示底部处于隐藏状态
            if (mCurrentPositionStatus == HIDE_BOTTOM) {
                mCurrentPositionStatus = SHOW_BOTTOM;
            } else {
                mCurrentPositionStatus = HIDE_BOTTOM;
            }
        }
        // Rebinds all rows so that both the previously open row and the newly open row redraw.
        notifyDataSetChanged();
    }

    /**
     * 设置显示位置
     */
    private void setBottomStatusByPosition(View convertView, final ViewHolder viewHolder, final int position) {
        // Edit mode 1 hides the bar. setEditMode also resets mShowBottomPosition, and the arrow is
        // gone in edit mode, so no row matches below while editing.
        if (mEidtMode == 1) {
            viewHolder.bottom_action_bar.setVisibility(View.GONE);
        }

        ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(null);
        // The measure callback was cleared just above because this view may be recycled from the
        // open row; only the tracked row registers a new one. The casts require the root of
        // adapter_data to be a MeasureViewHeightLayout.
        if (mShowBottomPosition == position) {
            switch (mCurrentPositionStatus) {
                case SHOW_BOTTOM:
                    viewHolder.bottom_action_bar.setVisibility(View.VISIBLE);
                    viewHolder.statusArrorImg.setImageResource(R.mipmap.close_bottom_operation_icon);
                    if (convertView != null) {
                        // Once the row has been measured with its bar visible, its visible
                        // rectangle on screen goes to the scroll listener, so the list can scroll
                        // the opened bar into view.
                        MeasureViewHeightLayout.onMeasureAfterInterface onMeasureAfterInterface = new MeasureViewHeightLayout.onMeasureAfterInterface() {
                            @Override
                            public void operation() {
                                Rect rect = new Rect();
                                convertView.getLocalVisibleRect(rect);
                                if (smoothScrollListener != null) {
                                    smoothScrollListener.smoothScroll(rect);
                                }
                            }
                        };
                        ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(onMeasureAfterInterface);
                    }
                    break;
                // The tracked row is collapsed, so the arrow returns to the pull-down image and no
                // scrolling is requested.
                default:
                    //默认隐藏
                    viewHolder.bottom_action_bar.setVisibility(View.GONE);
                    ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(null);
                    viewHolder.statusArrorImg.setImageResource(R.mipmap.pull_bottom_operation_icon);
                    break;
            }
        } else {
            viewHolder.bottom_action_bar.setVisibility(View.GONE);
            ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(null);
            viewHolder.statusArrorImg.setImageResource(R.mipmap.pull_bottom_operation_icon);
        }
    }


    /**
     * Acts only when the mode actually changes, then closes any open bar. Passing the current mode
     * does nothing, unlike refreshToNormal, which always rebinds.
     */
    public void setEditMode(int selectMode) {
        if (mEidtMode != selectMode) {
            mEidtMode = selectMode;
            mShowBottomPosition = -1;
            notifyDataSetChanged();
        }
    }

    public void refreshToNormal() {
        mEidtMode = 0;
        mShowBottomPosition = -1;
        notifyDataSetChanged();
    }


    /**
     * Implemented by the owner of the list. It receives the open row's visible rectangle after
     * measurement.
     */
    public interface ListViewSmoothScrollListener {
        /**
         * 平滑滚动
         */
        public void smoothScroll(Rect rect);
    }


    public void setSmoothScrollListener(ListViewSmoothScrollListener listViewSmoothScrollListener) {
        this.smoothScrollListener = listViewSmoothScrollListener;
    }

    public void setItemFileMasterListener(ItemFileMasterListener listener){

        this.itemFileMasterListener=listener;
    }


/********************************* 处理图片加载 ***********************************/


    /**
     * 该类封装了一个任务和图片目标View
     */
    public class AsyncDrawable extends BitmapDrawable {

        /**
         * Held weakly, so a drawable still attached to an ImageView does not keep a finished or
         * cancelled task alive. get() may then return null.
         */
        private WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        /**
         * 构造函数
         *
         * @param res               Resources
         * @param bitmap            占位图片
         * @param bitmapWorkerTask  Task
         */
        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);

            bitmapWorkerTaskReference =
                    new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * 自定义异步任务，加载视频缩略图
     */
    public class BitmapWorkerTask extends AsyncTask<FileTypeDetail, Void, BitmapDrawable> {
        /**
         * Held weakly, so a running task does not keep a recycled or destroyed row view alive.
         */
        private WeakReference<ImageView> imageViewReference;
        /**
         * Set at the start of doInBackground. cancelPotentialWork reads its file name to tell
         * whether a view is already loading the same file.
         */
        FileTypeDetail data;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected BitmapDrawable doInBackground(FileTypeDetail... params) {
            // Runs off the UI thread: it grabs a frame, then caches the drawable under the file
            // name before returning it.
            data = params[0];
            Bitmap bitmap = downloadBitmap(data);

            BitmapDrawable drawable = null;
            if (bitmap != null) {
                drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                addBitmapToMemoryCache(data.getFilename(), drawable);
            }
            return drawable;
        }


        @Override
        protected void onPostExecute(BitmapDrawable roundedBitmap) {
            // Sets the image only while the view is still linked to this task. A recycled row
            // whose drawable now points to another task keeps its current image.
            ImageView imageView = getAttachedImageView();
            if (imageView != null && roundedBitmap != null) {
                imageView.setImageDrawable(roundedBitmap);
            }
        }

        /**
         * 得到当前Holder所包含的ImageView
         *
         * @return ImageView
         */
        private ImageView getAttachedImageView() {
            ImageView imageView = imageViewReference.get();
            if (imageView == null) return null;

            // The link is the AsyncDrawable on the view, and the identity comparison with this
            // task decides ownership.
            BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }

    }

    /**
     * 获取视频帧作为缩略图，保存到本地并上传
     *
     * @param data
     */
    public Bitmap downloadBitmap(FileTypeDetail data) {
        // The video is read over HTTP from the device. getFrameAtTime(1) asks for a frame near the
        // first microsecond.
        String imageUrl = "http://" + Utils.getCurrentUrl() + data.getUri();
        Bitmap rawBitmap = null;
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
            // The URL is URI-encoded first and sent with an empty header map.
            retr.setDataSource(FileInfoUtils.encodeUri(imageUrl), new HashMap<String, String>());
            rawBitmap = retr.getFrameAtTime(1);
            } finally {
                try {
                    // Releasing in finally frees the retriever even when reading fails. Errors
                    // from release itself are ignored.
                    retr.release();
                } catch (Exception ignored) {
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures from the retriever are only logged, which leaves rawBitmap null.
            Log.e("-----------文件下载失败", "文件地址：" + imageUrl);
            Log.e("文件下载失败", e.getMessage());
        }


        try {

            String serialNumber = GlobalApplication.mCurrentConnectDevice.getSerial();
            // Uses the same name scheme as the thumbUrl built in getView.
            String fileName = MD5Utils.Bit32(serialNumber.toLowerCase() + data.getPath()) + ".jpg";
            File f = new File(mContext.getExternalCacheDir().getAbsolutePath() + VDTHUMB + fileName);

            if (!f.exists()) {
                f.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(f);
            try {
            // The frame is stretched to 150x150, ignoring aspect ratio, and written as a JPEG at
            // quality 50. With a null frame, createScaledBitmap throws; the outer catch prints it
            // and null is returned.
            rawBitmap = Bitmap.createScaledBitmap(rawBitmap, 150, 150,
                    true);
            rawBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } finally {
                out.close();
            }

            ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();

            // Uploads a copy of the scaled bitmap. On success the method returns the 150x150
            // scaled bitmap, not the original frame.
            thumbBackupManager.uploadSingleFile(fileName, Bitmap.createBitmap(rawBitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawBitmap;
    }

    private void loadThumbFaile(final FileTypeDetail data) {
    }

    /**
     * Decodes a thumbnail previously saved under the vdthumb folder. It returns null when the file
     * is absent, when decoding fails, or when an exception is caught.
     */
    private Bitmap getBitmapForFile(String file) {
        Bitmap result = null;
        try {
            String fileName = mContext.getExternalCacheDir().getAbsolutePath() + VDTHUMB + file;
            File f = new File(fileName);

            if (f.exists()) {
                result = BitmapFactory.decodeFile(fileName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("------------文件操作异常", e.getMessage());
        }

        return result;
    }


    /**
     * 判断是否有一个异步任务已经和当前ImageView关联上
     *
     * @param data      文件名
     * @param imageView 图片控件
     * @return 已有同一文件的任务与当前imageView绑定则返回false，否则取消旧任务并返回true
     */
    public boolean cancelPotentialWork(String data, ImageView imageView) {
        //通过图片控件获取正在执行的任务task
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        // Returns false when the view already has a task for the same file name, so no second task
        // should start. A task for a different file is cancelled and true is returned; true is
        // also returned when no task is attached.
        if (bitmapWorkerTask != null) {
            //获取任务正在执行的数据项
            final String bitmapData = bitmapWorkerTask.data.getFilename();

            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 通过ImageView返回异步任务
     *
     * @param imageView ImageView
     * @return BitmapWorkerTask
     */
    private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // Only an AsyncDrawable carries a task, so any other drawable, such as a finished
        // thumbnail, yields null.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }


    /**
     * 添加bitmap到内存中并缓存
     *
     * @param key   键值
     * @param value value
     */
    public void addBitmapToMemoryCache(String key, BitmapDrawable value) {
        // Keeps the first drawable stored for a name and drops later ones for the same key.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, value);
        }
    }

    /**
     * 获取内存中缓存的bitmap
     *
     * @param key 键值
     * @return bitmap
     */
    public BitmapDrawable getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }
/********************************* 处理图片加载 ***********************************/
}
