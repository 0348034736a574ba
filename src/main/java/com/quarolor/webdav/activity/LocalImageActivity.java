/*
 * Shows a full-screen, swipeable preview of pictures held on the device. The list comes from
 * newIntent, which stores it in static fields before the activity starts, and the preview opens at
 * the entry whose path equals the URL extra. A pager adapter builds each page from a pool of ten
 * LoadImageView slots, chosen by position modulo ten. Building a page loads the picture and sets
 * selectedPosition, the counter, the name and the collect icon; setPrimaryItem then points these
 * at the page on screen. The top and bottom bars are shown and hidden by Handler messages, by taps
 * on the frame and by tap events. The bottom buttons download, share or delete the file on disk,
 * or toggle its collected state through CollectFilePresenter, and every one of these actions reads
 * the item at selectedPosition.
 */
package com.quarolor.webdav.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.CollectDetail;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.callback.ClickPictureEventBus;
import com.quarolor.utils.callback.ImageViewIsSuccessEventBus;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.view.ImageViewPager;
import com.quarolor.utils.view.LoadImageView;
import com.quarolor.webdav.EventBus.ClearGlideEventBus;
import com.quarolor.webdav.EventBus.InsertToRecentDbEventBus;
import com.quarolor.webdav.R;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.presenter.CollectFilePresenter;
import com.quarolor.webdav.presenter.CollectFileView;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalImageActivity extends FragmentActivity implements View.OnClickListener, CollectFileView {
    /**
     * Intent extra key for the path of the picture to show first; initCurrentPosition compares it
     * exactly against each MediaFile path.
     */
    public static final String URL = "URL";
    private ImageViewPager viewPager;
    private FrameLayout topOperationRelative;
    private TextView pictureNameTxt;
    private TextView pictureNumTxt;
    private LinearLayout back;
    private LinearLayout bottomLinear;
    private LinearLayout downLoadLinear;
    private LinearLayout sharedLinear;
    private LinearLayout deleteLinear;
    private LinearLayout collectLinear;
    private ImageView collectIconImg;
    private ProgressDialog deleteDialog;

    /**
     * Pool of exactly ten page views, filled by initData and indexed by position % 10 in the
     * adapter.
     */
    private List<LoadImageView> datas;
    /**
     * Set by newIntent and shared by every instance, so it must be non-null before onCreate runs.
     * It is the caller's own list object, so removals in deleteSuccess change that list too.
     */
    private static List<MediaFile> mList;
    /**
     * Collected entries used by isCurrentPicCollected. It is replaced by onCollectSuccess, and in
     * onCreate only when the global collect data exists.
     */
    private static List<CollectDetail> mCollectDetails;
    /**
     * Source kind that setBottomLinearStatus switches on to decide which bottom buttons appear.
     */
    private static ImageTypeFromEnum mImageTypeFromEnum;
    /**
     * Whether the bars are currently shown. dealTouchEvent flips it and the handler writes it.
     */
    private boolean mPlayerPanelShow = false;
    /**
     * Handler message codes: HIDDEN_SEEKBAR hides both bars and SHOW_SEEKBAR shows them.
     */
    public static final int HIDDEN_SEEKBAR = 1;
    public static final int SHOW_SEEKBAR = 2;
    private Handler mHandler;
    private ViewPagerAdapter adapter;
    /**
     * Index the pager opens at. It is also reset to selectedPosition after a delete and used as
     * the target page.
     */
    private int mCurrentPosition;
    private int fromIndex = 0;
    /**
     * Index of the item every action works on. instantiateItem and setPrimaryItem both write it.
     */
    private int selectedPosition;
    private View homeViewFrame;
    private ProgressDialog collectProgressDialog;

    private static ImageCallBackListener mImageCallBackListener;
    private static final String TAG = LocalImageActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);

        setContentView(R.layout.activity_image2);
        try {
            // If newIntent was never called, mList is null and this throws before anything else
            // runs; the catch then only logs and toasts, leaving an empty layout on screen.
            datas = new ArrayList<>(mList.size());
            EventBus.getDefault().register(this);
            initView();
            initData();
            // Without global collect data, the static list keeps whatever an earlier instance left
            // in it.
            if (GlobalApplication.collectData != null) {
                mCollectDetails = GlobalApplication.collectData.getData();
            }
            LogUtils.i(TAG, "current position :" + initCurrentPosition());

            adapter = new ViewPagerAdapter();
            viewPager.setAdapter(adapter);
            // Second call to initCurrentPosition, which also assigns fromIndex.
            viewPager.setCurrentItem(fromIndex = initCurrentPosition());
            // Counter is one-based, so mCurrentPosition 2 in a list of 7 reads "3/7".
            pictureNumTxt.setText((mCurrentPosition + 1) + "/" + mList.size());
            pictureNameTxt.setText(mList.get(mCurrentPosition).getName());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "image activity :" + e.getMessage());
            Toast.makeText(LocalImageActivity.this, "无法预览图片，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        homeViewFrame = findViewById(R.id.homeViewFrame);
        viewPager = (ImageViewPager) findViewById(R.id.viewPager);
        topOperationRelative = (FrameLayout) findViewById(R.id.topOperationRelative);
        pictureNameTxt = (TextView) findViewById(R.id.pictureNameTxt);
        pictureNumTxt = (TextView) findViewById(R.id.pictureNumTxt);
        bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
        downLoadLinear = (LinearLayout) findViewById(R.id.downLoadLinear);
        sharedLinear = (LinearLayout) findViewById(R.id.sharedLinear);
        deleteLinear = (LinearLayout) findViewById(R.id.deleteLinear);
        downLoadLinear.setOnClickListener(this);
        sharedLinear.setOnClickListener(this);
        deleteLinear.setOnClickListener(this);
        homeViewFrame.setOnClickListener(this);

        // With one page kept on each side, at most three pages are alive, and consecutive
        // positions map to three distinct slots of the ten-view pool.
        viewPager.setOffscreenPageLimit(1);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        collectLinear = (LinearLayout) findViewById(R.id.collectLinear);
        collectLinear.setOnClickListener(this);
        collectIconImg = (ImageView) findViewById(R.id.collectIconImg);
        // 显示和隐藏顶部与底部菜单栏
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HIDDEN_SEEKBAR:
                        mPlayerPanelShow = false;
                        topOperationRelative.setVisibility(View.GONE);
                        bottomLinear.setVisibility(View.GONE);
                        break;
                    case SHOW_SEEKBAR:
                        mPlayerPanelShow = true;
                        topOperationRelative.setVisibility(View.VISIBLE);
                        setBottomLinearStatus();
                        break;
                }
            }
        };
        // First auto-hide after five seconds. Its obj is null, so destroyItem, which removes
        // messages by page object, never cancels it.
        Message msg = new Message();
        msg.what = HIDDEN_SEEKBAR;
        mHandler.sendMessageDelayed(msg, 5000);
        // Applies each button's visibility first, then keeps the bar hidden until the first show
        // message arrives.
        setBottomLinearStatus();
        bottomLinear.setVisibility(View.GONE);
    }

    /**
     * Compares the URL extra to each item path exactly. When nothing matches it falls back
     * to 0. It also writes mCurrentPosition.
     */
    private int initCurrentPosition() {
        int postion = 0;
        for (int i = 0; i < mList.size(); i++) {
            // A missing extra makes getStringExtra return null and this line throw, which
            // onCreate's catch handles. Example: extra "/a/b.jpg" and paths ["/a/x.jpg",
            // "/a/b.jpg"] give 1.
            if (getIntent().getStringExtra(URL).equals(mList.get(i).getPath())) {
                postion = i;
                break;
            }
        }
        mCurrentPosition = postion;
        return postion;
    }

    private void initData() {
        // Creates ten views to match the modulo-ten slot lookup in the adapter.
        for (int i = 0; i < 10; i++) {
            datas.add(new LoadImageView(LocalImageActivity.this));
        }
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                Log.i(TAG, "init data data size :" + datas.get(i).toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        // Unregisters before posting, so no further events reach this activity while it is being
        // destroyed.
        EventBus.getDefault().unregister(LocalImageActivity.this);
        // Tells other subscribers to clear Glide data, passing false.
        EventBus.getDefault().post(new ClearGlideEventBus(false));
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.homeViewFrame) {
            // A tap on the frame toggles the bars, like the picture tap event.
            dealTouchEvent();
        } else if (v.getId() == R.id.downLoadLinear) {
            // 文件下载
            FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(LocalImageActivity.this);
            // The FileInfo reads selectedPosition each time a getter is called, not when it is
            // created.
            mFileMasterUtils.downloadFiles(getCurrentInfo(), null);
        } else if (v.getId() == R.id.sharedLinear) {
            // 文件分享
            FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(LocalImageActivity.this);
            mFileMasterUtils.shareFiles(getCurrentInfo(), null);
        } else if (v.getId() == R.id.deleteLinear) {
            // The picture is a file on the phone. Its path is read before deleteSuccess removes
            // the item from mList; after removal the same index points at a different image.
            String path = getCurrentInfo().getPath();
            // File.delete returns false when the file is missing or cannot be removed; the list
            // then stays unchanged.
            if (new File(path).delete()) {
                Toast.makeText(LocalImageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                deleteSuccess(path);
            } else {
                Toast.makeText(LocalImageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.collectLinear) {
            // 收藏和取消收藏之间的切换
            if (isCurrentPicCollected()) {
                collectIconImg.setImageResource(R.mipmap.un_collect_icon);
                CollectFilePresenter collectFilePresenter = new CollectFilePresenter(this);
                // The last argument selects the action ("cancel" or "save"), and the device serial
                // comes from the globally held connected device.
                collectFilePresenter.collect(GlobalApplication.mCurrentConnectDevice.getSerial(), mList.get(selectedPosition), "cancel");
            } else {
                collectIconImg.setImageResource(R.mipmap.collect_icon);
                CollectFilePresenter collectFilePresenter = new CollectFilePresenter(this);
                collectFilePresenter.collect(GlobalApplication.mCurrentConnectDevice.getSerial(), mList.get(selectedPosition), "save");
            }
        }
    }

    private FileInfo getCurrentInfo() {
        // Live view of the current item: name, path, parent and size are read from mList at
        // selectedPosition on every call. isDir, isFile, canRead, canWrite and exists return fixed
        // values whatever is on disk, and times, suffix and category are null.
        FileInfo fileInfo = new FileInfo() {

            @Override
            public String getName() {
                return mList.get(selectedPosition).getName();
            }

            @Override
            public String getPath() {
                String wholePath = mList.get(selectedPosition).getPath();
                Uri uri = Uri.parse(wholePath);
                LogUtils.i(TAG, "path :" + uri.getPath());
                return uri.getPath();
            }

            @Override
            public String getParent() {
                String wholePath = mList.get(selectedPosition).getPath();
                Uri uri = Uri.parse(wholePath);
                File file = new File(uri.getPath());
                LogUtils.i(TAG, "path :" + uri.getPath() + " parent :" + file.getParent());
                // For "/sdcard/DCIM/a.jpg" this returns "/sdcard/DCIM".
                return file.getParent();
            }

            @Override
            public boolean isDir() {
                return false;
            }

            @Override
            public boolean isFile() {
                return true;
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
                return mList.get(selectedPosition).getSize();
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
                // Returns the same scheme-less path as getPath, not the full URI string.
                String wholePath = mList.get(selectedPosition).getPath();
                Uri uri = Uri.parse(wholePath);
                LogUtils.i(TAG, "path :" + uri.getPath());
                return uri.getPath();
            }

            @Override
            public String suffix() {
                return null;
            }

            @Override
            public FileCategory category() {
                return null;
            }
        };
        LogUtils.i(TAG, "image activity :" + fileInfo.toString());
        return fileInfo;
    }

    private void dealTouchEvent() {
        // When showing, it schedules a hide five seconds later. Earlier hide messages stay queued,
        // so the bars hide at whichever pending message comes first.
        mPlayerPanelShow = !mPlayerPanelShow;
        LogUtils.i(TAG, "deal touch event :" + mPlayerPanelShow);
        if (mPlayerPanelShow) {
            topOperationRelative.setVisibility(View.VISIBLE);
            setBottomLinearStatus();
            Message msg = new Message();
            msg.what = HIDDEN_SEEKBAR;
            mHandler.sendMessageDelayed(msg, 5000);
        } else {
            topOperationRelative.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void resetFlg(int position) {
        fromIndex = position;
    }

    private void removeBitResource(int fromPosition, int toPosition) {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
            }
        }
    }

    /**
     * Tap events from the picture views arrive on the main thread and use the same toggle as a
     * frame click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickPictureEventBus eventBus) {
        dealTouchEvent();
    }


    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports zero pages when no list was supplied.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its own view, so ViewPager matches pages by identity.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String url = mList.get(position).getPath();
            // Slot for the page, e.g. position 13 uses slot 3. Its tag is the path it last loaded,
            // set below.
            String tag = (String) datas.get(position % 10).getTag();
            LoadImageView view;
            // 复用已加载同一图片的视图，否则新建
            if (url.equalsIgnoreCase(tag)) {
                LogUtils.i(TAG, "equals ");
                view = datas.get(position % 10);
            } else {
                LogUtils.i(TAG, "un equals ");
                datas.remove(position % 10);
                view = new LoadImageView(LocalImageActivity.this);
                datas.add(position % 10, view);
            }
            container.addView(datas.get(position % 10));
            Log.i(TAG, "初始化   " + position +
                    "   view :" + datas.get(position % 10));
            // selectedPosition and the texts end up as the last page built here, which preloading
            // can make a neighbour of the page on screen; setPrimaryItem then sets them to the page
            // on screen. getCurrentInfo, the collect toggle and isCurrentPicCollected all read it.
            selectedPosition = position;
            // Records the path so a later rebuild of the same page can reuse this view.
            view.setTag(url);
            LogUtils.i(TAG, "image url is :" + url);
            datas.get(position % 10).loadLocal(url);
            pictureNumTxt.setText((position + 1) + "/" + mList.size());
            pictureNameTxt.setText(mList.get(position).getName());
            Message message = new Message();
            message.what = SHOW_SEEKBAR;
            message.obj = view;
            // Shows the bars now and hides them five seconds later. The page view is attached as
            // obj so destroyItem can cancel both messages for this page.
            mHandler.sendMessageDelayed(message, 0);
            Message msg = new Message();
            msg.what = HIDDEN_SEEKBAR;
            msg.obj = view;
            mHandler.sendMessageDelayed(msg, 5000);
            if (isCurrentPicCollected()) {
                collectIconImg.setImageResource(R.mipmap.collect_icon);
            } else {
                collectIconImg.setImageResource(R.mipmap.un_collect_icon);
            }
            // 更新一条信息到最近使用
            mList.get(position).setLastModify(System.currentTimeMillis());
            EventBus.getDefault().post(new InsertToRecentDbEventBus(false, mList.get(position)));
            mList.get(position).setFileType(5);
            mList.get(position).setTime(System.currentTimeMillis());
            return datas.get(position % 10);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the slot's current view. This page's pending show and hide messages are
            // cancelled so a destroyed page cannot toggle the bars later.
            container.removeView(datas.get(position % 10));
            Log.i(TAG, "摧毁某一项目   " + position);
            // Releases Glide's load on the photo view of the page object passed in.
            Glide.clear(((LoadImageView) object).getPhotoView());
            mHandler.removeMessages(HIDDEN_SEEKBAR, object);
            mHandler.removeMessages(SHOW_SEEKBAR, object);
        }

        /**
         * 每次更新完成ViewPager的内容后调用，记录日志后返回默认位置
         */
        @Override
        public int getItemPosition(Object object) {
            LogUtils.i(TAG, "adapter :" + super.getItemPosition(object));
            // The base class returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
            // pages in place.
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            LogUtils.i(TAG, "set primary item :" + position);
            // Skips the updates when the position is past the end of the list, e.g. after a delete
            // shrank it.
            if (position >= mList.size()) {
                super.setPrimaryItem(container, position, object);
                return;
            }
            // The page on screen wins over any neighbour built last by instantiateItem.
            selectedPosition = position;
            pictureNumTxt.setText((position + 1) + "/" + mList.size());
            pictureNameTxt.setText(mList.get(position).getName());
            if (isCurrentPicCollected()) {
                collectIconImg.setImageResource(R.mipmap.collect_icon);
            } else {
                collectIconImg.setImageResource(R.mipmap.un_collect_icon);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * 创建打开图片预览的 Intent，并保存图片列表
     */
    public static Intent newIntent(Context context, String url, List<MediaFile> mediaFiles) {
        Intent intent = new Intent(context, LocalImageActivity.class);
        intent.putExtra(URL, url);
        // Only the path travels in the Intent; the list is handed over through this static field,
        // so it must be set before the activity starts.
        mList = mediaFiles;
        // Every caller opens pictures downloaded from the box.
        mImageTypeFromEnum = ImageTypeFromEnum.DOWNORUPLOADFROM;
        return intent;
    }

    /**
     * 判断当前图片是否收藏
     */
    private boolean isCurrentPicCollected() {
        boolean isCollect = false;
        if (mCollectDetails != null && mCollectDetails.size() > 0) {
            for (int i = 0; i < mCollectDetails.size(); i++) {
                CollectDetail collectDetail = mCollectDetails.get(i);
                // Substring test: "/sdcard/pics/a.jpg" counts as collected when an entry's path is
                // "pics/a.jpg". With a null or empty list the result is false, and later entries
                // cannot change a true result.
                if (mList.get(selectedPosition).getPath().contains(collectDetail.getPath())) {
                    isCollect = true;
                }
            }
        }
        return isCollect;
    }

    private void setBottomLinearStatus() {
        // Every listed kind except CLOUDDISKFROM shows the bar and all four buttons; CLOUDDISKFROM
        // hides the bar. A kind not listed leaves visibility as it was.
        if (mImageTypeFromEnum == ImageTypeFromEnum.DMFROM) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.WEBDAVFROM) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.DOWNORUPLOADFROM) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.RECENTRECORDFROM) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.CLOUDDISKFROM) {
            bottomLinear.setVisibility(View.GONE);
        } else if(mImageTypeFromEnum == ImageTypeFromEnum.FILETYPE){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.OUT_FILE_TYPE) {
            // 外链文件
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.PEOPLE_FACE) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.SCENE_FACE) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.SEARCH_RESULT) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.COLLECT) {
            // 收藏
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除成功。更新图片列表
     *
     * @param deletePath
     */
    public void deleteSuccess(String deletePath) {
        int deleteIndex = -1;
        LogUtils.i(TAG, "delete path :" + deletePath);
        if (mList != null && mList.size() > 0) {
            // Compares each entry's scheme-less path with deletePath and removes only the first
            // match.
            for (int i = 0; i < mList.size(); i++) {
                String path = mList.get(i).getPath();
                Uri uri = Uri.parse(path);
                path = uri.getPath();
                path = path.substring(0, path.length());
                LogUtils.i(TAG, "path :" + path);
                if (path.equals(deletePath)) {
                    deleteIndex = i;
                    mList.remove(i);
                    break;
                }
            }
            // Saved before the branches so the pager can return to the same index.
            mCurrentPosition = selectedPosition;
            LogUtils.i(TAG, "delete index :" + deleteIndex + "  select :" + selectedPosition);
            if (deleteIndex != -1) {
                // When the list becomes empty, the counter changes to "0/0" and the pager gets a
                // fresh, empty adapter.
                if (mList != null && mList.size() == 0) {
                    Toast.makeText(LocalImageActivity.this, "没有更多图片了", Toast.LENGTH_SHORT).show();
                    pictureNumTxt.setText(0 + "/" + 0);
                    adapter = new ViewPagerAdapter();
                    viewPager.setAdapter(adapter);
                    return;
                }
                // 如果删除的是最后一页
                if (mList.size() == deleteIndex) {
                    adapter = new ViewPagerAdapter();
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(0);
                }
                // When the current item was deleted, the pager is rebuilt at the same index, which
                // now holds the next picture. For example, deleting index 2 of 5 shows the former
                // index 3.
                if (selectedPosition == deleteIndex) {
                    adapter = new ViewPagerAdapter();
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(mCurrentPosition);
                } else {
                    // Otherwise the counter shows selectedPosition over the new size, and the
                    // pages are refreshed in place.
                    pictureNumTxt.setText((selectedPosition) + "/" + mList.size());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageViewIsSuccessEventBus eventBus) {
        LogUtils.i(TAG, " is success :" + eventBus.ismIsSuccess());
        // The four buttons are clickable only while the last picture load reports success.
        if (eventBus.ismIsSuccess()) {
            downLoadLinear.setClickable(true);
            sharedLinear.setClickable(true);
            deleteLinear.setClickable(true);
            collectLinear.setClickable(true);
        } else {
            downLoadLinear.setClickable(false);
            sharedLinear.setClickable(false);
            deleteLinear.setClickable(false);
            collectLinear.setClickable(false);
        }
    }

    @Override
    public void onCollecting() {
        // Modal progress dialog, dismissed by either callback.
        collectProgressDialog = ProgressDialog.show(LocalImageActivity.this, null, "正在操作...");
    }

    @Override
    public void onCollectError(String desc) {
        if (collectProgressDialog != null && collectProgressDialog.isShowing()) {
            collectProgressDialog.dismiss();
        }
        Toast.makeText(LocalImageActivity.this, desc, Toast.LENGTH_SHORT).show();
        if (collectIconImg != null) {
            // Undoes the optimistic icon flip by reading the unchanged collect list again.
            collectIconImg.setImageResource(isCurrentPicCollected() ? R.mipmap.collect_icon : R.mipmap.un_collect_icon);
        }
    }

    @Override
    public void onCollectSuccess(CollectData data) {
        if (collectProgressDialog != null && collectProgressDialog.isShowing()) {
            collectProgressDialog.dismiss();
        }
        // Replaces both the global and the local collect list, so the icon and toast reflect the
        // server's answer.
        GlobalApplication.collectData = data;
        mCollectDetails = data.getData();
        if (isCurrentPicCollected()) {
            collectIconImg.setImageResource(R.mipmap.collect_icon);
            Toast.makeText(LocalImageActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
        } else {
            collectIconImg.setImageResource(R.mipmap.un_collect_icon);
            Toast.makeText(LocalImageActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
        }
    }
}
