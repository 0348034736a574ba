/*
 * Shows the pictures of one scene, named by the "scene" intent extra, in a four-column grid and
 * lets the user select and delete them. SceneDetailsPresenter loads the list and reports back
 * through the SceneDetailsView callbacks, which fill mList and hand it to SceneDetailAdapter.
 * Adapter taps come back as onSceneDetail, which opens the image viewer, or onSceneSelected, which
 * toggles a selection. The tag on rightOperationTxt holds the screen mode: CHOOSE while browsing,
 * ALL_SELECTED or NONE_SELECTED while selecting, and each header change reads or resets it.
 * Deletion goes through DeletePeoAndScenePresenter, and its success reloads the list and posts
 * refresh events.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.adapter.SceneDetailAdapter;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDetailsBean;
import com.quarolor.quarolor.filetypemanager.eventbus.RefreshDataEventBus;
import com.quarolor.quarolor.filetypemanager.presenter.DeletePeoAndScenePresenter;
import com.quarolor.quarolor.filetypemanager.presenter.SceneDetailsPresenter;
import com.quarolor.quarolor.filetypemanager.view.DeleteFileCallbackView;
import com.quarolor.quarolor.filetypemanager.view.SceneDetailsView;
import com.quarolor.quarolor.homesearch.callback.CollectFileView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumDataEventBus;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener, adapter listener and presenter view, so every callback runs on
 * this one instance and shares mList and the header views.
 */
public class SceneDetailActivity extends AppCompatActivity implements SceneDetailAdapter.OnSceneDetailItemClickListener, View.OnClickListener, ImageCallBackListener, CollectFileView, SceneDetailsView, DeleteFileCallbackView {
    private static final String TAG = SceneDetailActivity.class.getSimpleName();
    private RecyclerView recycleView;
    private SceneDetailAdapter sceneDetailAdapter;
    private TextView leftOperationTxt;
    private LinearLayout back;
    private TextView titleNameTxt;
    private TextView rightOperationTxt;
    private LinearLayout bottomOperationLinear;

    /**
     * This list belongs to this instance of the screen. Selection state lives
     * in the beans themselves via setSelected, not in a separate set. It stays null until the
     * first load returns, so every reader checks for null.
     */
    private List<PhpScenceDetailsBean.DataBean> mList;

    /**
     * CHOOSE means browse mode. Its value 0 is also the mode passed to the adapter while
     * selecting; SceneDetailAdapter.NORMAL is passed to the adapter for browse mode.
     */
    private static final int CHOOSE = 0;
    /**
     * Tag values for selection mode: ALL_SELECTED means the next tap on rightOperationTxt selects
     * every item, and NONE_SELECTED means the next tap clears them; each tap switches to the other
     * value.
     */
    private static final int ALL_SELECTED = 1;
    private static final int NONE_SELECTED = 2;
    private ProgressDialog deleteDialog;

    private ProgressDialog collectProgressDialog;

    private static String mTitle;

    private Context collectContext;
    private Boolean isSuccesss;

    private Intent mIntent;
    private String mScene;
    private SceneDetailsPresenter mPresenter;
    /**
     * Created only in onGettingSceneDetailData, while the three result callbacks dismiss it
     * without a null check, so the presenter must report loading before it reports any result.
     */
    private ProgressDialog scenceDetailsDataDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_scene_detail);
        mIntent = getIntent();
        mScene = mIntent.getStringExtra("scene");
        mPresenter = new SceneDetailsPresenter(this, this);
        // initView runs first so that the adapter exists before the load in initData can deliver a
        // result.
        initView();
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleNameTxt = (TextView) findViewById(R.id.titleNameTxt);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        leftOperationTxt = (TextView) findViewById(R.id.leftOperationTxt);
        rightOperationTxt = (TextView) findViewById(R.id.rightOperationTxt);
        bottomOperationLinear = (LinearLayout) findViewById(R.id.bottomOperationLinear);

        leftOperationTxt.setOnClickListener(this);
        rightOperationTxt.setOnClickListener(this);
        bottomOperationLinear.setOnClickListener(this);

        back.setVisibility(View.VISIBLE);
        leftOperationTxt.setVisibility(View.GONE);
        bottomOperationLinear.setVisibility(View.GONE);
        titleNameTxt.setText(getResources().getString(R.string.picture));
        // The tag is set here before any click can read it, because onClick and onBackPressed
        // unbox it straight to an int.
        rightOperationTxt.setTag(CHOOSE);
        rightOperationTxt.setText(getResources().getString(R.string.Select));

        rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
        sceneDetailAdapter = new SceneDetailAdapter(this);
        sceneDetailAdapter.setOnSceneDetailClickListener(this);
        // Four columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(manager);
        recycleView.setHasFixedSize(true);
        recycleView.setAdapter(sceneDetailAdapter);

    }

    private void initData() {
        mPresenter.getScenceDetailData(mScene);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.leftOperationTxt:
                back.setVisibility(View.VISIBLE);
                leftOperationTxt.setVisibility(View.GONE);
                titleNameTxt.setText(getResources().getString(R.string.picture));
                bottomOperationLinear.setVisibility(View.GONE);
                rightOperationTxt.setTag(CHOOSE);
                rightOperationTxt.setText(getResources().getString(R.string.Select));
                rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
                sceneDetailAdapter.setDataChanged(mList, SceneDetailAdapter.NORMAL);
                break;
            case R.id.rightOperationTxt:
                // First tap enters selection mode. Selection flags are not cleared by back or
                // cancel, so the count in the title can start above zero when earlier selections
                // remain.
                if ((int) (rightOperationTxt.getTag()) == CHOOSE) {
                    back.setVisibility(View.GONE);
                    leftOperationTxt.setVisibility(View.VISIBLE);
                    bottomOperationLinear.setVisibility(View.VISIBLE);
                    // The count is recomputed each time by scanning mList through getSelectFiles.
                    titleNameTxt.setText("已选择" + getSelectFiles().size() + "个文件");
                    rightOperationTxt.setTag(ALL_SELECTED);
                    rightOperationTxt.setText("全选");
                    rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    sceneDetailAdapter.setDataChanged(mList, CHOOSE);

                } else if ((int) (rightOperationTxt.getTag()) == ALL_SELECTED) {
                    rightOperationTxt.setTag(NONE_SELECTED);
                    rightOperationTxt.setText(getResources().getString(R.string.cancel));
                    rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    onSceneAllSelected();
                    titleNameTxt.setText("已选择" + getSelectFiles().size() + "个文件");
                    sceneDetailAdapter.setDataChanged(mList, CHOOSE);
                } else if ((int) (rightOperationTxt.getTag()) == NONE_SELECTED) {
                    rightOperationTxt.setTag(ALL_SELECTED);
                    rightOperationTxt.setText("全选");
                    rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    onSceneNoneSelected();
                    titleNameTxt.setText("已选择" + getSelectFiles().size() + "个文件");
                    sceneDetailAdapter.setDataChanged(mList, CHOOSE);
                }
                break;
            case R.id.bottomOperationLinear:
                deleteFiles();
                break;
            default:
                break;
        }
    }

    private void deleteFiles() {
        // Does nothing when no device is connected. With a device connected, an empty selection
        // only shows a toast, so makeDeleteIds always gets at least one item.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            if (getSelectFiles().size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.please_select), Toast.LENGTH_SHORT).show();
            } else {
                DeletePeoAndScenePresenter presenter = new DeletePeoAndScenePresenter(this);
                // The literal arguments are passed through unchanged, together with the current
                // user id and the device serial.
                presenter.deleteFiles(LoginManger.getUserID(), GlobalApplication.mCurrentConnectDevice.getSerial(), "3", "picture", "delete", "single", makeDeleteIds());
            }

        }
    }

    /**
     * Builds a JSON-style array of quoted pic ids: for selected ids 12 and 15 the result is
     * ["12","15"]. The closing bracket is written only after the last element, so the caller must
     * ensure the selection is not empty.
     */
    private String makeDeleteIds() {
        StringBuilder idsStr = new StringBuilder();
        idsStr.append("[");
        for (int i = 0; i < getSelectFiles().size(); i++) {
            PhpScenceDetailsBean.DataBean bean = getSelectFiles().get(i);
            if (i == getSelectFiles().size() - 1) {
                idsStr.append("\"").append(bean.getPic_id()).append("\"").append("]");
            } else {
                idsStr.append("\"").append(bean.getPic_id()).append("\"").append(",");
            }
        }
        return idsStr.toString();
    }

    @Override
    public void onSceneDetail(int position) {

        // One MediaFile per item, in mList order, so the viewer can page through the whole scene
        // starting from the tapped picture.
        List<MediaFile> mediaFileList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            MediaFile mediaFile = new MediaFile();
            // Falls back to the last part of the path when the bean has no name.
            if (!TextUtils.isEmpty(mList.get(i).getName())) {
                mediaFile.setName(mList.get(i).getName());
            } else {
                mediaFile.setName(FileUtil.getFileNameFromPath(mList.get(i).getPath()));
            }
            String url = null;
            if (mList.get(i).getPath().startsWith("/")) {
                url = "http://" + Utils.getCurrentUrl() + mList.get(i).getPath();
            } else {
                url = "http://" + Utils.getCurrentUrl() + "/" +mList.get(i).getPath();
            }
            mediaFile.setPath(url);
            mediaFile.setScene(mList.get(i).getScene());
            mediaFile.setPic_id(mList.get(i).getPic_id());
            String thumbPath = null;
            try {
                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                // The thumbnail file name is the 32-character MD5 of the lowercased device serial
                // joined to the raw path, then a dot and the path's suffix; for example, serial
                // "ABC" and path "/x.jpg" hash the string "abc/x.jpg".
                String fileName = MD5Utils.Bit32(serial.toLowerCase() + mList.get(i).getPath()) + "." + FileUtil.getFileSuffix(mList.get(i).getPath());
                thumbPath = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(fileName);
                LogUtils.i(TAG, "thumb path :" + thumbPath);
            } catch (Exception e) {
                LogUtils.i(TAG, "thumb :" + e.getMessage());
            }
            if (null != thumbPath) {
                mediaFile.setThumbPath(thumbPath);
            }
            mediaFileList.add(mediaFile);
        }

        String oldUrl = null;
        // The tapped item's URL follows the same slash rule, so it matches one entry of
        // mediaFileList and the viewer can start on it.
        if (mList.get(position).getPath().startsWith("/")) {
            oldUrl = "http://" + Utils.getCurrentUrl() + mList.get(position).getPath();
        } else {
            oldUrl = "http://" + Utils.getCurrentUrl() + "/"+mList.get(position).getPath();
        }
        // Passes this activity as the ImageCallBackListener, so actions taken in the viewer call
        // back into this class's download, shared, delete and collect methods.
        startActivity(ImageActivity.newIntent(this, oldUrl, mediaFileList, ImageTypeFromEnum.SCENE_FACE, this, GlobalApplication.collectData.getData()));
    }

    @Override
    public void onSceneSelected(int position) {
        // The position comes from the adapter and indexes mList directly. The flag is flipped on
        // the bean itself, and then the whole grid is redrawn in selection mode.
        if (mList != null && mList.size() > 0) {
            mList.get(position).setSelected(!mList.get(position).isSelected());
            titleNameTxt.setText("已选择" + getSelectFiles().size() + "个文件");
            sceneDetailAdapter.setDataChanged(mList, CHOOSE);

        }
    }

    @Override
    public void download(Context mContext, MediaFile mediaFile) {

    }

    @Override
    public void shared(Context mContext, MediaFile mediaFile) {

    }

    @Override
    public void delete(Context mContext, MediaFile mediaFile) {

    }

    @Override
    public void collect(Context mContext, MediaFile mediaFile, String isCollect) {

    }

    @Override
    public void onCollecting() {
        collectProgressDialog = ProgressDialog.show(collectContext, null, "正在操作...");
    }

    @Override
    public void onCollectError(String msg) {

    }

    @Override
    public void onCollectSuccess(CollectData bean) {

    }

    @Override
    protected void onDestroy() {
        // Leaves the GlobalApplication activity list that onCreate joined.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onGettingSceneDetailData() {
        scenceDetailsDataDialog = ProgressDialog.show(this, null, getResources().getString(R.string.Loading_data_please));
    }

    @Override
    public void getScenceDetaiDataError(String msg) {
        scenceDetailsDataDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getScenceDetaiDataEmpty() {
        // An empty result clears mList and the grid, so no earlier data stays visible.
        scenceDetailsDataDialog.dismiss();
        mList = new ArrayList<>();
        sceneDetailAdapter.setDataChanged(mList, SceneDetailAdapter.NORMAL);
    }

    @Override
    public void getScenceDetaiDataSuccess(PhpScenceDetailsBean phpScenceDetailsBean) {
        scenceDetailsDataDialog.dismiss();
        List<PhpScenceDetailsBean.DataBean> pictureDataList = phpScenceDetailsBean.getData();
        // mList now holds the presenter's list object itself, so later setSelected calls change
        // these same beans.
        mList = pictureDataList;
        sceneDetailAdapter.setDataChanged(pictureDataList, SceneDetailAdapter.NORMAL);

    }

    @Override
    public void onBackPressed() {
        // In browse mode, back closes the screen. In selection mode it only restores the browse
        // header and grid, as leftOperationTxt does, and keeps the selection flags.
        if ((int) (rightOperationTxt.getTag()) == CHOOSE) {
            finish();
        } else {
            back.setVisibility(View.VISIBLE);
            leftOperationTxt.setVisibility(View.GONE);
            titleNameTxt.setText(getResources().getString(R.string.picture));
            bottomOperationLinear.setVisibility(View.GONE);
            rightOperationTxt.setTag(CHOOSE);
            rightOperationTxt.setText(getResources().getString(R.string.Select));

            rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
            sceneDetailAdapter.setDataChanged(mList, SceneDetailAdapter.NORMAL);
        }
    }

    /**
     * Returns a new list of the flagged beans in mList order. The list is empty when mList is null
     * or empty.
     */
    private List<PhpScenceDetailsBean.DataBean> getSelectFiles() {
        List<PhpScenceDetailsBean.DataBean> selectFileList = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelected()) {
                    selectFileList.add(mList.get(i));
                }

            }
        }
        return selectFileList;
    }

    /**
     * Marks every bean; does nothing before the first load or when the list is empty.
     */
    private void onSceneAllSelected() {
        if (mList != null && mList.size() > 0) {

            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(true);
            }

        }

    }

    /**
     * Clears every bean's flag, with the same null and empty guard.
     */
    private void onSceneNoneSelected() {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(false);
            }
        }

    }

    @Override
    public void onDeleteing() {
        deleteDialog = ProgressDialog.show(this, null, "正在删除...");
    }

    @Override
    public void onDeleteError() {
        // Selection mode and the flags stay as they were, so the same items can be deleted again.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSuccess() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        // The header returns to browse mode here, but the grid is redrawn in normal mode only when
        // the reload started by initData reports back.
        titleNameTxt.setText(getResources().getString(R.string.picture));
        back.setVisibility(View.VISIBLE);
        leftOperationTxt.setVisibility(View.GONE);
        bottomOperationLinear.setVisibility(View.GONE);
        // Clears the flags on the old beans before the reload replaces mList.
        onSceneNoneSelected();
        rightOperationTxt.setTag(CHOOSE);
        rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
        rightOperationTxt.setText(getResources().getString(R.string.Select));

        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        initData();
        // Both events go to the default EventBus, so any subscriber can refresh its own data after
        // the deletion.
        EventBus.getDefault().post(new RefreshDataEventBus());
        EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());

    }
}
