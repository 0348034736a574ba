/*
 * Shows a full-screen, swipeable viewer for a list of images, with a top bar and a bottom bar of
 * download, share, delete and collect actions. newIntent puts only the starting path in the Intent
 * and hands the list, collect details, source type and listener over through static fields, so it
 * must be the call that builds the launching Intent. ViewPagerAdapter serves pages from a small
 * pool of LoadImageView objects, and its setPrimaryItem sets selectedPosition, updates the counter
 * and records the image as recent. Every action reads the current image through getCurrentInfo,
 * and both delete paths end in deleteSuccess, which edits the shared list and rebuilds the pager.
 * mHandler shows and hides both bars on messages, hiding them five seconds after each show.
 */
package com.quarolor.webdav.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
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
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.CollectDetail;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.callback.ClickPictureEventBus;
import com.quarolor.utils.callback.ImageViewIsSuccessEventBus;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumDataEventBus;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.PermissionManager;
import com.quarolor.utils.view.ImageViewPager;
import com.quarolor.utils.view.LoadImageView;
import com.quarolor.webdav.EventBus.ClearGlideEventBus;
import com.quarolor.webdav.EventBus.InsertToRecentDbEventBus;
import com.quarolor.webdav.R;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.iinterface.DeleteFileListener;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.presenter.CollectFilePresenter;
import com.quarolor.webdav.presenter.CollectFileView;
import com.quarolor.webdav.presenter.DeletePhpPresenter;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.quarolor.webdav.view.DeletePhpImgView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 图片查看器
 */
public class ImageActivity extends FragmentActivity implements View.OnClickListener,CollectFileView,DeletePhpImgView {
    private static final String TAG = ImageActivity.class.getSimpleName();
    private ImageViewPager viewPager;
    /**
     * Static, and assigned by reference in newIntent, so the caller's list object is the one this
     * activity reads, reorders by removal in deleteSuccess and updates in setPrimaryItem.
     */
    private static List<MediaFile> mList=null;
    private final static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 101;
    private Handler mHandler;
    /**
     * Message codes for mHandler: HIDDEN_SEEKBAR hides both bars and SHOW_SEEKBAR shows them;
     * despite the names they drive the operation bars.
     */
    public final static int HIDDEN_SEEKBAR = 0x000001;
    public final static int SHOW_SEEKBAR = 0x000002;
    public final static String URL = "URL";
    /**
     * Pool of four page views filled by initData and handed out by getCurPosImageview for every
     * position except 0.
     */
    private List<LoadImageView> datas;
    /**
     * Page view kept apart from the pool for position 0 only.
     */
    private LoadImageView loadImageView_0;
    private FrameLayout topOperationRelative;
    private LinearLayout back;
    private ProgressDialog deleteDialog;
    private View homeViewFrame;
    /**
     * True while the bars are visible; dealTouchEvent flips it and the handler sets it on each
     * show or hide message.
     */
    private boolean mPlayerPanelShow = false;
    private TextView pictureNameTxt;
    private TextView pictureNumTxt;
    /**
     * This is the index into mList used by every action; it is set only in setPrimaryItem, to the
     * page on screen.
     */
    private int selectedPosition;
    private int fromIndex = 0;
    private LinearLayout bottomLinear;    //底部的item
    private LinearLayout downLoadLinear;      //下载按钮
    private LinearLayout sharedLinear;   //分享按钮
    private LinearLayout deleteLinear;   //删除按钮
    private LinearLayout collectLinear;   //收藏按钮
    private ImageView collectIconImg;        //收藏按钮icon

    private FilesMasterUtils mFileMasterUtils;
    private static ImageCallBackListener mImageCallBackListener;
    /**
     * Static and replaced wholesale by onCollectSuccess with the list the server returns, so
     * isCurrentPicCollected always checks the latest known collect state.
     */
    private static List<CollectDetail> mCollectDetails;
    private ProgressDialog collectProgressDialog;

    /**
     * Starting index after initCurrentPosition, and after a delete the index that was selected,
     * which deleteSuccess reopens the pager at.
     */
    private int mCurrentPosition;
    /**
     * Last file recorded as recent; setPrimaryItem compares by object identity so repeated calls
     * for the same page record it once.
     */
    private MediaFile mRecentRecordedFile;
    /**
     * Source of the list; it decides which bottom buttons setBottomLinearStatus shows, which
     * delete route the confirm button takes, and whether delete and collect results post a refresh
     * event.
     */
    private static ImageTypeFromEnum mImageTypeFromEnum;

    /**
     * Static fields outlive the activity, so a later call overwrites the list and listener for any
     * instance still open; only the path survives in the Intent itself.
     */
    public static Intent newIntent(Context packageContext, String path, List<MediaFile> list,ImageTypeFromEnum imageTypeFromEnum,ImageCallBackListener imageCallBackListener,List<CollectDetail> collectDeatils){
        Intent intent = new Intent(packageContext, ImageActivity.class);
        intent.putExtra(URL,path);
        mList = list;
        mCollectDetails = collectDeatils;
        mImageTypeFromEnum = imageTypeFromEnum;
        mImageCallBackListener = imageCallBackListener;
        return intent;
    }

    /**
     * Replaced with a new instance in deleteSuccess whenever the pages must be rebuilt rather than
     * just recounted.
     */
    private ViewPagerAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_image2);
        mFileMasterUtils = new FilesMasterUtils(ImageActivity.this);

        // Any failure during setup, such as a null list or a missing URL extra, is caught and
        // shown as a toast, and the activity is then closed.
        try{
            datas = new ArrayList<>();
            loadImageView_0 = new LoadImageView(ImageActivity.this);
            EventBus.getDefault().register(this);
            initView();
            initData();
            LogUtils.i(TAG, "current position :" + initCurrentPosition());
            adapter = new ViewPagerAdapter();
            viewPager.setAdapter(adapter);
            // initCurrentPosition must run before the next two lines because it sets
            // mCurrentPosition, which they read. fromIndex takes the same value.
            viewPager.setCurrentItem(fromIndex = initCurrentPosition());
            pictureNumTxt.setText((mCurrentPosition+1)+"/"+mList.size());
            pictureNameTxt.setText(mList.get(mCurrentPosition).getName());
        }catch(Exception e){
            e.printStackTrace();
            LogUtils.i(TAG,"image activity :"+e.getMessage());
            Toast.makeText(this,"无法预览图片，请稍后再试...",Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Binds the views, wires every click to onClick, builds the bar handler and schedules the
     * first auto-hide.
     */
    private void initView() {
        homeViewFrame = (View) findViewById(R.id.homeViewFrame);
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
        // ViewPager raises any limit below 1 to 1, so the pages on each side of the current one
        // stay alive; with at most three live pages, position % 4 never hands one pool view to two
        // live pages.
        viewPager.setOffscreenPageLimit(0);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        collectLinear = (LinearLayout) findViewById(R.id.collectLinear);
        collectLinear.setOnClickListener(this);

        collectIconImg = (ImageView)findViewById(R.id.collectIconImg);

        /** 控制顶部和底部操作栏的显示与隐藏 */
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

        // Hides the bars five seconds after start unless something else hides them first.
        Message msg = new Message();
        msg.what = HIDDEN_SEEKBAR;
        mHandler.sendMessageDelayed(msg, 5000);

        // Applies the source-specific bottom bar state before the first page is shown.
        setBottomLinearStatus();

    }

    /**
     * Linear scan of mList for the entry whose path equals the URL extra; for example, a URL equal
     * to the path of item 2 returns 2 and stores it in mCurrentPosition.
     */
    private int initCurrentPosition(){
        int currentPositon = 0;
        for(int i=0;i<mList.size();i++){
            // The match is exact on the whole path string. If nothing matches, the viewer opens
            // at index 0.
            if(getIntent().getStringExtra(URL).equals(mList.get(i).getPath())){
                currentPositon = i;
                break;
            }
        }
        mCurrentPosition = currentPositon;
        return  currentPositon;
    }

    private void initData() {
        // This creates four reusable page views, as many as the pager can hold at once while it
        // settles; getCurPosImageview indexes them with position % 4, so the count must stay 4.
        for (int i = 0; i < 4 ; i++) {
            datas.add(new LoadImageView(ImageActivity.this));
        }
    }

    /**
     * Unregistering before super stops event deliveries to a dying activity; the posted
     * ClearGlideEventBus is left to its subscribers.
     */
    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ClearGlideEventBus(false));
        super.onDestroy();
    }

    /**
     * Dispatches by view id; each action works on the image at selectedPosition.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back){
            finish();
        }else if(v.getId()==R.id.homeViewFrame){
            dealTouchEvent();
        }else if(v.getId()==R.id.downLoadLinear){
            // When storage permissions are missing, checkPermission starts the request and returns
            // false, and onRequestPermissionsResult does not resume the download, so the user must
            // tap again after granting.
            if (checkPermission()) {
                mFileMasterUtils.downloadFiles(getCurrentInfo(),null);
            }
        }else if(v.getId()==R.id.sharedLinear){
            mFileMasterUtils.shareFiles(getCurrentInfo(),null);
        }else if(v.getId()==R.id.deleteLinear){
            // Confirmation dialog; nothing is deleted until the right button is pressed.
            final UDiskTextViewDialog uDiskTextViewDialog = new UDiskTextViewDialog(this, 2);
            uDiskTextViewDialog.setContent("确定要删除所选的文件？");
            uDiskTextViewDialog.setTitleContent("提示");
            uDiskTextViewDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface v, int which) {
                    uDiskTextViewDialog.dismiss();
                }
            });
            uDiskTextViewDialog.setRightBtn(getResources().getString(com.quarolor.utils.R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface v, int which) {


                    // Album folder deletes go through DeletePhpPresenter with the folder name; the
                    // outcome returns through onDeletePhping, onDeletePhpError and
                    // onDeletePhpSuccess.
                    if (mImageTypeFromEnum == ImageTypeFromEnum.NEW_FOLDER) {//相册主页删除
                        DeletePhpPresenter deletePhpPresenter = new DeletePhpPresenter(ImageActivity.this);
                        List<String> imgPathList = new ArrayList<String>();
                        imgPathList.add(getCurrentInfo().getPath());
                        deletePhpPresenter.deleteNewFolder(LoginManger.getUserID(), GlobalApplication.mCurrentConnectDevice.getSerial(), "photo", "delpic", imgPathList,
                                mList.get(selectedPosition).getFolderName(), "", "", "", ImageTypeFromEnum.NEW_FOLDER);
                    } else if (mImageTypeFromEnum == ImageTypeFromEnum.PEOPLE_FACE) {
                        DeletePhpPresenter deletePhpPresenter = new DeletePhpPresenter(ImageActivity.this);
                        List<String> imgPathList = new ArrayList<String>();
                        imgPathList.add(getCurrentInfo().getPath());
                        deletePhpPresenter.deleteNewFolder(LoginManger.getUserID(), GlobalApplication.mCurrentConnectDevice.getSerial(), "picture", "delete", imgPathList,
                                "", mList.get(selectedPosition).getPid(), "", mList.get(selectedPosition).getPic_id(), ImageTypeFromEnum.PEOPLE_FACE);
                    } else if (mImageTypeFromEnum == ImageTypeFromEnum.SCENE_FACE) {
                        DeletePhpPresenter deletePhpPresenter = new DeletePhpPresenter(ImageActivity.this);
                        List<String> imgPathList = new ArrayList<String>();
                        imgPathList.add(getCurrentInfo().getPath());
                        deletePhpPresenter.deleteNewFolder(LoginManger.getUserID(), GlobalApplication.mCurrentConnectDevice.getSerial(), "picture", "delete", imgPathList,
                                "", "", mList.get(selectedPosition).getScene(), mList.get(selectedPosition).getPic_id(), ImageTypeFromEnum.SCENE_FACE);
                    } else {
                        // All other sources delete through FilesMasterUtils, whose listener
                        // reports the result; the progress dialog is shown after the call starts
                        // and both callbacks dismiss it if it is showing.
                        mFileMasterUtils.deleteFiles(getCurrentInfo(), new DeleteFileListener() {
                            @Override
                            public void deleteComplete() {
                                Toast.makeText(ImageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                if (mImageTypeFromEnum == ImageTypeFromEnum.FILETYPE) {
                                    // For FILETYPE the removed path is also kept in the global
                                    // delete list.
                                    GlobalApplication.deleteLists.add(getCurrentInfo().getPath());
                                }
                                if (deleteDialog != null && deleteDialog.isShowing()) {
                                    deleteDialog.dismiss();
                                }
                                // getCurrentInfo is read again here, so the path is that of
                                // whatever item selectedPosition points at when the callback runs.
                                deleteSuccess(getCurrentInfo().getPath());
                            }

                            @Override
                            public void deleteError(String code) {
                                if (deleteDialog != null && deleteDialog.isShowing()) {
                                    deleteDialog.dismiss();
                                }
                                Toast.makeText(ImageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        deleteDialog = ProgressDialog.show(ImageActivity.this, null, "正在删除...");
                    }


                }
            });
            uDiskTextViewDialog.show();

        }else if(v.getId()==R.id.collectLinear){
            // The icon is flipped before the server answers; onCollectError restores it from
            // mCollectDetails and onCollectSuccess sets it from the returned list.
            if(isCurrentPicCollected()){
                collectIconImg.setImageResource(R.mipmap.un_collect_icon_black);
                CollectFilePresenter collectFilePresenter=new CollectFilePresenter(ImageActivity.this);
                collectFilePresenter.collect(GlobalApplication.mCurrentConnectDevice.getSerial(), mList.get(selectedPosition),"cancel");
            }else{
                collectIconImg.setImageResource(R.mipmap.collect_icon_black);
                CollectFilePresenter collectFilePresenter=new CollectFilePresenter(ImageActivity.this);
                collectFilePresenter.collect(GlobalApplication.mCurrentConnectDevice.getSerial(), mList.get(selectedPosition),"save");
            }
        }
    }

    /**
     * Returns a FileInfo whose methods read mList.get(selectedPosition) on every call rather than
     * copying values, so a page change or list edit alters what an existing instance reports.
     * Flags and times are fixed: never a directory, not readable, writable or existing, with null
     * times and suffix.
     */
    private FileInfo getCurrentInfo() {
        FileInfo fileInfo = new FileInfo() {
            @Override
            public String getName() {
                return mList.get(selectedPosition).getName();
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
            public Calendar createTime() {
                return null;
            }

            @Override
            public Calendar lastModified() {
                return null;
            }

            @Override
            public long size() {
                // A size of zero or less is reported as 10, so callers never receive a
                // non-positive size.
                if(mList.get(selectedPosition).getSize()<=0){
                    return 10;
                }
                return mList.get(selectedPosition).getSize();
            }

            @Override
            public String suffix() {
                return null;
            }

            @Override
            public FileCategory category() {
                return FileCategory.IMAGE;
            }

            @Override
            public String getPath() {
                // Returns only the path part of the stored string; a plain "/dir/pic.jpg" comes
                // back unchanged, and a full URI loses its scheme, host and query.
                String wholePath = mList.get(selectedPosition).getPath();
                Uri uri = Uri.parse(wholePath);
                LogUtils.i(TAG,"path :"+uri.getPath());
                return uri.getPath();
            }

            @Override
            public String getParent() {
                // Parent of the path part; for "/dir/pic.jpg" this is "/dir", and a bare file name
                // gives null.
                String wholePath = mList.get(selectedPosition).getPath();
                Uri uri = Uri.parse(wholePath);
                File file = new File(uri.getPath());
                LogUtils.i(TAG,"path :"+uri.getPath()+" parent :"+file.getParent());
                return file.getParent();
            }

            // Same value as getPath: the path part, not the whole stored URI.
            @Override
            public String getUri() {
                String wholePath = mList.get(selectedPosition).getPath();
                Uri uri = Uri.parse(wholePath);
                LogUtils.i(TAG,"path :"+uri.getPath());
                return uri.getPath();
            }
        };
        LogUtils.i(TAG,"image activity :"+fileInfo.toString());

        return fileInfo;
    }

    /**
     * Each call toggles the bars; showing them schedules another hide in five seconds without
     * removing earlier hide messages, so an older timer can hide them sooner.
     */
    private void dealTouchEvent(){
        mPlayerPanelShow = !mPlayerPanelShow;
        LogUtils.i(TAG, "deal touch event :" + mPlayerPanelShow);
        if (mPlayerPanelShow) {
            topOperationRelative.setVisibility(View.VISIBLE);
            setBottomLinearStatus();
            Message msg = new Message();
            msg.what = HIDDEN_SEEKBAR;
            mHandler.sendMessageDelayed(msg,5000);
        } else {
            topOperationRelative.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计*/
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**友盟统计*/
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void resetFlg(int position){
        fromIndex = position;
    }

    private void removeBitResource(int position,int fromIndex){
        if(datas!=null && datas.size()>0){
            for(int i=0;i<datas.size();i++){
            }
        }
    }


    /**
     * Pages are pooled LoadImageView objects keyed by position, and the count follows mList, so
     * removing an item changes the count on the next notify or adapter swap.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The path is set as the view's tag before loading, and the thumbnail path goes along
            // with it.
            String url = mList.get(position).getPath();

            LoadImageView imageview = getCurPosImageview(position);
            container.addView(imageview);
            imageview.setTag(url);
            imageview.load(url, mList.get(position).getThumbPath());

            // Both messages carry the page view as obj so destroyItem can cancel exactly this
            // page's pair; the zero delay still queues the show until the current pass finishes.
            Message msg = new Message();
            msg.what = SHOW_SEEKBAR;
            msg.obj = imageview;
            mHandler.sendMessageDelayed(msg,0);
            Message msg2 = new Message();
            msg2.what = HIDDEN_SEEKBAR;
            msg2.obj = imageview;
            mHandler.sendMessageDelayed(msg2,5000);

            return imageview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Looks the view up again by position instead of using object; this gives the same
            // pooled view because the pool mapping does not change between instantiate and
            // destroy.
            container.removeView(getCurPosImageview(position));
            getCurPosImageview(position).recycle();
            Log.i(TAG, "摧毁某一项目   "+position);
            // Cancels any pending Glide request on the page's photo view.
            Glide.clear(((LoadImageView) object).getPhotoView());
            // This removes only this page's pending show and hide messages; auto-hide timers
            // scheduled by other pages stay.
            mHandler.removeMessages(HIDDEN_SEEKBAR, object);
            mHandler.removeMessages(SHOW_SEEKBAR, object);

        }

        /**
         * The default returns POSITION_UNCHANGED, so notifyDataSetChanged only updates the count
         * and keeps existing pages; deleteSuccess installs a new adapter when the visible page
         * itself must change.
         */
        @Override
        public int getItemPosition(Object object) {
            LogUtils.i(TAG,"adapter :"+super.getItemPosition(object));
            return super.getItemPosition(object);

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            LogUtils.i(TAG,"set primary item :"+position);
            // instantiateItem also runs for neighbouring pages; the page on screen is the one
            // delete, share, download and collect act on.
            selectedPosition = position;
            // Records the page as recent only when a different file becomes primary, since the
            // pager calls this method many times for the same page.
            if (mList.get(position) != mRecentRecordedFile) {
                mRecentRecordedFile = mList.get(position);
                // The modify time is set before the recent-db event is posted, while the file type
                // and time are set afterwards, on the same object the event carries.
                mList.get(position).setLastModify(System.currentTimeMillis());
                EventBus.getDefault().post(new InsertToRecentDbEventBus(false,mList.get(position)));
                mList.get(position).setFileType(5);
                mList.get(position).setTime(System.currentTimeMillis());
                GlobalApplication.updateRecentFile(mList.get(position));
            }
            // The counter is one-based: position 2 of a 10-item list shows "3/10".
            pictureNumTxt.setText((position+1)+"/"+mList.size());
            pictureNameTxt.setText(mList.get(position).getName());
            // Keeps the collect icon in step with the page that just became current.
            if(isCurrentPicCollected()){
                collectIconImg.setImageResource(R.mipmap.collect_icon_black);
            }else{
                collectIconImg.setImageResource(R.mipmap.un_collect_icon_black);
            }
            super.setPrimaryItem(container, position, object);
        }

        private LoadImageView getCurPosImageview(int position) {
            // Position 0 always gets its own view. Every other position takes one of the four views
            // in datas by position % 4: 5 maps to datas.get(1), and 4 maps to datas.get(0).
            if (position == 0) // 防止重复索引0和2
                return loadImageView_0;
            return datas.get(position % 4);
        }

    }

    /**
     * Tap events posted on the bus toggle the bars the same way a tap on the frame does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickPictureEventBus clickPictureEventBus) {
        dealTouchEvent();
    }

    /**
     * This only queries whether the selected image appears in mCollectDetails. It
     * returns false when the list is null or empty.
     */
    private boolean isCurrentPicCollected(){
        // Matches by substring, so a stored collect path "/dir/pic.jpg" also matches a list path
        // carrying a scheme and host in front of it; the loop checks every detail rather than
        // stopping at the first hit.
        boolean flag = false;
        if(mCollectDetails!=null && mCollectDetails.size()>0){
            for(int i=0;i<mCollectDetails.size();i++){
                CollectDetail detail = mCollectDetails.get(i);
                if(mList.get(selectedPosition).getPath().contains(detail.getPath())){
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * CLOUDDISKFROM hides the whole bar; PEOPLE_FACE, SCENE_FACE and COLLECT hide only delete; the
     * other listed sources show all four. Any other value, including null, leaves the visibility
     * as it was.
     */
    private void setBottomLinearStatus(){
        if(mImageTypeFromEnum==ImageTypeFromEnum.DMFROM){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.WEBDAVFROM){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.DOWNORUPLOADFROM){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.RECENTRECORDFROM){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.CLOUDDISKFROM){
            bottomLinear.setVisibility(View.GONE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.FILETYPE){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.OUT_FILE_TYPE){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.PEOPLE_FACE){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.GONE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.SCENE_FACE){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.GONE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.SEARCH_RESULT){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }else if(mImageTypeFromEnum==ImageTypeFromEnum.COLLECT){
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.GONE);
            collectLinear.setVisibility(View.VISIBLE);
        } else if (mImageTypeFromEnum == ImageTypeFromEnum.NEW_FOLDER) {
            bottomLinear.setVisibility(View.VISIBLE);
            downLoadLinear.setVisibility(View.VISIBLE);
            sharedLinear.setVisibility(View.VISIBLE);
            deleteLinear.setVisibility(View.VISIBLE);
            collectLinear.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Removes the list entry whose path part equals deletePath and repositions the pager. The
     * recent-file entry is removed first, by the raw path of the selected item, while it is still
     * in the list.
     */
    public void deleteSuccess(String deletePath) {
        GlobalApplication.getInstance().removeImgRecentFile(mList.get(selectedPosition).getPath());

        LogUtils.i(TAG,"delete path :"+deletePath);
        //删除成功
        int deleteIndex = -1;
        if (mList != null && mList.size() > 0) {
            for(int i = 0;i<mList.size();i++){
                String path = mList.get(i).getPath();
                Uri uri = Uri.parse(path);
                path = uri.getPath();
                path = path.substring(0,path.length());
                LogUtils.i(TAG,"path :"+path);
                // The comparison is exact and only the first match is removed, so duplicate
                // paths lose one entry per delete.
                if(path.equals(deletePath)){
                    deleteIndex = i;
                    mList.remove(deleteIndex);
                    break;
                }
            }

            // Keeps the old selection so the pager can reopen at the same index after a rebuild.
            mCurrentPosition = selectedPosition;
            LogUtils.i(TAG,"delete index :"+deleteIndex+"  select :"+selectedPosition);
            if(deleteIndex!=-1){
                if(mList!=null && mList.size()==0){
                    Toast.makeText(ImageActivity.this, "没有更多图片了", Toast.LENGTH_SHORT).show();
                    // When the list is emptied the activity stays open with "0/0" and the pager
                    // gets a fresh, empty adapter.
                    pictureNumTxt.setText("0/0");
                    adapter = new ViewPagerAdapter();
                    viewPager.setAdapter(adapter);
                } else {
                    // Handles deletion of the last item; for example 5 items with index 4 deleted
                    // leave size 4, so the pager is rebuilt at item 0.
                    if(mList.size()==deleteIndex){
                        adapter = new ViewPagerAdapter();
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(0);
                    }
                    // When the visible page is the one removed, the pager is rebuilt at the old
                    // index, now holding the next item: delete index 2 of 5 and it reopens at 2 on
                    // the former item 3. After a last-item delete, setCurrentItem(4) on 4 items is
                    // clamped by ViewPager to 3.
                    if(selectedPosition==deleteIndex){
                        adapter = new ViewPagerAdapter();
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(mCurrentPosition);
                    }else{
                        pictureNumTxt.setText((selectedPosition)+"/"+mList.size());
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }
        // Sources listed here get a RefreshPhotoAlbumDataEventBus so their album views can reload
        // after a delete.
        if (mImageTypeFromEnum == ImageTypeFromEnum.NEW_FOLDER || mImageTypeFromEnum == ImageTypeFromEnum.PEOPLE_FACE || mImageTypeFromEnum == ImageTypeFromEnum.SCENE_FACE || mImageTypeFromEnum == ImageTypeFromEnum.COLLECT || mImageTypeFromEnum == ImageTypeFromEnum.FILETYPE) {
            EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());
        }
    }

    /**
     * Makes the four action buttons clickable or not according to the event's success flag;
     * visibility is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageViewIsSuccessEventBus event) {
        LogUtils.i(TAG," is success :"+event.ismIsSuccess());
        if(event.ismIsSuccess()){
            downLoadLinear.setClickable(true);
            sharedLinear.setClickable(true);
            deleteLinear.setClickable(true);
            collectLinear.setClickable(true);
        }else{
            downLoadLinear.setClickable(false);
            sharedLinear.setClickable(false);
            deleteLinear.setClickable(false);
            collectLinear.setClickable(false);
        }
    }

    /**
     * Presenter delete callbacks share deleteDialog with the FilesMasterUtils path and dismiss it
     * only if it is showing.
     */
    @Override
    public void onDeletePhping() {
        deleteDialog = ProgressDialog.show(this, null, "正在删除...");
    }

    @Override
    public void onDeletePhpError(String code) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        // The presenter's error code is shown to the user as the toast text.
        Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeletePhpSuccess() {

        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        // getCurrentInfo is read at callback time, so the path is that of the item then at
        // selectedPosition.
        deleteSuccess(getCurrentInfo().getPath());

    }

    @Override
    public void onCollecting() {
        // Dismissed by whichever of onCollectError or onCollectSuccess runs.
        collectProgressDialog=ProgressDialog.show(ImageActivity.this,null,"正在操作...");
    }

    @Override
    public void onCollectError(String desc) {
        if(collectProgressDialog !=null && collectProgressDialog.isShowing()){
            collectProgressDialog.dismiss();
        }
        Toast.makeText(ImageActivity.this,desc,Toast.LENGTH_SHORT).show();
        // On any error the icon goes back to the state the collect details still hold.
        if (collectIconImg != null) {
            collectIconImg.setImageResource(isCurrentPicCollected() ? R.mipmap.collect_icon_black : R.mipmap.un_collect_icon_black);
        }
    }

    @Override
    public void onCollectSuccess(CollectData collectData) {
        if(collectProgressDialog !=null && collectProgressDialog.isShowing()){
            collectProgressDialog.dismiss();
        }

        // The returned data is stored globally, and its detail list replaces mCollectDetails, so
        // the icon and later checks reflect the server's state.
        GlobalApplication.collectData = collectData;
        mCollectDetails = collectData.getData();

        if(isCurrentPicCollected()){
            collectIconImg.setImageResource(R.mipmap.collect_icon_black);
            Toast.makeText(ImageActivity.this,"已收藏", Toast.LENGTH_SHORT).show();
        }else{
            collectIconImg.setImageResource(R.mipmap.un_collect_icon_black);
            Toast.makeText(ImageActivity.this,"已取消收藏", Toast.LENGTH_SHORT).show();
        }
        if (mImageTypeFromEnum == ImageTypeFromEnum.NEW_FOLDER || mImageTypeFromEnum == ImageTypeFromEnum.PEOPLE_FACE || mImageTypeFromEnum == ImageTypeFromEnum.SCENE_FACE || mImageTypeFromEnum == ImageTypeFromEnum.COLLECT || mImageTypeFromEnum == ImageTypeFromEnum.FILETYPE) {
            EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());
        }
    }

    /**
     * Returns true only when neither storage permission is denied; otherwise it requests just the
     * denied ones under REQUEST_CODE_SOME_FEATURES_PERMISSIONS and returns false.
     */
    private boolean checkPermission() {
        boolean checkResult = true;
        List<String> permissions = PermissionManager.PermissionV4.getDeniedPermissions(ImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissions != null && permissions.size() > 0) {
            ActivityCompat.requestPermissions(ImageActivity.this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            checkResult = false;
        } else {
            checkResult = true;
        }

        return checkResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                boolean isAllGranted = true;
                // Any single denial marks the request as not fully granted; a full grant returns
                // with no further action.
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    return ;
                } else {
                    // Only the read permission decides whether to explain and ask again in-app or
                    // to send the user to system settings.
                    boolean isOneShown = ActivityCompat.shouldShowRequestPermissionRationale(ImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (isOneShown) { // 需要向用户说明后再次申请权限
                        showMessageOKCancel("您需要允许通讯录和存储权限申请,否则可能导致通讯录备份无法正常使用 ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ImageActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                            }
                        });
                    } else { // 引导用户去应用设置页开启权限
                        showMessageGoSetting("您需要允许下面的权限申请,否则可能导致应用无法正常使用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system app-details settings page for this package,
                                // where the user can grant the permissions by hand.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);

                                Toast.makeText(ImageActivity.this, "请设置相关权限", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                return;
            }
        }
    }
    /**
     * Non-cancelable, so the user must choose; the cancel button only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(ImageActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(com.quarolor.utils.R.string.confirm), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Same shape as showMessageOKCancel, but the positive button leads to system settings through
     * okListener.
     */
    private void showMessageGoSetting(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(ImageActivity.this)
                .setMessage(message)
                .setPositiveButton("去设置", okListener)
                .setNegativeButton(getResources().getString(com.quarolor.utils.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
