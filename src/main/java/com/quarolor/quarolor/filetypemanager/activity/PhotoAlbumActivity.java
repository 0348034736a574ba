/*
 * Shows the photo album home for the connected device: category tiles with counts and cover
 * thumbnails, plus a two-column grid of user albums. On resume it first renders any album JSON
 * stored for the device serial, then calls initData. initData asks GetDeviceInfoPresenter for
 * device info; the success callback either asks the user about picture recognition
 * (MotifyFaceStatusPresenter, whose callbacks both reload) or goes straight to getFaceData, which
 * feeds GetDataPicturePresenter results into onGetDataSuccess or onGetDataError. The adapter
 * toggles edit mode through switchMode, and mIsEdit then decides whether the new-folder area
 * creates albums or deletes the checked ones. An EventBus event, registered in onCreate and
 * unregistered in onDestroy, re-renders from the stored JSON.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.aiconnect.view.IUdiskEntryView;
import com.quarolor.quarolor.filetypemanager.adapter.FullyGridLayoutManager;
import com.quarolor.quarolor.filetypemanager.adapter.UserAlbumAdapter;
import com.quarolor.quarolor.filetypemanager.bean.php.AlbumHomeBean;
import com.quarolor.quarolor.filetypemanager.callback.IBrowserPictureView;
import com.quarolor.quarolor.filetypemanager.presenter.GetDataPicturePresenter;
import com.quarolor.quarolor.filetypemanager.presenter.MotifyFaceStatusPresenter;
import com.quarolor.quarolor.filetypemanager.presenter.NewAlbumPresenter;
import com.quarolor.quarolor.filetypemanager.view.MotifyFaceStatusView;
import com.quarolor.quarolor.filetypemanager.view.NewAlbumView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumActivityEventBus;
import com.quarolor.utils.utils.DialogUtils;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interface of each presenter it creates, so loading, success and error
 * reports arrive directly in the methods below. The adapter reports edit-mode changes through
 * switchMode.
 */
public class PhotoAlbumActivity extends AppCompatActivity implements View.OnClickListener, IUdiskEntryView,
        IBrowserPictureView, MotifyFaceStatusView, NewAlbumView, UserAlbumAdapter.SwitchEditModeListener {
    private final String TAG = PhotoAlbumActivity.class.getSimpleName();
    /**
     * PIC and STORY are the two values passed to showWhichStatus; any value other than PIC selects
     * the story layout.
     */
    private static final int PIC = 1;
    private static final int STORY = 2;
    private LinearLayout back;
    private TextView titleTipText;  //标题
    private RelativeLayout searchPicRelative;   //搜索图片区域
    private RelativeLayout newFloderRelative; //新建相册区域
    private LinearLayout pictureLinear; //图片分类
    private TextView pictureCountTxt;   //全部相册数量
    private ScrollView scrollView;
    private LinearLayout collectLinear; //收藏
    private LinearLayout peopleLinear;  //人物分类
    private LinearLayout sceneLinear;   //场景分类
    private View storyMainLinear;   //故事相册区域
    private LinearLayout picLinear; //简单相册
    private ImageView picTipImage;  //小图标
    private TextView picTipText;    //简单相册
    private LinearLayout storyLinear;   //故事相册
    private ImageView storyTipImage;    //小图标
    private TextView storyTipText;  //故事相册
    private TextView peopleCountTxt;    //人物分类数量
    private ImageView iv_people;    //人物
    private TextView sceneCountTxt; //场景分类数量
    private ImageView iv_scence;     //场景
    private ImageView tv_new_folder;    //创建相册按钮
    private TextView collectCount;  //收藏数量文本
    private ImageView collectIcon; //收藏图片显示区域
    private ImageView iv_pic_store; //图片存储区域区域
    /**
     * Screen density, read once in onCreate, turns the 73dp thumbnail size in loadImage into
     * pixels; at density 3.0 the override is 219 by 219 pixels.
     */
    private float density;
    private int mStatus = PIC;
    private GetDeviceInfoPresenter getDeviceInfoPresenter;
    private ProgressDialog getDeviceInfoDialog;
    private GetDataPicturePresenter getDataPicturePresenter;
    /**
     * The last bean rendered by onGetDataSuccess, handed unchanged to the people and scene
     * screens; it stays null until the first successful render.
     */
    private AlbumHomeBean allPictureData; //所有图片数据
    private ProgressDialog getFaceDataDialog;
    private MotifyFaceStatusPresenter motifyFaceStatusPresenter;
    private ProgressDialog motifyFaceStatusDialog;
    private ProgressDialog deleteAlbumsDialog;
    private NewAlbumPresenter newAlbumPresenter;
    private ProgressDialog newAlbumDialog;
    private RecyclerView rlv_user_album;
    private ImageView collectTipImg;
    private UserAlbumAdapter mAdapter;
    /**
     * Changed only in switchMode; read by the new-folder click handler and by onBackPressed.
     */
    private boolean mIsEdit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with the application list and with EventBus is undone in onDestroy; without
        // the EventBus unregister the bus would keep delivering events to a destroyed activity.
        GlobalApplication.addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_photo_album);
        density = getResources().getDisplayMetrics().density;
        initView();
        // The presenters are created after initView because their callbacks write to the views it
        // looks up.
        getDeviceInfoPresenter = new GetDeviceInfoPresenter(this, this);
        newAlbumPresenter = new NewAlbumPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图片");
        MobclickAgent.onResume(this);
        // Without a connected device nothing is loaded on resume and the screen keeps whatever it
        // showed before.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // The stored album JSON is keyed by device serial; an empty value means nothing has
            // been stored for this device yet, so only the network path runs.
            if (TextUtils.isEmpty(LoginManger.getPhotoAlbumData(GlobalApplication.mCurrentConnectDevice.getSerial()))) {
                LogUtils.i(TAG, "init data ");
                initData();
            } else {
                LogUtils.i(TAG, "local data ");
                try {
                    // Cached data is rendered first so the screen is filled at once, then initData
                    // refreshes it from the device. If parsing or rendering throws, only the
                    // refresh runs.
                    AlbumHomeBean bean = new Gson().fromJson(LoginManger.getPhotoAlbumData(GlobalApplication.mCurrentConnectDevice.getSerial()), AlbumHomeBean.class);
                    onGetDataSuccess(bean);
                    initData();
                } catch (Exception e) {
                    LogUtils.i(TAG, "local data gson exception ");
                    initData();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume so the analytics page start and end
        // pair up.
        MobclickAgent.onPageEnd("图片");
        MobclickAgent.onPause(this);
    }

    //初始化控件
    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);

        titleTipText = (TextView) findViewById(R.id.titleTipText);
        searchPicRelative = (RelativeLayout) findViewById(R.id.searchPicRelative);
        newFloderRelative = (RelativeLayout) findViewById(R.id.newFloderRelative);
        pictureCountTxt = (TextView) findViewById(R.id.pictureCountTxt);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        pictureLinear = (LinearLayout) findViewById(R.id.pictureLinear);
        collectLinear = (LinearLayout) findViewById(R.id.collectLinear);
        peopleLinear = (LinearLayout) findViewById(R.id.peopleLinear);
        sceneLinear = (LinearLayout) findViewById(R.id.sceneLinear);
        storyMainLinear = findViewById(R.id.storyMainLinear);
        collectTipImg = (ImageView) findViewById(R.id.collectTipImg);
        collectIcon = (ImageView) findViewById(R.id.collectIcon);
        peopleCountTxt = (TextView) findViewById(R.id.peopleCountTxt);
        sceneCountTxt = (TextView) findViewById(R.id.sceneCountTxt);
        collectCount = (TextView) findViewById(R.id.collectCount);
        picLinear = (LinearLayout) findViewById(R.id.picLinear);
        picTipImage = (ImageView) findViewById(R.id.picTipImage);
        picTipText = (TextView) findViewById(R.id.picTipText);
        storyLinear = (LinearLayout) findViewById(R.id.storyLinear);
        storyTipImage = (ImageView) findViewById(R.id.storyTipImage);
        storyTipText = (TextView) findViewById(R.id.storyTipText);
        rlv_user_album = (RecyclerView) findViewById(R.id.rlv_user_album);
        iv_people = (ImageView) findViewById(R.id.iv_people);
        iv_scence = (ImageView) findViewById(R.id.iv_scence);
        iv_pic_store = (ImageView) findViewById(R.id.iv_pic_store);
        tv_new_folder = (ImageView) findViewById(R.id.tv_new_folder);
        initRecyclerView();

        pictureLinear.setOnClickListener(this);
        back.setOnClickListener(this);
        searchPicRelative.setOnClickListener(this);
        newFloderRelative.setOnClickListener(this);
        collectLinear.setOnClickListener(this);
        peopleLinear.setOnClickListener(this);
        sceneLinear.setOnClickListener(this);
        picLinear.setOnClickListener(this);
        storyLinear.setOnClickListener(this);
        // The screen always opens in plain album mode.
        showWhichStatus(PIC);
    }

    private void initRecyclerView() {
        mAdapter = new UserAlbumAdapter(this);
        // Two columns. Nested scrolling is turned off so the grid scrolls together with the outer
        // ScrollView instead of on its own.
        rlv_user_album.setLayoutManager(new FullyGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        rlv_user_album.setAdapter(mAdapter);
        rlv_user_album.setNestedScrollingEnabled(false);
        // The adapter reports edit-mode changes to switchMode through this listener.
        mAdapter.setSwtichEditModeListener(this);
    }

    private void initData() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // Starts the load chain: the presenter replies through onGettingDeviceInfo, then
            // onGettingDeviceInfoScuuess or onGettingDeviceInfoError.
            getDeviceInfoPresenter.onGetDeviceInfo(GlobalApplication.mCurrentConnectDevice.getSerial());
        } else {
            Toast.makeText(PhotoAlbumActivity.this, "无法获取数据，请保证设备已经连接", Toast.LENGTH_SHORT).show();
        }
        // The collect tip stays hidden until onGetDataSuccess shows it again.
        collectTipImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.back:
                finish();
                break;
            //收藏
            case R.id.collectLinear:
                startActivity(MyCollectActivity.newIntent(this));
                break;
            //搜索图片
            case R.id.searchPicRelative:
                startActivity(new Intent(this, SearchPicActivity.class));
                break;
            //编辑模式下删除选中相册，否则新建相册
            case R.id.newFloderRelative:
                // In edit mode the same area deletes the albums checked in the adapter. A
                // successful delete calls getFaceData, which also leaves edit mode.
                if (mIsEdit) {
                    newAlbumPresenter.deleteCheckedAlbums(mAdapter.getCheckItems());
                } else {
                    newPhotoAlbum();
                }
                break;
            //图片类型
            case R.id.pictureLinear:
                startActivity(new Intent(this, PictureUdiskTypeActivity.class));
                break;
            ///人物
            case R.id.peopleLinear:
                // Passes allPictureData as it stands, which is null if no data has been rendered
                // yet.
                startActivity(LookPictureOnStepActivity.newIntent(this, LookPictureOnStepActivity.PEOPLE, allPictureData));
                break;
            //场景
            case R.id.sceneLinear:
                startActivity(LookPictureOnStepActivity.newIntent(this, LookPictureOnStepActivity.SCNCE, allPictureData));
                break;
            case R.id.picLinear://切换简单相册
                showWhichStatus(PIC);
                break;
            case R.id.storyLinear://切换故事相册
                showWhichStatus(STORY);
                break;
            default:
                break;
        }
    }

    //新建相册
    private void newPhotoAlbum() {
        DialogUtils.showNewPhotoAlbum(PhotoAlbumActivity.this, new DialogUtils.NewFolderDialogOnclickListener() {
            @Override
            public void onClick(String name) {
                // The dialog's name goes to the presenter unchanged, and the result comes back
                // through the onNewAlbum callbacks.
                createPhotoAlbum(name);
            }
        });
    }

    private void createPhotoAlbum(String name) {
        newAlbumPresenter.newAlbum(name);
    }

    //切换状态 mStatus=1普通相册  mStatus=2故事文件
    private void showWhichStatus(int mStatus) {
        if (mStatus == PIC) {
            titleTipText.setText(getResources().getString(R.string.picture));
            scrollView.setVisibility(View.VISIBLE);
            storyMainLinear.setVisibility(View.GONE);
            picTipImage.setImageResource(R.mipmap.xiangbu_selevted);
            picTipText.setTextColor(getResources().getColor(R.color.main_blue_color));
            storyTipImage.setImageResource(R.mipmap.story_un_selected);
            storyTipText.setTextColor(getResources().getColor(R.color.DM_sub_title_text_color));
        } else {
            // The title text is the same in both modes.
            titleTipText.setText(getResources().getString(R.string.picture));
            scrollView.setVisibility(View.GONE);
            storyMainLinear.setVisibility(View.VISIBLE);
            picTipImage.setImageResource(R.mipmap.xiangbu_un_selected);
            picTipText.setTextColor(getResources().getColor(R.color.DM_sub_title_text_color));
            storyTipImage.setImageResource(R.mipmap.story_selected);
            storyTipText.setTextColor(getResources().getColor(R.color.main_blue_color));
        }
    }

    @Override
    public void onGettingDeviceInfo() {
        // An older dialog is dismissed before a new one is shown, so repeated requests do not
        // stack dialogs.
        if (getDeviceInfoDialog != null && getDeviceInfoDialog.isShowing()) {
            getDeviceInfoDialog.dismiss();
        }
        getDeviceInfoDialog = ProgressDialog.show(this, null, "正在加载...");
        // Cancelable, so the user can close the dialog; the request itself is not cancelled by
        // this.
        getDeviceInfoDialog.setCancelable(true);
    }

    @Override
    public void onGettingDeviceInfoError(String desc) {
        // An error only closes the dialog; no message is shown and any cached content stays on
        // screen.
        if (getDeviceInfoDialog != null) {
            if (getDeviceInfoDialog.isShowing()) {
                getDeviceInfoDialog.dismiss();
            }
        }
    }

    @Override
    public void onGettingDeviceInfoScuuess(IBigDeviceDetail deviceDetail) {
        if (getDeviceInfoDialog != null) {
            if (getDeviceInfoDialog.isShowing()) {
                getDeviceInfoDialog.dismiss();
            }
        }
        // Only the value 0 triggers the permission prompt; any other value fetches the album data
        // at once.
        if (deviceDetail.getIsface() == 0) {//没开启智能识别图片功能的时候
            //新建对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\"iBIG OS\"想访问您的照片");
            builder.setMessage("\"iBIG OS\"需要拥有您的照片访问权限才能运行图片识别分类");
            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//拒绝使用智能图片识别
                    // Refusing sends status 2 and agreeing sends status 1, both for the serial
                    // from LoginManger.getConnectDeviceInfo. Either outcome ends in getFaceData,
                    // because onMotifyError and onMotifySuccess both call it.
                    motifyFaceStatusPresenter = new MotifyFaceStatusPresenter(PhotoAlbumActivity.this);
                    motifyFaceStatusPresenter.motifyFaceStatus(LoginManger.getConnectDeviceInfo().getSerial(), 2);
                }
            }).setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//同意使用智能图片识别
                    motifyFaceStatusPresenter = new MotifyFaceStatusPresenter(PhotoAlbumActivity.this);
                    motifyFaceStatusPresenter.motifyFaceStatus(LoginManger.getConnectDeviceInfo().getSerial(), 1);
                }
            }).create().show();
        } else {//已开启智能识别
            getFaceData();
        }
    }

    //获取相册数据
    private void getFaceData() {
        // Leaves edit mode before every fetch, so after a reload the new-folder area creates
        // albums again.
        switchMode(false);
        // A fresh presenter is built for each fetch and given the device serial and the user
        // token.
        getDataPicturePresenter = new GetDataPicturePresenter(this);
        if (GlobalApplication.mCurrentConnectDevice != null) {
            getDataPicturePresenter.onGettDataPicture(GlobalApplication.mCurrentConnectDevice.getSerial(), LoginManger.getUserToken());
        } else {
            Toast.makeText(PhotoAlbumActivity.this, "无法获取数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGettingData() {
        // Does not attach a dialog to an activity that is already closing.
        if (!isFinishing()) {
            if (getFaceDataDialog != null && getFaceDataDialog.isShowing()) {
                getFaceDataDialog.dismiss();
            }
            getFaceDataDialog = ProgressDialog.show(this, null, "正在加载数据...");
            getFaceDataDialog.setCancelable(true);
        }
    }

    @Override
    public void onGetDataError(String desc) {
        LogUtils.i(TAG, "on get error ");
        if (getFaceDataDialog != null) {
            if (getFaceDataDialog.isShowing()) {
                getFaceDataDialog.dismiss();
            }
        }
        // On error the category tiles become INVISIBLE, which keeps their layout space, while the
        // album grid becomes GONE and collapses.
        peopleLinear.setVisibility(View.INVISIBLE);
        sceneLinear.setVisibility(View.INVISIBLE);
        collectLinear.setVisibility(View.INVISIBLE);
        collectTipImg.setVisibility(View.GONE);
        rlv_user_album.setVisibility(View.GONE);
    }

    @Override
    public void onGetDataSuccess(AlbumHomeBean info) {
        LogUtils.i(TAG, "on get success");
        if (getFaceDataDialog != null) {
            if (getFaceDataDialog.isShowing()) {
                getFaceDataDialog.dismiss();
            }
        }
        // Stored before any rendering, so the people and scene screens receive this bean even if a
        // later step throws.
        allPictureData = info;
        peopleLinear.setVisibility(View.VISIBLE);
        sceneLinear.setVisibility(View.VISIBLE);
        collectLinear.setVisibility(View.VISIBLE);
        rlv_user_album.setVisibility(View.VISIBLE);
        // The picture list is read by position: entry 0 feeds the all-album tile, 1 the collect
        // tile, 2 people and 3 scene. Each read sits in its own try, so a short list only zeroes
        // the missing labels. With three entries, get(3) throws and the scene count shows "(0)"
        // while the others fill in.
        try {
            peopleCountTxt.setText("(" + info.getData().getPicture().get(2).getCount() + ")");
        } catch (Exception e) {
            peopleCountTxt.setText("(0)");
            e.printStackTrace();
        }
        try {
            sceneCountTxt.setText("(" + info.getData().getPicture().get(3).getCount() + ")");

        } catch (Exception e) {
            sceneCountTxt.setText("(0)");
            e.printStackTrace();
        }
        try {
            // The collect count is shown against a fixed 100, for example "(12/100)". The fallback
            // "(0)" has no "/100" part.
            collectCount.setText("(" + info.getData().getPicture().get(1).getCount() + "/100)");

        } catch (Exception e) {
            collectCount.setText("(0)");
            e.printStackTrace();
        }

        try {
            // The cover is the first path in the entry's cover list; an empty list shows the
            // transparent drawable instead.
            if (info.getData().getPicture().get(0) != null && info.getData().getPicture().get(0).getCover().size() > 0) {
                loadImage(info.getData().getPicture().get(0).getCover().get(0), iv_pic_store);
            } else {
                iv_pic_store.setImageResource(R.drawable.transparent);
            }
            // The count is set after the image, so if get(0) throws, the label keeps its previous
            // text.
            pictureCountTxt.setText("(" + info.getData().getPicture().get(0).getCount() + ")");
        } catch (Exception e) {
            e.printStackTrace();
            iv_pic_store.setImageResource(R.drawable.transparent);
        }
        try {
            if (info.getData().getPicture().get(1) != null && info.getData().getPicture().get(1).getCover().size() > 0) {
                //加载图片
                String path = info.getData().getPicture().get(1).getCover().get(0);
                loadImage(path, collectIcon);
                // The collect tip becomes visible in every branch once data has arrived, whether
                // or not a cover exists.
                collectTipImg.setVisibility(View.VISIBLE);
            } else {
                collectTipImg.setVisibility(View.VISIBLE);
                collectIcon.setImageResource(R.drawable.transparent);
            }
        } catch (Exception e) {
            collectTipImg.setVisibility(View.VISIBLE);
            e.printStackTrace();
            collectIcon.setImageResource(R.drawable.transparent);
        }
        try {
            if (info.getData().getPicture().get(2) != null && info.getData().getPicture().get(2).getCover().size() > 0) {
                loadImage(info.getData().getPicture().get(2).getCover().get(0), iv_people);
            } else {
                // The fallback also makes the image visible again, so the tile shows an empty
                // transparent picture.
                iv_people.setVisibility(View.VISIBLE);
                iv_people.setImageResource(R.drawable.transparent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            iv_people.setVisibility(View.VISIBLE);
            iv_people.setImageResource(R.drawable.transparent);
        }
        try {
            if (info.getData().getPicture().get(3) != null && info.getData().getPicture().get(3).getCover().size() > 0) {
                loadImage(info.getData().getPicture().get(3).getCover().get(0), iv_scence);
            } else {
                iv_scence.setVisibility(View.VISIBLE);
                iv_scence.setImageResource(R.drawable.transparent);
            }
        } catch (Exception e) {
            iv_scence.setVisibility(View.VISIBLE);
            iv_scence.setImageResource(R.drawable.transparent);
            e.printStackTrace();
        }
        // This call is outside any try, so a null data object here throws to the caller. onResume
        // and onRefreshUIEventBus catch that and fall back to initData.
        mAdapter.refresh(info.getData().getPhoto());
    }

    /**
     * Loads one cover into the view from the device's current HTTP host. A thumbnail from the
     * .thumb folder shows first, then the full image, center-cropped to a 73dp square. After a
     * load that did not come from the memory cache, the bitmap is copied into the application's
     * thumbnail store under the same name as the thumbnail file.
     */
    private void loadImage(String path, ImageView imageView) {
        LogUtils.i(TAG, "load image :" + path);
        String uri = Utils.getCurrentUrl();
        // With no current host the method does nothing, and the view keeps its previous image.
        if (!TextUtils.isEmpty(uri)) {
            LogUtils.i("DATA", "222 uri :" + uri);
            String data = "http://" + uri + FileInfoUtils.encodeUri(path);
            LogUtils.i(TAG, "data  :" + data);
            DrawableRequestBuilder<?> requestBuilder;
            try {
                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                // The thumbnail name is the MD5Utils.Bit32 value of the lower-cased serial joined
                // to the path, plus the path's suffix. Serial "AB12" and path "/p/a.jpg" hash
                // "ab12/p/a.jpg" and add ".jpg".
                String md5Path = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                String thumbPath = "http://" + uri + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(md5Path);
                LogUtils.i(TAG, "thumb path :" + thumbPath);
                requestBuilder = Glide.with(this).load(thumbPath).dontAnimate();
            } catch (Exception e) {
                LogUtils.i(TAG, "thumb :" + e.getMessage());
                requestBuilder = Glide.with(this).load(R.mipmap.filemanager_photo_fail);
            }
            Glide.with(this)
                    .load(data)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .centerCrop()
                    .thumbnail(requestBuilder)
                    .override((int) (73 * density), (int) (73 * density))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            LogUtils.i(TAG, "on exception : target :" + target);
                            // Returning false lets Glide go on with its default error handling for
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            LogUtils.i(TAG, "on resource ready " + isFromMemoryCache + "  " + isFromMemoryCache);
                            // Runs only for a resource that was not served from the memory cache,
                            // so a bitmap already in memory is not copied again.
                            if (!isFromMemoryCache && !isFromMemoryCache) {
                                LogUtils.i(TAG, "on resource ready :" + isFromMemoryCache + "  " + isFirstResource);
                                try {
                                    Bitmap bitmap;
                                    // A GIF gives its first frame. Any other resource is cast to
                                    // GlideBitmapDrawable; a different type throws and is caught
                                    // below.
                                    if (resource instanceof GifDrawable) {
                                        bitmap = ((GifDrawable) resource).getFirstFrame();
                                    } else {
                                        bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                                    }
                                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                    String saveName = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);

                                    // Stores a separate RGB_565 immutable copy under the same MD5
                                    // name that thumbPath uses, so Glide can still recycle its own
                                    // bitmap.
                                    GlobalApplication.addThumbBitmap(saveName, bitmap.copy(Bitmap.Config.RGB_565, false));
                                } catch (Exception e) {
                                    LogUtils.i(TAG, "md5 exception :" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            // Returning false lets Glide still place the resource into the view.
                            return false;
                        }
                    }).into(imageView);
        }
    }

    @Override
    public void onMotifying() {
        // Unlike the other loading dialogs, this one is neither cancelable nor checked for an
        // older instance.
        motifyFaceStatusDialog = ProgressDialog.show(this, null, "正在操作...");
    }

    @Override
    public void onMotifyError(String desc) {
        if (motifyFaceStatusDialog != null) {
            if (motifyFaceStatusDialog.isShowing()) {
                motifyFaceStatusDialog.dismiss();
            }
        }
        // Both failure and success reload the data, so the screen fills either way after the user
        // answers the prompt.
        getFaceData();
    }

    @Override
    public void onMotifySuccess() {
        if (motifyFaceStatusDialog != null) {
            if (motifyFaceStatusDialog.isShowing()) {
                motifyFaceStatusDialog.dismiss();
            }
        }
        getFaceData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the activity during teardown.
        EventBus.getDefault().unregister(this);
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Album list results from this interface are not used on this screen.
     */
    @Override
    public void onGetAlbumSuccess(List<List<FileInfo>> list) {

    }

    @Override
    public void onGetAlbumError(String msg) {

    }

    @Override
    public void onNewAlbumLoading() {
        // The dialog is stored so that the success and error callbacks can close it.
        newAlbumDialog = ProgressDialog.show(this, null, "正在新建相簿");
        newAlbumDialog.show();
    }

    @Override
    public void onNewAlbumSuccess() {
        newAlbumDialog.dismiss();
        Toast.makeText(this, "新建相簿成功", Toast.LENGTH_SHORT).show();
        // Reloads so the new album appears in the grid.
        getFaceData();
    }

    @Override
    public void onNewAlbumError(String result) {
        newAlbumDialog.dismiss();
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(PhotoAlbumActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteingCheckedAlbums() {
        deleteAlbumsDialog = ProgressDialog.show(this, null, "正在删除相册，请稍候");
    }

    @Override
    public void onDeleteAlbumError(String msg) {
        if (deleteAlbumsDialog != null && deleteAlbumsDialog.isShowing()) {
            deleteAlbumsDialog.dismiss();
        }
        showToast(msg);
    }

    @Override
    public void onDeleteAlbumSuccess() {
        if (deleteAlbumsDialog != null && deleteAlbumsDialog.isShowing()) {
            deleteAlbumsDialog.dismiss();
        }
        // The reload also resets edit mode through getFaceData.
        getFaceData();
    }

    @Override
    public void switchMode(boolean isEdit) {
        mIsEdit = isEdit;
        if (isEdit) {
            tv_new_folder.setImageResource(R.drawable.delete_new_album);
        } else {
            tv_new_folder.setImageResource(R.drawable.add_new_album);
        }
        if (mAdapter != null) {
            mAdapter.setmMode(UserAlbumAdapter.MODE_NORMAL);
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsEdit) {
            // In edit mode, Back asks the adapter to change its mode instead of closing the
            // screen.
            mAdapter.switchEditMode(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. It re-renders from the
     * stored JSON without a network call; any parse or render exception falls back to a full
     * initData load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUIEventBus(RefreshPhotoAlbumActivityEventBus eventBus) {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            LogUtils.i(TAG, "local data ");
            try {
                AlbumHomeBean bean = new Gson().fromJson(LoginManger.getPhotoAlbumData(GlobalApplication.mCurrentConnectDevice.getSerial()), AlbumHomeBean.class);
                onGetDataSuccess(bean);
            } catch (Exception e) {
                LogUtils.i(TAG, "local data gson exception ");
                initData();
            }
        }
    }
}
