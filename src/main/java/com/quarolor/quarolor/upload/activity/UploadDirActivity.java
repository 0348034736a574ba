/*
 * Hosts a LocalDirFragment that browses local directories for upload, with a title-bar button that
 * drives the fragment's selection mode. The path from the intent is handed to the fragment. Back
 * navigation climbs the fragment's directory tree before leaving the screen. The fragment reports
 * selection changes through OnEditModeChangeListener. An IsRootDirEventBus event, handled on the
 * main thread, hides the button at the root and shows it elsewhere. Events are registered in
 * initViews and unregistered in onDestroy.
 */
package com.quarolor.quarolor.upload.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.upload.eventbus.IsRootDirEventBus;
import com.quarolor.quarolor.upload.fragment.LocalDirFragment;
import com.quarolor.utils.application.GlobalApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadDirActivity extends BaseActivity implements LocalDirFragment.OnEditModeChangeListener {
    /** 返回 */
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    /** 标题 */
    @BindView(R.id.tv_title_location)
    TextView tv_title_location;
    /** 编辑 */
    @BindView(R.id.action_edit)
    TextView action_edit;
    /**
     * Start path from the intent, handed to the fragment before its transaction runs.
     */
    private String mCurPath;
    /** 本地Fragment */
    private LocalDirFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_upload_dir);
        initViews();
    }

    private void initViews() {
        // Must come before any use of the bound title-bar views below.
        ButterKnife.bind(this);
        mCurPath = getIntent().getStringExtra("intent_current_path");
        mFragment = new LocalDirFragment();
        // commit() only schedules the fragment, so the setters below act on the instance before it
        // is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, mFragment).commit();
        action_edit.setVisibility(View.GONE);
        mFragment.setCurrentPath(mCurPath);
        mFragment.setOnEditModeChangeListener(this);
        // The button text doubles as its state. onClick compares it with 选择 to choose between
        // entering selection mode and toggling select-all.
        action_edit.setText("选择");
        action_edit.setVisibility(View.VISIBLE);
        tv_title_location.setText(R.string.DM_Navigation_Upload_Files);
        EventBus.getDefault().register(this);
    }

    @OnClick({ R.id.titlebar_left, R.id.action_edit })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.action_edit:
                // The first tap, while the text is 选择, enters selection mode and relabels the
                // button 全选. Later taps call clickEditButton(false), then relabel from the
                // presenter's check status: 0 shows cancel, 1 shows 全选, and any other value leaves
                // the text as is.
                if (action_edit.getText().toString().equals("选择")) {
                    action_edit.setText("全选");
                    mFragment.clickEditButton(true);
                } else {
                    mFragment.clickEditButton(false);
                    if (mFragment != null && mFragment.getmPresenter() != null &&
                            (mFragment.getmPresenter().getmCheck_status() == 0)) {
                        action_edit.setText(getResources().getString(R.string.cancel));
                    } else if (mFragment != null && mFragment.getmPresenter() != null &&
                            (mFragment.getmPresenter().getmCheck_status() == 1)) {
                        action_edit.setText("全选");
                    }
                }
                break;
            default:
                break;
        }
    }

    /** 返回键 事件 */
    @Override
    public void onBackPressed() {
        // Back moves up one directory until the fragment reports its root; only then does the
        // activity close.
        if (mFragment != null && !mFragment.isRootDir()) {
            mFragment.toUpperDir();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 编辑状态更改
     */
    @Override
    public void onEditModeChange(int status) {
        // Status 0 resets the button to 选择 and 1 sets it to 全选; other values leave it unchanged.
        switch (status) {
            case 0:
                action_edit.setText("选择");
                break;
            case 1:
                action_edit.setText("全选");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsRootDirEventBus(IsRootDirEventBus eventBus) {
        // A null event counts as not-root, so the button is shown.
        if (eventBus != null && eventBus.ismIsRoot()) {
            action_edit.setVisibility(View.GONE);
        } else {
            action_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before super.onDestroy, matching the register call in
        // initViews.
        GlobalApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
