/*
 * Lists music, video or other files for upload, chosen by the intent_file_type extra (0 music, 1
 * video, anything else generic), and sends the selected ones to the current target path. onCreate
 * binds the views, creates UploadFilePresenter, attaches this view, reads the extras, and then
 * asks the presenter to load. The presenter calls back to show the loading, empty or list states,
 * set the title from the selection count, change the path, show toasts, start other screens or
 * close this one. Item taps, select-all, path choice and the upload button are all forwarded to
 * the presenter, which holds the selection state.
 */
package com.quarolor.quarolor.upload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.upload.adapter.UploadFileAdapter;
import com.quarolor.quarolor.upload.callback.UploadFileView;
import com.quarolor.quarolor.upload.presenter.UploadFilePresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.LogUtils;

import java.util.List;

/**
 * 上传文件 音乐 视频 公共界面
 */
public class UploadFileActivity extends BaseActivity implements UploadFileView, AdapterView.OnItemClickListener {
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.tv_title_location)
    TextView tv_title_location;
    @BindView(R.id.action_edit)
    TextView action_edit;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.llyt_date_pic_upload_to)
    LinearLayout llyt_date_pic_upload_to;
    @BindView(R.id.rlyt_date_pic_upload_to)
    LinearLayout rlyt_date_pic_upload_to;
    @BindView(R.id.text_path)
    TextView text_path;
    @BindView(R.id.btn_date_pic_upload)
    Button btn_date_pic_upload;
    @BindView(R.id.loading)
    View data_loading;
    @BindView(R.id.data_empty)
    View data_empty;
    /** 上传文件的类型 */
    private int mFileType;
    /** 当前访问的路径 */
    private String mCurPath;
    private UploadFilePresenter mPresenter;
    private UploadFileAdapter mAdapter;
    /** 底部弹出的动画 */
    private Animation AnimHide;
    private Animation AnimShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("UploadFileActivity", "UploadFileActivity oncreate");
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_upload_file);
        initViewListener();
        // mFileType is set only inside initViewListener, so that call must come first.
        mPresenter.loadData(mFileType);
    }

    private void initViewListener() {
        // Binds the views first, because everything below uses them.
        ButterKnife.bind(this);
        mPresenter = new UploadFilePresenter(this);
        mPresenter.attachView(this);
        mIntent = getIntent();
        mCurPath = mIntent.getStringExtra("intent_current_path");
        mFileType = mIntent.getIntExtra("intent_file_type", -1);
        mAdapter = new UploadFileAdapter(this);
        LinearLayout footView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.file_browse_footview, null);
        // The footer is not selectable and sits after all items, so item positions still match the
        // adapter's data. It is added before setAdapter, which older Android versions require.
        list.addFooterView(footView, null, false);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        initAnimation();
        // Shows the starting path. A null path leaves the text and mCurPath unchanged.
        updataPathText(mCurPath);
        switch (mFileType) {
            case 0:
                tv_title_location.setText("上传音乐");
                break;
            case 1:
                tv_title_location.setText("上传视频");
                break;
            default:
                tv_title_location.setText("上传文件");
                break;
        }
    }

    private void initAnimation() {
        AnimHide = AnimationUtils.loadAnimation(this, R.anim.buttom_slide_hide_bar_hide);
        AnimShow = AnimationUtils.loadAnimation(this, R.anim.buttom_slide_hide_bar_show);
    }

    @OnClick({R.id.titlebar_left, R.id.action_edit, R.id.rlyt_date_pic_upload_to, R.id.btn_date_pic_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.action_edit:
                // Toggles first, then reads the new status. CHECK_ALL relabels the button cancel,
                // NO_SELECT_ALL relabels it 全选, and any other value leaves it as is.
                mPresenter.switchAllCheckStates();
                if (mPresenter != null && (mPresenter.getmCheckStatus() == UploadFilePresenter.CHECK_ALL)) {
                    action_edit.setText(getResources().getString(R.string.cancel));
                } else if (mPresenter != null && (mPresenter.getmCheckStatus() == UploadFilePresenter.NO_SELECT_ALL)) {
                    action_edit.setText("全选");
                }
                break;
            case R.id.rlyt_date_pic_upload_to:
                mPresenter.choiceUploadPath();
                break;
            case R.id.btn_date_pic_upload:
                // Uploads to mCurPath, which updataPathText replaces whenever the presenter
                // reports a new non-null path.
                mPresenter.uploadSelects(mCurPath);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        list.setVisibility(View.GONE);
        data_empty.setVisibility(View.GONE);
        data_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        data_loading.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        data_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void updataListView(List<IBigFile> list) {
        // A null list only redraws the adapter's current data, and the loading, empty and list
        // visibility stays as it was.
        if (list == null) {
            mAdapter.notifyDataSetChanged();
        } else {
            data_empty.setVisibility(View.GONE);
            data_loading.setVisibility(View.GONE);
            this.list.setVisibility(View.VISIBLE);
            mAdapter.refreshData(list);
        }
    }

    @Override
    public void updataTitleText(int count) {
        // With zero selected, the title goes back to the type's title and the bottom bar hides.
        // Otherwise the title shows the count, so 3 gives 已选中3项, and the bar is shown.
        if (count == 0) {
            switch (mFileType) {
                case 0:
                    tv_title_location.setText("上传音乐");
                    break;
                case 1:
                    tv_title_location.setText("上传视频");
                    break;
                default:
                    tv_title_location.setText("上传文件");
                    break;
            }
            hideBottomUploadLayout();
        } else {
            tv_title_location.setText("已选中" + count + "项");
            showBottomUploadLayout();
        }
    }

    @Override
    public void toOtherActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void updataPathText(String path) {
        // A null path is ignored, so the last known path stays in use for uploads.
        if (path != null) {
            mCurPath = path;
            text_path.setText(path);
        }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter keeps the selection. Taps on the footer are excluded because it was added
        // as not selectable.
        mPresenter.addOrRemoveSelect(position);
    }

    /** hide the bottom upload to menu */
    public void hideBottomUploadLayout() {
        // Starts the hide animation and sets GONE in the same step. This runs on every zero count,
        // even when the bar is already hidden.
        llyt_date_pic_upload_to.startAnimation(AnimHide);
        llyt_date_pic_upload_to.setVisibility(View.GONE);
    }

    /** show the bottom upload to menu */
    public void showBottomUploadLayout() {
        // The visibility check stops repeated calls, one per selection change, from replaying the
        // show animation.
        if (llyt_date_pic_upload_to.getVisibility() != View.VISIBLE) {
            llyt_date_pic_upload_to.setVisibility(View.VISIBLE);
            llyt_date_pic_upload_to.startAnimation(AnimShow);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.i("UploadFileActivity", "UploadFileActivity ondestory");
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
