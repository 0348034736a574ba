/*
 * Lets the user browse local folders, pick files and start their upload, as the View half of
 * RemoteUploadFileContract. onCreate binds the views through ButterKnife and prepares the list and
 * listeners. It then creates the presenter, attaches this view and asks it to load data. From then
 * on the presenter drives the screen through showLoading, showEmpty, updataListView,
 * updataPathView and the upload-bar callbacks. List taps, the back key, the upload button and a
 * chosen destination path are all forwarded back to it.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.adapter.RemoteUploadFileAdapter;
import com.quarolor.quarolor.aiconnect.presenter.RemoteUploadFileContract;
import com.quarolor.quarolor.aiconnect.presenter.RemoteUploadFilePresenter;
import com.quarolor.quarolor.upload.callback.LocalDirCallbackView;
import com.quarolor.quarolor.upload.eventbus.IsRootDirEventBus;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.view.FolderSelector;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RemoteUploadFileActivity extends AppCompatActivity implements RemoteUploadFileContract.View, LocalDirCallbackView, FolderSelector.ItemOnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @BindView(R.id.et_navigate)
    FolderSelector mPathView;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.titlebar_left)
    ImageView titlebarLeft;
    @BindView(R.id.tv_title_location)
    TextView tvTitleLocation;
    @BindView(R.id.action_edit)
    TextView actionEdit;
    @BindView(R.id.data_empty)
    View data_empty;
    @BindView(R.id.data_loading)
    View data_loading;
    @BindView(R.id.btn_date_pic_upload)
    Button btnDatePicUpload;
    @BindView(R.id.rlyt_date_pic_upload_to)
    LinearLayout rlytDatePicUploadTo;

    /**
     * Created in onCreate before any callback; onBackPressed and the click handlers use it without
     * a null check.
     */
    private RemoteUploadFilePresenter mPresenter;

    private RemoteUploadFileAdapter mAdapter;
    private String[] mFolderArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_upload_file);
        // Must run right after setContentView so the @BindView fields are set before initView and
        // initListView use them.
        ButterKnife.bind(this);
        initView();
        initListView();
        initListener();
        // Listeners are set before the presenter exists, but they only use mPresenter on user
        // events. loadData comes last so every view it updates is already bound.
        mPresenter = new RemoteUploadFilePresenter(this);
        mPresenter.attachView(this);
        mPresenter.loadData();
    }

    private void initView() {
        tvTitleLocation.setText("选择要上传的文件");
        actionEdit.setVisibility(View.GONE);
    }

    private void initListener() {
        mPathView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initListView() {
        mAdapter = new RemoteUploadFileAdapter(this);
        listView.setAdapter(mAdapter);
        //不可选中的列表底部视图
        LinearLayout footView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.file_browse_footview, null);
        // There is no header view, so the positions passed to onItemClick equal adapter indices,
        // and the footer sits after all items.
        listView.addFooterView(footView, null, false);


    }

    @Override

    public void showLoading() {
        // The loading, empty and list views are shown one at a time; each state method hides the
        // other two.
        listView.setVisibility(View.GONE);
        data_empty.setVisibility(View.GONE);
        data_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        listView.setVisibility(View.GONE);
        data_loading.setVisibility(View.GONE);
        data_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void updataListView(List<IBigFile> iBigFiles, boolean isSelected) {
        data_loading.setVisibility(View.GONE);
        data_empty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Logs each file's name, readability and size for diagnosis only; the list shown is not
        // affected.
        if (null != iBigFiles && iBigFiles.size() > 0) {
            for (int i = 0; i < iBigFiles.size(); i++) {
                LogUtils.i("filemode", " " + iBigFiles.get(i).getName() + "  " + new File(iBigFiles.get(i).getPath()).canRead() + "  " + new File(iBigFiles.get(i).getPath()).length());
            }
        }
        // Tells EventBus subscribers whether the presenter is at its root folder; without a
        // presenter, false is posted.
        if (mPresenter != null && mPresenter.isRootDir()) {
            EventBus.getDefault().post(new IsRootDirEventBus(true));
        } else {
            EventBus.getDefault().post(new IsRootDirEventBus(false));
        }
        // The adapter is refreshed even for a null or empty list.
        mAdapter.refresh(iBigFiles, true);
    }

    @Override
    public void updataFirstVisblePositon() {

    }

    @Override
    public void updataPathView(String[] strings) {
        // Kept as the path segments shown in the FolderSelector under the mobile resource root
        // label.
        mFolderArray = strings;
        mPathView.setFoder(getString(R.string.DM_Control_MobileResource), mFolderArray);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw row position is passed to the presenter unchanged.
        mPresenter.clickListViewItem(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onClick(int idx) {

    }

    @Override
    public void switchCheckAllButtonVisible(int checkStatus) {

    }

    @Override
    public void showUploadLayout() {
        // Visibility changes only when it differs, so repeated calls from the presenter do no
        // extra work.
        if (rlytDatePicUploadTo.getVisibility() != View.VISIBLE) {
            rlytDatePicUploadTo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUploadLayout() {
        if (rlytDatePicUploadTo.getVisibility() == View.VISIBLE) {
            rlytDatePicUploadTo.setVisibility(View.GONE);
        }
    }

    @Override
    public void toOtherActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishPager() {
        finish();
    }

    /**
     * The box folder chosen in ChooseCopyPathActivity: the picked file is queued for it.
     */
    @Override
    public void updataTextPath(String path) {
        mPresenter.uploadSelects(path);
    }

    public boolean isRootDir() {
        return mPresenter.isRootDir();
    }

    public void toUpperDir() {
        mPresenter.toUpperPath();
    }

    @Override
    public void onBackPressed() {
        // Back moves up one folder until the presenter reports the root, and only then leaves the
        // screen.
        if (!isRootDir()) {
            toUpperDir();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Wired up by the generated binding with a debouncing click listener.
     */
    @OnClick(R.id.btn_date_pic_upload)
    public void onViewClicked() {
        mPresenter.uploadBTFile();
    }
}
