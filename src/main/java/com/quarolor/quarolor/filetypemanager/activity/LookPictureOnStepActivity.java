/*
 * Shows the people groups or the scene groups of the connected device's pictures in a four-column
 * grid, and lets the user pick several and send a delete request for them. newIntent stores the
 * mode and album data in static fields. onCreate reads the mode, and initView builds the adapter
 * and first fills it from the device's cached JSON; each onResume then asks
 * GetOneStepPicsPresenter for fresh data, which answers through the GetOneStepPicsView callbacks.
 * Selection flags live on the bean items in mPeoples or mScences and are copied by id onto each
 * new list. The tag on rightOperationTxt holds the selection mode, and deletion goes through
 * DeletePeoAndScenePresenter, whose success callback resets the screen and reloads.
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

import com.google.gson.Gson;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.cache.PeopleCacheManager;
import com.quarolor.quarolor.cache.SceneCacheManager;
import com.quarolor.quarolor.filetypemanager.adapter.PeopleTypeAdapter;
import com.quarolor.quarolor.filetypemanager.adapter.SceneTypeAdapter;
import com.quarolor.quarolor.filetypemanager.bean.PeopleDetail;
import com.quarolor.quarolor.filetypemanager.bean.PeopleInfo;
import com.quarolor.quarolor.filetypemanager.bean.SceneDetail;
import com.quarolor.quarolor.filetypemanager.bean.SceneInfo;
import com.quarolor.quarolor.filetypemanager.bean.php.AlbumHomeBean;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpGetPeopleDataBean;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDataBean;
import com.quarolor.quarolor.filetypemanager.eventbus.RefreshDataEventBus;
import com.quarolor.quarolor.filetypemanager.presenter.DeletePeoAndScenePresenter;
import com.quarolor.quarolor.filetypemanager.presenter.GetOneStepPicsPresenter;
import com.quarolor.quarolor.filetypemanager.view.DeleteFileCallbackView;
import com.quarolor.quarolor.filetypemanager.view.GetOneStepPicsView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LookPictureOnStepActivity extends AppCompatActivity implements PeopleTypeAdapter.OnPeopleItemClickListener
        , SceneTypeAdapter.OnSceneItemClickListener, View.OnClickListener, GetOneStepPicsView, DeleteFileCallbackView {
    private static final String TAG = LookPictureOnStepActivity.class.getSimpleName();
    /**
     * Mode codes passed to newIntent as from; PEOPLE shows people groups, and initView treats any
     * other value as the scene mode.
     */
    public static final int PEOPLE = 1;
    public static final int SCNCE = 2;
    /**
     * Static, so it is shared by every instance and overwritten by each newIntent call as well as
     * by onCreate.
     */
    private static int mType;
    private LinearLayout back;
    private TextView titleNameTxt;
    private TextView rightOperationTxt;
    private RecyclerView recycleView;

    // 底部操作栏
    private LinearLayout bottomOperationLinear;
    private TextView leftOperationTxt;
    /**
     * Only checked for null here: when it is null, initView skips loading the cached list, and the
     * screen waits for the network result in onResume.
     */
    private static AlbumHomeBean mAllPictureData;
    private PeopleTypeAdapter peopleTypeAdapter;
    private SceneTypeAdapter sceneTypeAdapter;
    /**
     * Reused for every detail launch, so extras from an earlier launch stay on it.
     */
    private Intent mIntent;
    private GetOneStepPicsPresenter mPresenter;
    private ProgressDialog getPeopleDialog;
    private List<PeopleDetail> peopleDetails;
    private List<SceneDetail> sceneDetails;
    /**
     * Current people list shown by the adapter; each item's selected flag is the selection state,
     * so it is replaced only after flags are carried over in setPeopleSelected.
     */
    private List<PhpGetPeopleDataBean.DataBean> mPeoples;
    /**
     * Current scene list, kept the same way as mPeoples and rebuilt through setSceneSelected.
     */
    private List<PhpScenceDataBean.DataBean> mScences;
    private ProgressDialog scenceDataDialog;
    /**
     * Values stored as the tag of rightOperationTxt. SELECTD means the screen is not in selection
     * mode, ALL_SELECTED means the next tap selects every item, and NONE_SELECTED means the next
     * tap clears them all.
     */
    private static final int SELECTD = 0;
    private static final int ALL_SELECTED = 1;
    private static final int NONE_SELECTED = 2;
    private PeopleInfo peopleInfo;
    private SceneInfo sceneInfo;
    /**
     * Shown by onDeleteing and dismissed by either delete callback.
     */
    private ProgressDialog deleteDialog;

    /**
     * @param from    跳转来源
     */
    public static Intent newIntent(Context context, int from, AlbumHomeBean allPicturesData) {
        // The returned Intent carries only the mode as an extra. The data reach the activity only
        // through the static field, so this must be called before the activity starts, and the
        // latest call decides what any instance shows.
        mType = from;
        mAllPictureData = allPicturesData;
        Intent intent = new Intent(context, LookPictureOnStepActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so onRefreshDataEventBus can
        // reach this instance only while it is alive.
        GlobalApplication.addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_look_picture_one_step);
        // The extra wins when present; without it the static value set by newIntent is kept. This
        // must happen before initView, which branches on mType.
        mType = getIntent().getIntExtra("from", mType);
        // initView creates mPresenter, so it has to run before onResume uses the presenter.
        initView();

    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the list is fetched again after coming back from
        // a detail page; if mType is neither PEOPLE nor SCNCE, nothing is fetched.
        super.onResume();
        //  获取人物数据
        if (mType == PEOPLE) {
            mPresenter.getPeopleData();

            // 获取场景数据
        } else if (mType == SCNCE) {
            mPresenter.getScenceData();
        }
    }

    /**
     * Also called again from onDeleteSuccess, so each call replaces the presenter and the adapter
     * instead of adding to them.
     */
    private void initView() {
        mPresenter = new GetOneStepPicsPresenter(this, this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleNameTxt = (TextView) findViewById(R.id.titleNameTxt);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);

        rightOperationTxt = (TextView) findViewById(R.id.rightOperationTxt);
        bottomOperationLinear = (LinearLayout) findViewById(R.id.bottomOperationLinear);
        leftOperationTxt = (TextView) findViewById(R.id.leftOperationTxt);
        bottomOperationLinear.setOnClickListener(this);
        leftOperationTxt.setOnClickListener(this);
        rightOperationTxt.setOnClickListener(this);

        bottomOperationLinear.setVisibility(View.GONE);
        leftOperationTxt.setVisibility(View.GONE);
        rightOperationTxt.setVisibility(View.VISIBLE);
        rightOperationTxt.setText("选择");
        // The tag must be an Integer before any click, because onClick and onBackPressed cast it
        // without a check.
        rightOperationTxt.setTag(SELECTD);
        rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
        if (mType == PEOPLE) {
            //  设置顶部标题
            titleNameTxt.setText(getResources().getString(R.string.People));
            //  设置recycleview的适配器
            peopleTypeAdapter = new PeopleTypeAdapter(this);
            // Vertical grid of four columns: item 5 of the list lands in row 2, column 2.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recycleView.setAdapter(peopleTypeAdapter);
            recycleView.setHasFixedSize(true);
            recycleView.setLayoutManager(gridLayoutManager);
            peopleTypeAdapter.setOnPeopleItemClickListener(this);

            // This return comes after the adapter is attached, so the screen still works without
            // cache and onResume still fetches data.
            if (mAllPictureData == null || null == GlobalApplication.mCurrentConnectDevice) {
                return;
            }
            // The result of getInstance is discarded; the call is made for the serial it receives,
            // before the static read of the cached JSON on the next line.
            PeopleCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
            String multiFoldersFile = PeopleCacheManager.getMultiFoldersFile();
            if (!TextUtils.isEmpty(multiFoldersFile)) {
                try {
                    // The cached JSON goes through getPeopleDataSuccess, the same path as network
                    // data, so no dialog exists yet; that is why the success callback checks the
                    // dialog for null.
                    PhpGetPeopleDataBean phpGetPeopleDataBean = new Gson().fromJson(multiFoldersFile, PhpGetPeopleDataBean.class);
                    getPeopleDataSuccess(phpGetPeopleDataBean);
                } catch (Exception e) {
                    // A parse failure is only logged, and the list stays empty until the presenter
                    // answers.
                    LogUtils.i(TAG, "gson parse exception:" + e.getMessage());
                }
            }
        } else {
            titleNameTxt.setText(getResources().getString(R.string.Scene));
            //  设置recycleview的适配器
            sceneTypeAdapter = new SceneTypeAdapter(this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recycleView.setAdapter(sceneTypeAdapter);
            recycleView.setHasFixedSize(true);
            recycleView.setLayoutManager(gridLayoutManager);
            sceneTypeAdapter.setOnSceneItemClickListener(this);

            if (mAllPictureData == null || null == GlobalApplication.mCurrentConnectDevice) {
                return;
            }
            // Same cache path as the people branch, using the scene cache and the scene callback.
            SceneCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
            String multiFoldersFile = SceneCacheManager.getMultiFoldersFile();
            if (!TextUtils.isEmpty(multiFoldersFile)) {

                try {
                    PhpScenceDataBean phpScenceDataBean = new Gson().fromJson(multiFoldersFile, PhpScenceDataBean.class);
                    getScenceDataSuccess(phpScenceDataBean);
                } catch (Exception e) {
                    LogUtils.i(TAG, "getScenceDataResult Gson parse exception:" + e.getMessage());
                }
            }
        }
    }


    @Override
    public void onPeopleItem(int position) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(this, PeopleDetailActivity.class);
        mIntent.putExtra("pid", mPeoples.get(position).getPid());
        startActivity(mIntent);
    }

    @Override
    public void onPeopleSelected(int position) {
        if (null != mPeoples && mPeoples.size() > 0) {
            mPeoples.get(position).setSelected(!mPeoples.get(position).isSelected());
        }
        peopleTypeAdapter.setDataChanged(mPeoples, SELECTD);
        titleNameTxt.setText("已选择" + getPeopleSelectFiles().size() + "个文件");
    }

    @Override
    public void onSceneItemClick(int position) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(this, SceneDetailActivity.class);
        mIntent.putExtra("scene", mScences.get(position).getScene());
        startActivity(mIntent);
    }

    @Override
    public void onSceneItemSelected(int position) {

        if (null != mScences && mScences.size() > 0) {
            mScences.get(position).setSelected(!mScences.get(position).isSelected());
        }
        sceneTypeAdapter.setDataChanged(mScences, SELECTD);
        titleNameTxt.setText("已选择" + getSceneSelectFiles().size() + "个文件");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //  返回
            case R.id.back:
                finish();
                break;
            //  取消
            case R.id.leftOperationTxt:
                leftOperationTxt.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                bottomOperationLinear.setVisibility(View.GONE);
                rightOperationTxt.setTag(SELECTD);
                rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
                rightOperationTxt.setText("选择");
                if (mType == PEOPLE) {
                    titleNameTxt.setText(getResources().getString(R.string.People));
                    peopleTypeAdapter.setDataChanged(mPeoples, PeopleTypeAdapter.NORMAL);
                } else {
                    titleNameTxt.setText(getResources().getString(R.string.Scene));
                    sceneTypeAdapter.setDataChanged(mScences, SceneTypeAdapter.NORMAL);
                }
                resetPeopleDataUnSelected();
                resetSceneDataUnSelected();
                break;
            //  选择
            case R.id.rightOperationTxt:
                if ((Integer) rightOperationTxt.getTag() == SELECTD) {     // 如果是选择
                    rightOperationTxt.setTag(ALL_SELECTED);
                    rightOperationTxt.setText("全选");
                    rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    bottomOperationLinear.setVisibility(View.VISIBLE);
                    leftOperationTxt.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                    if (mType == PEOPLE) {
                        // Selections made earlier are kept, because flags are cleared only on
                        // cancel, back or select-none; the title can show a count above zero right
                        // away.
                        titleNameTxt.setText("已选择" + getPeopleSelectFiles().size() + "个文件");
                        peopleTypeAdapter.setDataChanged(mPeoples, SELECTD);
                    } else {
                        titleNameTxt.setText("已选择" + getSceneSelectFiles().size() + "个文件");
                        sceneTypeAdapter.setDataChanged(mScences, SELECTD);
                    }

                } else if (ALL_SELECTED == (Integer) rightOperationTxt.getTag()) {   // 如果是全选
                    // The label now offers cancel, because every item is about to be selected.
                    rightOperationTxt.setTag(NONE_SELECTED);
                    rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    rightOperationTxt.setText(getResources().getString(R.string.cancel));
                    if (mType == PEOPLE) {
                        resetPeopleDataAllSelected();
                        peopleTypeAdapter.setDataChanged(mPeoples, SELECTD);
                        titleNameTxt.setText("已选择" + getPeopleSelectFiles().size() + "个文件");
                    } else {
                        resetSceneDataAllSelected();
                        sceneTypeAdapter.setDataChanged(mScences, SELECTD);
                        titleNameTxt.setText("已选择" + getSceneSelectFiles().size() + "个文件");
                    }
                } else if (NONE_SELECTED == (Integer) rightOperationTxt.getTag()) {   // 如果是全不选
                    rightOperationTxt.setTag(ALL_SELECTED);
                    rightOperationTxt.setText("全选");
                    rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    if (mType == PEOPLE) {
                        resetPeopleDataUnSelected();
                        peopleTypeAdapter.setDataChanged(mPeoples, SELECTD);
                        titleNameTxt.setText("已选择" + getPeopleSelectFiles().size() + "个文件");
                    } else {
                        resetSceneDataUnSelected();
                        sceneTypeAdapter.setDataChanged(mScences, SELECTD);
                        titleNameTxt.setText("已选择" + getSceneSelectFiles().size() + "个文件");
                    }
                }
                break;

            // 底部 删除
            case R.id.bottomOperationLinear:
                // Reachable only in selection mode, because the bar is GONE otherwise.
                deleteFiles();
                break;
        }
    }

    /**
     * An empty selection only shows a toast, and a missing device returns silently. Otherwise a
     * new presenter sends the request, and the answer comes back through onDeleteing,
     * onDeleteError or onDeleteSuccess. The two branches differ only in "2" or "3" and in the id
     * list.
     */
    private void deleteFiles() {
        if (mType == PEOPLE) {      //  删除人物
            if (getPeopleSelectFiles().size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.please_select), Toast.LENGTH_SHORT).show();
            } else {
                if (null == GlobalApplication.mCurrentConnectDevice) {
                    return;
                }
                DeletePeoAndScenePresenter presenter = new DeletePeoAndScenePresenter(this);
                presenter.deleteFiles(LoginManger.getUserID(),GlobalApplication.mCurrentConnectDevice.getSerial(), "2",
                        "picture", "delete", "whole", makePeopleDeleteIds());
            }
        } else {      // 删除场景
            if (getSceneSelectFiles().size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.please_select), Toast.LENGTH_SHORT).show();
            } else {
                if (null == GlobalApplication.mCurrentConnectDevice) {
                    return;
                }
                DeletePeoAndScenePresenter presenter = new DeletePeoAndScenePresenter(this);
                presenter.deleteFiles(LoginManger.getUserID(),GlobalApplication.mCurrentConnectDevice.getSerial(), "3",
                        "picture", "delete", "whole", makeSceneDeleteIds());
            }
        }
    }

    /**
     * Builds a JSON-style array of quoted pids in list order: selected pids p1 and p2 give
     * ["p1","p2"]. deleteFiles calls it only when at least one item is selected, so the closing
     * bracket is always added; with none selected the result would be just "[".
     */
    private String makePeopleDeleteIds() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");

        // getPeopleSelectFiles builds a new list on each call, so the size and the items are
        // recomputed on every pass of the loop.
        for (int i = 0; i < getPeopleSelectFiles().size(); i++) {
            PhpGetPeopleDataBean.DataBean dataBean = getPeopleSelectFiles().get(i);
            if (i == getPeopleSelectFiles().size() - 1) {
                stringBuilder.append("\"").append(dataBean.getPid()).append("\"").append("]");
            } else {
                stringBuilder.append("\"").append(dataBean.getPid()).append("\"").append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Scene version of makePeopleDeleteIds, quoting scene names: one selected scene s gives ["s"].
     */
    private String makeSceneDeleteIds() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");

        for (int i = 0; i < getSceneSelectFiles().size(); i++) {
            PhpScenceDataBean.DataBean dataBean = getSceneSelectFiles().get(i);
            if (i == getSceneSelectFiles().size() - 1) {
                stringBuilder.append("\"").append(dataBean.getScene()).append("\"").append("]");
            } else {
                stringBuilder.append("\"").append(dataBean.getScene()).append("\"").append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the text after the last slash, or "" for null or empty input: a/b/c.jpg gives c.jpg.
     * A path without a slash gives lastIndex -1 and so the whole string.
     */
    private String getName(String absPath) {
        String fileName = "";
        if (!TextUtils.isEmpty(absPath)) {
            //截取最后一个"/"到最后长度的字符串作为文件名
            int lastIndex = absPath.lastIndexOf("/");
            absPath.substring(0, lastIndex);
            fileName = absPath.substring(lastIndex + 1, absPath.length());
        }
        return fileName;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops refresh events from reaching a finished
        // activity.
        EventBus.getDefault().unregister(this);
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onGettingPeopleData() {
        if (getPeopleDialog != null) {
            getPeopleDialog.dismiss();
        }
        getPeopleDialog = ProgressDialog.show(this, null, "正在加载数据");
    }

    @Override
    public void getPeopleDataError(String errorMessage) {
        getPeopleDialog.dismiss();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        // Hiding the select button keeps selection mode from starting without data.
        rightOperationTxt.setVisibility(View.GONE);
    }

    @Override
    public void getPeopleDataSuccess(PhpGetPeopleDataBean phpGetPeopleDataBean) {
        // Reached from both the cache in initView and the presenter.
        rightOperationTxt.setVisibility(View.VISIBLE);
        // 从缓存加载时对话框尚未创建
        if (getPeopleDialog != null) {
            getPeopleDialog.dismiss();
        }
        // Flags are copied from the old list before mPeoples is replaced; swapping these two lines
        // would lose every selection on reload.
        setPeopleSelected(phpGetPeopleDataBean.getData());
        mPeoples = phpGetPeopleDataBean.getData();
        // The adapter keeps its current status, so a reload during selection mode stays in
        // selection mode.
        peopleTypeAdapter.setDataChanged(phpGetPeopleDataBean.getData(), peopleTypeAdapter.getmStatus());
    }

    @Override
    public void getPeopleDataEmpty() {
        if (getPeopleDialog != null){
            getPeopleDialog.dismiss();
        }
        // An empty list instead of null lets the selection helpers report zero items.
        mPeoples = new ArrayList<>();
        peopleTypeAdapter.setDataChanged(mPeoples, peopleTypeAdapter.getmStatus());
        rightOperationTxt.setVisibility(View.GONE);
    }


    @Override
    public void onGettingScenceData() {
        if (scenceDataDialog != null) {
            scenceDataDialog.dismiss();
        }
        // Same dismiss-then-show order as onGettingPeopleData, using the scene dialog field.
        scenceDataDialog = ProgressDialog.show(this, null, getResources().getString(R.string.Loading_data_please));
    }

    @Override
    public void getScenceDataError(String errorMessage) {
        scenceDataDialog.dismiss();
        // The presenter's message is not shown; a fixed network-failure text is used instead.
        Toast.makeText(this, "联网失败，请稍后再试", Toast.LENGTH_SHORT).show();
        rightOperationTxt.setVisibility(View.GONE);
    }

    @Override
    public void getScenceDataSuccess(PhpScenceDataBean phpScenceDataBean) {
        // 从缓存加载时对话框尚未创建
        if (scenceDataDialog != null) {
            scenceDataDialog.dismiss();
        }
        // Must run while mScences still holds the old list, for the same reason as in
        // getPeopleDataSuccess.
        setSceneSelected(phpScenceDataBean.getData());
        List<PhpScenceDataBean.DataBean> data = phpScenceDataBean.getData();
        mScences = data;
        sceneTypeAdapter.setDataChanged(data, sceneTypeAdapter.getmStatus());
        rightOperationTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void getScenceDataEmpty() {
        scenceDataDialog.dismiss();
        // An empty list keeps the selection helpers and the delete path at zero items.
        mScences = new ArrayList<>();
        sceneTypeAdapter.setDataChanged(mScences, sceneTypeAdapter.getmStatus());
        rightOperationTxt.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if ((Integer) rightOperationTxt.getTag() == SELECTD) {
            finish();
        } else {
            // Unlike the cancel button, only the list of the current mode is cleared here.
            if (mType == PEOPLE) {
                leftOperationTxt.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                bottomOperationLinear.setVisibility(View.GONE);
                rightOperationTxt.setTag(SELECTD);
                rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
                rightOperationTxt.setText("选择");
                titleNameTxt.setText(getResources().getString(R.string.People));
                resetPeopleDataUnSelected();
                peopleTypeAdapter.setDataChanged(mPeoples, PeopleTypeAdapter.NORMAL);
            } else {
                leftOperationTxt.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                bottomOperationLinear.setVisibility(View.GONE);
                rightOperationTxt.setTag(SELECTD);
                rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
                rightOperationTxt.setText("选择");
                titleNameTxt.setText(getResources().getString(R.string.Scene));
                resetSceneDataUnSelected();
                sceneTypeAdapter.setDataChanged(mScences, SceneTypeAdapter.NORMAL);
            }
        }
    }

    // 得到选中的文件
    private List<PhpGetPeopleDataBean.DataBean> getPeopleSelectFiles() {
        List<PhpGetPeopleDataBean.DataBean> files = new ArrayList<>();
        if (null != mPeoples && mPeoples.size() > 0) {
            for (int i = 0; i < mPeoples.size(); i++) {
                if (mPeoples.get(i).isSelected()) {
                    files.add(mPeoples.get(i));
                }
            }
        }
        return files;
    }

    // 取消选择文件
    private void resetPeopleDataUnSelected() {
        // Clears flags in place on the shared beans, so the adapter shows the change on its next
        // setDataChanged.
        if (null != mPeoples && mPeoples.size() > 0) {
            for (int i = 0; i < mPeoples.size(); i++) {
                mPeoples.get(i).setSelected(false);
            }
        }
    }

    // 全选
    private void resetPeopleDataAllSelected() {
        if (null != mPeoples && mPeoples.size() > 0) {
            for (int i = 0; i < mPeoples.size(); i++) {
                mPeoples.get(i).setSelected(true);
            }
        }
    }

    // 得到场景选中的文件
    private List<PhpScenceDataBean.DataBean> getSceneSelectFiles() {
        List<PhpScenceDataBean.DataBean> files = new ArrayList<>();
        if (null != mScences && mScences.size() > 0) {
            for (int i = 0; i < mScences.size(); i++) {
                if (mScences.get(i).isSelected()) {
                    files.add(mScences.get(i));
                }
            }
        }
        return files;
    }

    private void resetSceneDataUnSelected() {
        if (null != mScences && mScences.size() > 0) {
            for (int i = 0; i < mScences.size(); i++) {
                mScences.get(i).setSelected(false);
            }
        }
    }

    private void resetSceneDataAllSelected() {
        if (null != mScences && mScences.size() > 0) {
            for (int i = 0; i < mScences.size(); i++) {
                mScences.get(i).setSelected(true);
            }
        }
    }


    /**
     * Copies each old item's selected flag to every new item whose pid matches, ignoring case.
     * Example: old pid A1 selected and new pid a1 gives a selected new item. New items with no
     * match keep the flag they arrived with; if old pids repeat, the last match wins.
     */
    private void setPeopleSelected(List<PhpGetPeopleDataBean.DataBean> newData) {
        if (null != mPeoples && mPeoples.size() > 0) {
            for (int i = 0; i < mPeoples.size(); i++) {
                if (newData != null && newData.size() > 0) {
                    for (int j = 0; j < newData.size(); j++) {
                        if (mPeoples.get(i).getPid().equalsIgnoreCase(newData.get(j).getPid())) {
                            newData.get(j).setSelected(mPeoples.get(i).isSelected());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same copy as setPeopleSelected, matching on scene name, ignoring case.
     */
    private void setSceneSelected(List<PhpScenceDataBean.DataBean> newData) {
        if (null != mScences && mScences.size() > 0) {
            for (int i = 0; i < mScences.size(); i++) {
                if (newData != null && newData.size() > 0) {
                    for (int j = 0; j < newData.size(); j++) {
                        if (newData.get(j).getScene().equalsIgnoreCase(mScences.get(i).getScene())) {
                            newData.get(j).setSelected(mScences.get(i).isSelected());
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEventBus(RefreshDataEventBus eventBus) {
        if (mType == PEOPLE) {
            GetOneStepPicsPresenter presenter = new GetOneStepPicsPresenter(this, this);
            presenter.getPeopleData();
        } else {
            GetOneStepPicsPresenter presenter = new GetOneStepPicsPresenter(this, this);
            presenter.getScenceData();
        }
    }

    @Override
    public void onDeleteing() {
        // The dialog reference is replaced without dismissing any earlier one.
        deleteDialog = ProgressDialog.show(this, null, "正在删除...");
    }

    @Override
    public void onDeleteError() {
        // Dismissing only when showing keeps this quiet if the dialog is already gone.
        if (deleteDialog != null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSuccess() {
        if (deleteDialog != null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        // Same reset of the top bar as cancel and back, but the selection flags are left as they
        // are; the reload brings in a list without the deleted items.
        back.setVisibility(View.VISIBLE);
        leftOperationTxt.setVisibility(View.GONE);
        bottomOperationLinear.setVisibility(View.GONE);
        rightOperationTxt.setTag(SELECTD);
        rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
        rightOperationTxt.setText("选择");
        if (mType == PEOPLE) {
            titleNameTxt.setText(getResources().getString(R.string.People));
            // The adapter status is set directly, with no redraw, because the list is about to be
            // reloaded.
            peopleTypeAdapter.setmStatus(PeopleTypeAdapter.NORMAL);
        } else {
            titleNameTxt.setText(getResources().getString(R.string.Scene));
            sceneTypeAdapter.setmStatus(SceneTypeAdapter.NORMAL);
        }
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        // initView rebuilds both adapters and the presenter from the device cache, which still
        // holds the deleted groups, so the list is then asked of the device again. Selection flags
        // carry over by pid or scene name once mPeoples or mScences is replaced.
        initView();
        onRefreshDataEventBus(null);
    }
}
