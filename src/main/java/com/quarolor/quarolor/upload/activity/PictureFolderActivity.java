/*
 * Shows the device's picture folders as a grid, with each image sized to half of the screen width
 * left after spacing, and opens a per-folder screen when one is tapped. onCreate builds the views
 * and a PictureFolderPresenter, then asks the presenter to load. The presenter reports back
 * through the PictureFolderView callbacks, which switch between the loading view, the empty view
 * and the grid. Loaded MediaFolder items are kept in mGroupDatas. A tap reads the folder at that
 * position and passes its parent hash and the current path on to PictureDateActivity.
 */
package com.quarolor.quarolor.upload.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.main.adapter.FolderPictureAdapter;
import com.quarolor.quarolor.main.bean.CommonAsync;
import com.quarolor.quarolor.main.bean.MediaFolder;
import com.quarolor.quarolor.main.view.FileActionView;
import com.quarolor.quarolor.upload.presenter.PictureFolderPresenter;
import com.quarolor.quarolor.upload.view.PictureFolderView;
import com.quarolor.utils.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片文件夹列表界面
 *
 * @Instructions 主要处理Grid的动态加载数据
 */
public class PictureFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener, PictureFolderView {
    public static final int OUT_NET_CONNECT = 1;
    public static final int OTHER_CONNECT = 0;
    public static final String CONNECT_TYPE = "CONNECT_TYPE";
    private PictureFolderPresenter mPresenter;
    private GridView grid;
    /**
     * Folders received from the presenter. The same list is handed to the adapter at construction,
     * and onItemClick reads the tapped folder from it by grid position.
     */
    private ArrayList<MediaFolder> mGroupDatas = new ArrayList<>();
    /**
     * Image width in pixels, computed once in initViews from the window width.
     */
    private int imageRLWIdth;
    private FolderPictureAdapter mFolderPictureAdapter;
    /**
     * Set to true while the grid is touched or flung, and back to false once it comes to rest.
     */
    boolean imageloaderPaused = false;
    /** 初始的访问目录 */
    private String mCurPath;
    private Intent mIntent;
    private ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    private CommonAsync mCommonAsync;
    /** 数据空 */
    private View data_empty;
    /** 数据加载 */
    private View data_loading;
    private FileActionView title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_picture_folder);
        initViews();
        // initViews must run first, because it creates mPresenter and attaches this view to it.
        mPresenter.loadData();
    }

    private void initViews() {
        mIntent = getIntent();
        if (null != mIntent) {
            // Path forwarded unchanged to PictureDateActivity. It stays null when the extra is
            // absent.
            mCurPath = mIntent.getStringExtra("intent_current_path");
        }
        mPresenter = new PictureFolderPresenter(this);
        mPresenter.attachView(this);
        // Computed before the adapter is built, because the adapter takes the width in its
        // constructor.
        imageRLWIdth = getImageRLWidth(getWindowWidth());
        grid = (GridView) findViewById(R.id.grid);
        data_empty = findViewById(R.id.data_empty);
        data_loading = findViewById(R.id.data_loading);
        mFolderPictureAdapter = new FolderPictureAdapter(this, mGroupDatas, imageRLWIdth);
        grid.setAdapter(mFolderPictureAdapter);
        grid.setOnItemClickListener(this);
        grid.setOnScrollListener(new PicScrollListener());
        title_bar = (FileActionView) findViewById(R.id.title_bar);
        title_bar.showEditBtn(false);
        title_bar.setTitleText(getString(R.string.DM_Navigation_Upload_Pictures));
        title_bar.setBackIconClickListener(new FileActionView.OnBackIconClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @Description:根据屏幕宽度计算图片宽度大小*
     */
    public int getImageRLWidth(int screenWith) {
        // Takes 38 dp of horizontal spacing off the width and halves the rest. On a 1080 px screen
        // at density 3.0, 38 dp is 114 px, so each image is (1080 - 114) / 2 = 483 px.
        return (screenWith - dip2px(this, 38)) / 2;
    }

    private int getWindowWidth() {
        DisplayMetrics dpy = new DisplayMetrics();
        // Fills dpy from the default display, so widthPixels is that display's full pixel width.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpy);
        int width = dpy.widthPixels;
        return width;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 10 dp at density 1.75 is 17.5, and 17.5 + 0.5 casts to 18.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void showDataLoading() {
        data_loading.setVisibility(View.VISIBLE);
        data_empty.setVisibility(View.GONE);
        grid.setVisibility(View.GONE);
    }

    @Override
    public void updataGridView(List<MediaFolder> result) {
        // Appends the result so that onItemClick can index the new folders; the same result is
        // then passed to the adapter's refreshData.
        mGroupDatas.addAll(result);
        data_loading.setVisibility(View.GONE);
        data_empty.setVisibility(View.GONE);
        grid.setVisibility(View.VISIBLE);
        mFolderPictureAdapter.refreshData(result);
    }

    @Override
    public void showDataEmpty() {
        data_loading.setVisibility(View.GONE);
        data_empty.setVisibility(View.VISIBLE);
        grid.setVisibility(View.GONE);
    }

    /**
     * Keeps imageloaderPaused in step with the grid's scroll state. Touch scroll and fling set it,
     * idle clears it, and onScroll does nothing.
     */
    private class PicScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                    if (!imageloaderPaused) {
                        imageloaderPaused = true;
                    }

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                    if (!imageloaderPaused) {
                        imageloaderPaused = true;
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (imageloaderPaused) {
                        imageloaderPaused = false;
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(this, PictureDateActivity.class);
        // The grid position indexes mGroupDatas directly to pick the tapped folder's parent hash.
        mIntent.putExtra("intent_bucket_id", mGroupDatas.get(position).getParentHash());
        mIntent.putExtra("intent_current_path", mCurPath);
        startActivity(mIntent);
    }
}
