/*
 * Hosts the local file browser. On view creation it binds views with ButterKnife, installs the
 * adapter with a non-selectable footer, then creates a LocalDirPresenter, attaches itself and
 * starts loadData. The presenter drives the screen back through the LocalDirCallbackView methods,
 * while row taps, breadcrumb taps and the upload controls are forwarded to the presenter. Every
 * list update also posts an IsRootDirEventBus carrying the presenter's root state. Edit-mode
 * changes reach the host only through a listener set from outside. mCurPath holds the path text,
 * which is sent along with uploads.
 */
package com.quarolor.quarolor.upload.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.upload.adapter.UploadDirFileAdapter;
import com.quarolor.quarolor.upload.callback.LocalDirCallbackView;
import com.quarolor.quarolor.upload.eventbus.IsRootDirEventBus;
import com.quarolor.quarolor.upload.presenter.LocalDirPresenter;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.view.FolderSelector;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe：本地文件
 */

public class LocalDirFragment extends Fragment implements LocalDirCallbackView, FolderSelector.ItemOnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    @BindView(R.id.et_navigate)
    FolderSelector mPathView;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.data_empty)
    View data_empty;
    @BindView(R.id.data_loading)
    View data_loading;
    @BindView(R.id.llyt_date_pic_upload_to)
    View llyt_date_pic_upload_to;
    @BindView(R.id.rlyt_date_pic_upload_to)
    View rlyt_date_pic_upload_to;
    @BindView(R.id.btn_date_pic_upload)
    Button btn_date_pic_upload;
    @BindView(R.id.text_path)
    TextView text_path;

    private View rootView;
    /**
     * Set by setCurrentPath (non-null values only) or by updataTextPath, and passed to
     * uploadSelects when the upload button is tapped.
     */
    private String mCurPath;//当前路径
    /**
     * The last breadcrumb segments from the presenter; onClick(int) uses their count to work out
     * how many levels to go up.
     */
    private String[] mFolderArray;
    private Context mContext;
    private LocalDirPresenter mPresenter;
    private int mStatus = 0;//默认为初始化状态
    /**
     * Stays at -1 until updataFirstVisblePositon records the list's first visible row.
     */
    private int mLastVisiblePosition = -1;
    private UploadDirFileAdapter mAdapter;
    private OnEditModeChangeListener onEditModeChangeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        rootView = View.inflate(mContext, R.layout.local_dir_layout, null);
        // Binding has to happen before initListView and initListener, which both use the bound
        // views.
        ButterKnife.bind(this, rootView);
        initListView();
        initListener();
        // The presenter is created after the adapter and listeners are in place, so any callback
        // from loadData finds them ready.
        mPresenter = new LocalDirPresenter(mContext);
        mPresenter.attachView(this);
        mPresenter.loadData();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the path that may have been set through setCurrentPath before the view existed.
        updataTextPath(mCurPath);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mPathView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * 初始Liseview
     */
    private void initListView() {
        mAdapter = new UploadDirFileAdapter(mContext);
        listView.setAdapter(mAdapter);
        //添加一个footview
        LinearLayout footView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.file_browse_footview, null);
        // The footer is added as not selectable, so tapping it produces no item click. With no
        // header view, row positions still match adapter positions.
        listView.addFooterView(footView, null, false);
    }

    @Override
    public void showLoading() {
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
    public void updataListView(List<IBigFile> list, boolean isEditModel) {

        data_loading.setVisibility(View.GONE);
        data_empty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Logs each entry's name, readability and length for diagnostics only; the list itself is
        // not changed.
        if (list != null) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    IBigFile iBigFile = list.get(i);
                    LogUtils.i("filemode", " " + iBigFile.getName() + "  " + new File(iBigFile.getPath()).canRead() + "  " + new File(iBigFile.getPath()).length());
                }
            }
        }

        // The root state is posted before the adapter refresh on every update; without a
        // presenter, false is posted.
        if (mPresenter != null && mPresenter.isRootDir()) {
            //根目录
            EventBus.getDefault().post(new IsRootDirEventBus(true));
        } else {
            EventBus.getDefault().post(new IsRootDirEventBus(false));
        }
        // A null list leaves the old rows in place while still applying the edit flag; see
        // refresh.
        mAdapter.refresh(list, isEditModel);

    }

    @Override
    public void updataFirstVisblePositon() {
        //Save the first visible position.
        mLastVisiblePosition = listView.getFirstVisiblePosition();

        mPresenter.saveCurrentPosition(mLastVisiblePosition);
    }

    @Override
    public void updataPathView(String[] path) {
        mFolderArray = path;
        // The breadcrumb starts with a fixed label from a string resource, followed by the folder
        // segments.
        mPathView.setFoder(mContext.getString(R.string.DM_Control_MobileResource), mFolderArray);
    }

    @Override
    public void switchCheckAllButtonVisible(int status) {
        // The status passes through unchanged; nothing happens when no listener is set.
        if (onEditModeChangeListener != null) {
            onEditModeChangeListener.onEditModeChange(status);
        }
    }

    @Override
    public void showUploadLayout() {
        // The visibility is checked first, so the view is only changed when it is not already in
        // the target state.
        if (llyt_date_pic_upload_to.getVisibility() != View.VISIBLE) {
            llyt_date_pic_upload_to.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUploadLayout() {
        if (llyt_date_pic_upload_to.getVisibility() == View.VISIBLE) {
            llyt_date_pic_upload_to.setVisibility(View.GONE);
        }
    }

    @Override
    public void toOtherActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishPager() {
        getActivity().finish();
    }

    @Override
    public void updataTextPath(String text) {
        mCurPath = text;
        text_path.setText(mCurPath);
    }

    @Override
    public void onClick(int idx) {
        // Levels to go up = segment count - idx - 1. For example, with 4 segments, idx 1 goes up 2
        // levels, while idx 3 (the last segment) gives 0 and does nothing. With no segments set,
        // it also does nothing.
        int folderNum = 0;
        if (mFolderArray != null) {
            folderNum = mFolderArray.length - idx - 1;
        }
        if (folderNum > 0) {
            mPresenter.toUpperPathStep(folderNum);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes straight to the presenter; the footer never arrives here because it is
        // not selectable.
        mPresenter.clickListViewItem(position);
    }

    /***
     * @return 是否为根目录
     */
    public boolean isRootDir() {
        return mPresenter.isRootDir();
    }

    /***
     * 退到上一级目录
     */
    public void toUpperDir() {
        mPresenter.toUpperPath();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses reach the presenter only when not at the root directory. Returning true in
        // every case consumes the press, so no item click follows it.
        if (mPresenter == null || !mPresenter.isRootDir()) {
            mPresenter.onItemLongClick(position);
        }
        return true;
    }

    /***
     * 全选/取消全选
     */
    public void checkOrUncheckAll() {
        mPresenter.checkOrUncheckAll();
    }

    public interface OnEditModeChangeListener {
        void onEditModeChange(int status);
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener onEditModeChangeListener) {
        this.onEditModeChangeListener = onEditModeChangeListener;
    }

    /***
     * 设置当前路径
     */
    public void setCurrentPath(String curPath) {
        // Only stores the path; the text view shows it later, in onActivityCreated or on the next
        // updataTextPath.
        if (curPath != null) {
            mCurPath = curPath;
        }
    }

    /***
     * @param enterEditMode 是否点击了编辑按钮
     */
    public void clickEditButton(boolean enterEditMode) {
        // true asks the presenter to enter edit mode; false toggles select-all instead.
        if (enterEditMode) {
            mPresenter.switchToEditMode();
        } else {
            checkOrUncheckAll();
        }

    }

    @OnClick({R.id.rlyt_date_pic_upload_to, R.id.btn_date_pic_upload})
    public void onClick(View view) {
        // Both ids arrive here through the generated binding. The row opens the upload-path
        // chooser, and the button uploads the selected entries together with mCurPath.
        switch (view.getId()) {
            case R.id.rlyt_date_pic_upload_to:
                mPresenter.choiceUploadPath();
                break;
            case R.id.btn_date_pic_upload:
                mPresenter.uploadSelects(mCurPath);
                break;
        }
    }

    public LocalDirPresenter getmPresenter() {
        return mPresenter;
    }
}
