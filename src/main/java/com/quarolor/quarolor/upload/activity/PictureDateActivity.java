/*
 * Screen for picking pictures grouped under sticky headers and uploading the selection to a chosen
 * path. The presenter loads the pictures for a bucket id and drives this screen back through the
 * PictureDateView callbacks. Those callbacks cover the loading, empty and filled list states, the
 * selected count, the bottom upload bar and the current upload path. Taps on select-all, the
 * upload button and the path row, along with each selection change in the adapter, all go to the
 * presenter, which decides what happens next.
 */
package com.quarolor.quarolor.upload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.main.view.FileActionView;
import com.quarolor.quarolor.upload.adapter.DatePictrueAdapter;
import com.quarolor.quarolor.upload.callback.OnSelectChangeListener;
import com.quarolor.quarolor.upload.callback.PictureDateView;
import com.quarolor.quarolor.upload.model.ImageFolder;
import com.quarolor.quarolor.upload.presenter.PictureDatePresenter;
import com.quarolor.quarolor.upload.stickylistview.StickyListHeadersListView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.util.List;

public class PictureDateActivity extends BaseActivity implements PictureDateView, FileActionView.OnClickListener
        , View.OnClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener
        , StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, View.OnTouchListener, OnSelectChangeListener {

    private final String TAG = PictureDateActivity.class.getSimpleName();

    private PictureDatePresenter mPresenter;

    @BindView(R.id.title_bar)
    FileActionView title_bar;

    @BindView(R.id.list)
    StickyListHeadersListView stickyList;
    @BindView(R.id.text_path)
    TextView text_path;
    @BindView(R.id.btn_date_pic_upload)
    Button btn_date_pic_upload;
    @BindView(R.id.loading)
    View data_loading;
    @BindView(R.id.data_empty)
    View data_empty;
    @BindView(R.id.llyt_date_pic_upload_to)
    LinearLayout llyt_date_pic_upload_to;
    @BindView(R.id.rlyt_date_pic_upload_to)
    LinearLayout rlyt_date_pic_upload_to;

    /**
     * Upload destination shown in text_path. It starts from the intent extra, updataPathText
     * replaces it, and the upload button sends it.
     */
    private String mCurPath;

    private DatePictrueAdapter mAdapter;
    private long mBucketId = -1;//目录id(综合的数据时为-1)
    private Animation AnimShow;
    private Animation AnimHide;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the application's activity list; onDestroy removes it again, so
        // the two calls must stay paired.
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_picture_date);
        mPresenter = new PictureDatePresenter(this);
        mPresenter.attachView(this);
        // Views are bound only here, after setContentView, so initViewListener, which uses them,
        // must run after this line.
        ButterKnife.bind(this);

        initViewListener();
        // Runs after initViewListener has read the bucket id from the intent, so the intent's
        // value is loaded, or -1 when the extra is absent, not the field's initial value.
        mPresenter.loadData(mBucketId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //listview 设置不聚焦
        if(stickyList != null) {
            stickyList.setFocusable(false);
        }
        LogUtils.i(TAG, "PictureDateActivity: onResume()");

    }

    private void initViewListener() {
        initStickyListView();
        initAnimation();
        mIntent = getIntent();
        // May be null; the path text then stays as the layout defines it.
        mCurPath = mIntent.getStringExtra("intent_current_path");
        mBucketId = mIntent.getLongExtra("intent_bucket_id", -1);
        title_bar.setTitleText(getString(R.string.DM_Navigation_Upload_Pictures));
        title_bar.setState(FileActionView.STATE.SEL_ALL);
        title_bar.attachClickListener(this);
        title_bar.setBackIconClickListener(new FileActionView.OnBackIconClickListener() {
            @Override
            public void onClick(View v) {
                PictureDateActivity.this.finish();
            }
        });
        if (mCurPath != null) {
            text_path.setText(mCurPath);
        }
        rlyt_date_pic_upload_to.setOnClickListener(this);
        btn_date_pic_upload.setOnClickListener(this);
    }

    private void initAnimation() {
        AnimHide = AnimationUtils.loadAnimation(this, R.anim.buttom_slide_hide_bar_hide);
        AnimShow = AnimationUtils.loadAnimation(this, R.anim.buttom_slide_hide_bar_show);
    }

    private void initStickyListView() {
        LinearLayout footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.file_browse_footview, null);
        stickyList.addFooterView(footView);
        stickyList.setOnStickyHeaderChangedListener(this);//添加监听头部发生改变
        stickyList.setOnStickyHeaderOffsetChangedListener(this);//添加监听头部偏移发生变化
        stickyList.setEmptyView(data_empty);//设置没数据时显示的View
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);//头部效果是否粘性，值为true时

        // Selection changes in this adapter come back through OnSelectChange, which is registered
        // at the end of this method.
        mAdapter = new DatePictrueAdapter(this);
        stickyList.setAdapter(mAdapter);
        stickyList.setOnTouchListener(this);
        stickyList.setFastScrollEnabled(false);//禁用快速滚动
        mAdapter.setOnSelectChangeListener(this);

    }

    @Override
    public void OnClick(FileActionView.STATE actionId) {
        LogUtils.i(TAG, "全选按钮的onClick");
        // The presenter updates the selection state for the given action, and the adapter is
        // redrawn afterwards so the rows reflect it.
        mPresenter.switchSelectAllStates(actionId);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        LogUtils.i(TAG, "正常事件的onCLick");
        switch (v.getId()) {
            case R.id.btn_date_pic_upload:
                // Sends the current mCurPath, which updataPathText may have changed since the
                // screen opened.
                mPresenter.uploadSelects(mCurPath);
                break;
            case R.id.rlyt_date_pic_upload_to:
                mPresenter.choiceUploadPath();
                break;
        }
    }


    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Removes this listener from the list on its first touch and returns true, so only that
        // first event is consumed and later touches reach the list normally.
        v.setOnTouchListener(null);
        return true;
    }

    @Override
    public void OnSelectChange() {
        mPresenter.onPicSelectChange();
    }

    @Override
    public void toOtherActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showDataLoading() {
        // Each of the three state methods sets all four areas so that exactly one of loading,
        // empty or list is visible, with the bottom bar hidden.
        data_empty.setVisibility(View.GONE);
        data_loading.setVisibility(View.VISIBLE);
        stickyList.setVisibility(View.GONE);
        llyt_date_pic_upload_to.setVisibility(View.GONE);
    }

    @Override
    public void showDataEmpty() {
        data_loading.setVisibility(View.GONE);
        stickyList.setVisibility(View.GONE);
        llyt_date_pic_upload_to.setVisibility(View.GONE);
        data_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void updataListview(List<ImageFolder> result) {
        data_empty.setVisibility(View.GONE);
        data_loading.setVisibility(View.GONE);
        stickyList.setVisibility(View.VISIBLE);
        llyt_date_pic_upload_to.setVisibility(View.GONE);
        // Replaces the adapter's content with the new folders; the bar hidden above reappears only
        // when the presenter calls showBottomUploadLayout.
        mAdapter.refresh(result);
    }

    @Override
    public void updataSelectNumber(int count) {
        // With nothing selected, the fixed title and button texts come back. Otherwise the count,
        // turned into a string, fills both format resources; for example, a count of 3 inserts "3"
        // into each.
        if (count == 0) {
            title_bar.setTitleText("上传图片");
            btn_date_pic_upload.setText("上传");
        } else {
            title_bar.setTitleText(String.format(getString(R.string.DM_Navigation_Upload_Num), "" + count));
            btn_date_pic_upload.setText(String.format(getString(R.string.DM_upload), "" + count));
        }
    }

    @Override
    public void hideBottomUploadLayout() {
        // Hides the bar unconditionally, unlike the show method below, which checks the current
        // visibility first.
        llyt_date_pic_upload_to.startAnimation(AnimHide);
        llyt_date_pic_upload_to.setVisibility(View.GONE);
    }

    @Override
    public void showBottomUploadLayout() {
        // This check keeps repeated calls from restarting the show animation while the bar is
        // already visible.
        if (llyt_date_pic_upload_to.getVisibility() != View.VISIBLE) {
            llyt_date_pic_upload_to.setVisibility(View.VISIBLE);
            llyt_date_pic_upload_to.startAnimation(AnimShow);
        }
    }

    @Override
    public void updataPathText(String path) {
        // Stored so that the next upload tap sends this path.
        mCurPath = path;
        text_path.setText(path);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishPager() {
         finish();
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
