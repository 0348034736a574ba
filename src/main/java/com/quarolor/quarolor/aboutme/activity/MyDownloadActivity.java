/*
 * Lists downloaded files from `MyDownloadPresenter`. The user can open one, or long-press to enter
 * an edit mode to check items, select or clear all, and delete the checked ones. The activity is
 * the presenter's view: the presenter calls the `show*` methods to switch between the loading,
 * empty and list views, and the count callbacks to keep `mCount` in step with checked items.
 * `mMode` decides what item clicks, the top back icon and the system back key do. EventBus events
 * drive a small playing indicator and the audio player panel inherited from the container
 * activity.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.adapter.MyDownloadAdapter;
import com.quarolor.quarolor.aboutme.presenter.MyDownloadPresenter;
import com.quarolor.quarolor.aboutme.view.MyDownloadView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.callback.AudioPlayerEventBus;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;
import com.quarolor.webdav.bean.MyDownloadFile;
import com.quarolor.webdav.utils.TimeCompare;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.gui.AudioPlayerContainerActivity;

public class MyDownloadActivity extends AudioPlayerContainerActivity implements MyDownloadView,AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener{
    private final String TAG = MyDownloadActivity.class.getSimpleName();
    @BindView(R.id.dataLoadings)
    View dataLoadings;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.pictureNameTxt)
    TextView tv_title;
    @BindView(R.id.tv_delete_check)
    TextView tv_delete_check;
    @BindView(R.id.dataEmpty)
    View dataEmpty;
    @BindView(R.id.lv_has_data)
    PullToRefreshListView lv_has_data;
    @BindView(R.id.musicPlayImg)
    ImageView musicPlayImg;
    private MyDownloadAdapter mAdapter;
    private int mMode = 0;//判断模式，0表示normal模式，1表示编辑模式
    private MyDownloadPresenter mPresenter;
    /**
     * The number of checked items. `setCheckedCounts` sets it outright, and the add/dec callbacks
     * move it by one. Comparing it with the presenter's data size picks the select-all icon and
     * action.
     */
    private int mCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_my_download);
        // Binding must come before `initView`, which uses `lv_has_data`. The register here pairs
        // with the unregister in `onDestroy`.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mPresenter = new MyDownloadPresenter(this);
        // The view is attached before `initData` calls `loadData`, so the presenter's callbacks
        // have a target and the adapter set in `initView` exists.
        mPresenter.attachView(this);

        initView();
        initData();
        initListener();

        // The container is set up first so `getmAudioPlayer()` can return the player when the
        // indicator state is read.
        initAudioPlayerContainerActivity();
        initAudioStatus();
    }
    private void initAudioStatus(){
        showOrHideAudioPLayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayerEventBus(AudioPlayerEventBus eventBus) {
        // The event's content is ignored; any non-null event just re-reads the player state.
        if(eventBus != null) {
            showOrHideAudioPLayer();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideAudioView(HideAudioPlayerEventBus eventBus){
        if(isAudioPLayerShow()){
            hideAudioPlayer();
        }
    }
    /**
     * The indicator is shown only when the player, its service and active playback all exist;
     * every other case hides it.
     */
    private void showOrHideAudioPLayer(){
        if(this != null){
            if(getmAudioPlayer() != null){
                if(getmAudioPlayer().mService != null){
                    if(getmAudioPlayer().mService.isPlaying()){
                        musicPlayImg.setVisibility(View.VISIBLE);
                    }else{
                        musicPlayImg.setVisibility(View.GONE);
                    }
                }else{
                    musicPlayImg.setVisibility(View.GONE);
                }
            }else{
                musicPlayImg.setVisibility(View.GONE);
            }
        }else{
            musicPlayImg.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        lv_has_data.setOnItemClickListener(this);
        lv_has_data.setOnItemLongClickListener(this);

    }

    private void initView() {
        mAdapter = new MyDownloadAdapter(this);
        lv_has_data.setAdapter(mAdapter);
        // Pull-to-refresh is disabled, so the `onRefreshComplete` calls below only reset the
        // list's refresh state.
        lv_has_data.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    private void initData() {
        mPresenter.loadData();
    }

    @Override
    @OnClick({R.id.back, R.id.topOperationRelative, R.id.tv_delete_check,R.id.musicPlayImg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.musicPlayImg:
                if(this != null){
                    if(isAudioPLayerShow()){
                        hideAudioPlayer();
                    }else{
                        GlobalApplication.isNeedTOShowing = true;
                        LogUtils.i("tips"," on progress 4444");
                        showAudioPlayer();
                    }
                }
                break;
            case R.id.back:
                // In edit mode the back icon toggles select-all. With 3 items and 3 checked it
                // clears all and shows unselected; with 3 items and 2 checked it checks all and
                // shows selected.
                if (mMode == 0) {//normal mode
                    finish();
                } else {//editMode
                    if (mCount == mPresenter.getDataSize()) {
                        mPresenter.releaseAllChecked();
                        iv_back.setImageResource(R.drawable.unselected);
                    } else {
                        mPresenter.checkAllItems();
                        iv_back.setImageResource(R.drawable.selected);
                    }
                }

                break;
            case R.id.topOperationRelative:
                if(isAudioPLayerShow()){
                    hideAudioPlayer();
                }
                break;
            case R.id.tv_delete_check:
                // The presenter receives the current checked count along with the delete request.
                mPresenter.deleteCheckedItems(mCount);
                break;
        }
    }


    @Override
    public void showDataEmpty() {
        if(lv_has_data.isRefreshing()){
            lv_has_data.onRefreshComplete();
        }
        lv_has_data.onRefreshComplete();
        lv_has_data.setVisibility(View.GONE);
        dataLoadings.setVisibility(View.GONE);
        dataEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataNormal(List<MyDownloadFile> list) {
        // Sorting is skipped for null, empty or single-item lists; otherwise `TimeCompare` orders
        // the list before it reaches the adapter.
        if(list!=null&&list.size()>1){
            Collections.sort(list,new TimeCompare());
        }
        lv_has_data.onRefreshComplete();
        lv_has_data.setVisibility(View.VISIBLE);
        dataLoadings.setVisibility(View.GONE);
        dataEmpty.setVisibility(View.GONE);
        mAdapter.refreshData(list);
    }

    @Override
    public void showdataLoading() {
        lv_has_data.onRefreshComplete();
        dataLoadings.setVisibility(View.VISIBLE);
        dataEmpty.setVisibility(View.GONE);
        lv_has_data.setVisibility(View.GONE);
    }

    @Override
    public void checkCountAdd() {
        // The increment happens before the compare. With 4 items, going from 3 to 4 checked
        // switches the icon to selected.
        setCheckedCountsText(++mCount);
        if (mCount == mPresenter.getDataSize()) {
            iv_back.setImageResource(R.drawable.selected);

        }
    }

    @Override
    public void checkCountDec() {
        setCheckedCountsText( --mCount);
        // The icon changes only when the count drops from full to size−1, for example from 4 to 3
        // of 4. Further unchecks leave it unselected.
        if (mCount == (mPresenter.getDataSize()-1)) {
            iv_back.setImageResource(R.drawable.unselected);

        }
    }

    @Override
    public void refreshListView() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCheckedCounts(int count) {
        mCount = count;
        setCheckedCountsText(mCount);

    }

    @Override
    public void setEditMode(int mode) {
        mMode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mMode == 0) {
                mPresenter.openFile(position);
            } else {
                mPresenter.setDataChecked(position);

            }

    }

    //切换编辑模式
    private void switchEditMode() {
        LogUtils.i(TAG, "swtich Edit mode");
        // Entering edit mode shows the delete action and a title from the current `mCount`, then
        // asks the presenter to uncheck everything. Leaving restores the back arrow and the plain
        // title.
        if (mMode == 0) {//进入编辑模式
            mMode = 1;
            iv_back.setImageResource(R.drawable.unselected);
            tv_delete_check.setVisibility(View.VISIBLE);
            setCheckedCountsText(mCount);
            mPresenter.releaseAllChecked();
        } else {//退出编辑模式
            mMode = 0;
            iv_back.setImageResource(R.mipmap.blue_back_new_media);
            tv_delete_check.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.DM_Sidebar_MyDownloads));
        }
        // The adapter is told the new mode in both directions so rows can switch their layout.
        mAdapter.setEditMode(mMode);
    }

    private void setCheckedCountsText(int count) {
        // The title shows the count wrapped in fixed text, for example 2 gives "已选中2项".
        tv_title.setText("已选中"+count+"项");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Every long press toggles the mode, so a long press in edit mode leaves it. Returning
        // true consumes the gesture, so no item click follows.
        switchEditMode();
        return true;
    }

    @Override
    public void onBackPressed() {
        // In edit mode the system back key only leaves edit mode and keeps the screen open.
        if (mMode == 1) {
            switchEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        // Unregistering before `super.onDestroy` stops events reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
