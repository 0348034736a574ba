/*
 * Drives a form for creating or editing one sync condition for an app, chosen by the TYPE extra
 * (ADD_SYNC_CONDITION or MOTIFY_SYNC_CONDITION). The sync period comes from ChooseTimeDialog as a
 * Message on the shared Handler and is kept in time. Pressing save builds an AddContainerBean from
 * the Intent extras, the first known device and that period, then hands it to the add or modify
 * presenter; delete goes to the delete presenter. Presenters report back through the
 * IMotifySyncTermView callbacks, which drive one shared ProgressDialog and a Toast. Each success
 * path ends in setFinish, which returns result code 9 and closes the screen.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;
import com.quarolor.quarolor.aiconnect.bean.AddContainerData;
import com.quarolor.quarolor.aiconnect.fragment.ChooseTimeDialog;
import com.quarolor.quarolor.aiconnect.iinterface.IMotifySyncTermView;
import com.quarolor.quarolor.aiconnect.presenter.AddContainerPresenter;
import com.quarolor.quarolor.aiconnect.presenter.DeleteContainerPresenter;
import com.quarolor.quarolor.aiconnect.presenter.MotifyContainerPresenter;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MotifySyncTermActivity extends BaseActivity implements View.OnClickListener, IMotifySyncTermView {
    private static final String TAG = MotifySyncTermActivity.class.getSimpleName();
    public static final String TYPE = "TYPE";
    public static final String AUTHID = "AUTHID";
    public static final String APPNAME = "APPNAME";
    public static final String CONTAINER_DATA = "CONTAINER_DATA";
    public static final String ISDELETE_SUCCESS = "DELETE_CODE";
    private static String lastContainerId;
    public static final String CONTAINERID = "CONTAINERID";
    private int type;//type等于1为新建，type等于2为编辑
    private Toolbar toolBar;
    private RelativeLayout synvTime, syncContent, synvFile;
    private TextView saveSyncTxt, deleteSyncTxt;
    private TextView syncTimeTxt, syncContentTxt, syncFileTxt;
    /**
     * Values of the TYPE extra, compared against type in initView, onClick and setFinish.
     */
    public static final int ADD_SYNC_CONDITION = 1;
    public static final int MOTIFY_SYNC_CONDITION = 2;
    public static final int DELETE_SYNC_CONDITION = 3;

    private AddContainerPresenter addContainerPresenter;
    private AddContainerBean addContainerBean;
    private ChooseTimeDialog dialog;
    private ProgressDialog progressDialog;
    private Handler handler;
    private TextView tip;
    /**
     * Sync period in milliseconds, starting at 86,400,000 (24 h × 60 min × 60 s × 1000 ms, one
     * day). The handler replaces it when the user picks a value, and makeContainerData sends it as
     * decimal text.
     */
    private long time = 24 * 60 * 60 * 1000;
    private DeleteContainerPresenter deleteContainerPresenter;
    /**
     * Set by the delete callbacks and read by setFinish to decide whether the result carries a
     * delete flag or container data.
     */
    private boolean isDelete = false;
    private MotifyContainerPresenter motifyContainerPresenter;
    /**
     * Set by the modify callbacks; setFinish returns container data in edit mode only when this is
     * true and isDelete is false.
     */
    private boolean isMotify = false;

    /**
     * type, authid, APPNAME and containerid go into the Intent. containerid is also stored in the
     * static field lastContainerId. The modify and delete calls read it from the Intent, so each screen acts
     * on the container it was started for.
     */
    public static Intent newIntent(Context context, int type, String authid, String APPNAME, String containerid) {
        Intent intent = new Intent(context, MotifySyncTermActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(AUTHID, authid);
        intent.putExtra(MotifySyncTermActivity.APPNAME, APPNAME);
        intent.putExtra(CONTAINERID, containerid);
        lastContainerId = containerid;
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the app-wide activity list here and removed again in onDestroy.
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_motify_sync_term);
        // A missing TYPE extra falls back to ADD_SYNC_CONDITION, so the screen opens in create
        // mode.
        type = getIntent().getIntExtra(TYPE, ADD_SYNC_CONDITION);
        progressDialog = new ProgressDialog(this);
        // Created on the UI thread in onCreate, so messages from ChooseTimeDialog are handled
        // there and may touch the views. msg.obj must be a Long holding milliseconds, or the cast
        // throws. For example 172,800,000 ms is stored in time and shown as the day count
        // TimeUtils.timeToDay gives for it, followed by the day suffix.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                time = (long) msg.obj;
                syncTimeTxt.setText(TimeUtils.timeToDay((long) msg.obj) + "天");
                super.handleMessage(msg);
            }
        };
        initView();
    }

    private void initView() {
        initToolBar();
        tip = (TextView) findViewById(R.id.tip);
        // The tip is shown only for one specific app name; calling equals on the literal keeps a
        // missing APPNAME extra from throwing.
        if ("天翼云".equals(getIntent().getStringExtra(this.APPNAME))) {
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }
        synvTime = (RelativeLayout) findViewById(R.id.synvTime);
        syncTimeTxt = (TextView) findViewById(R.id.syncTimeTxt);
        syncContent = (RelativeLayout) findViewById(R.id.syncContent);
        syncContentTxt = (TextView) findViewById(R.id.syncContentTxt);
        synvFile = (RelativeLayout) findViewById(R.id.synvFile);
        syncFileTxt = (TextView) findViewById(R.id.syncFileTxt);
        // The sync folder row shows the app name, and makeContainerData uses the same extra to
        // build the container path.
        syncFileTxt.setText(getIntent().getStringExtra(this.APPNAME));
        saveSyncTxt = (TextView) findViewById(R.id.saveSyncTxt);
        deleteSyncTxt = (TextView) findViewById(R.id.deleteSyncTxt);
        synvTime.setOnClickListener(this);
        saveSyncTxt.setOnClickListener(this);
        deleteSyncTxt.setOnClickListener(this);
        // Create mode hides delete and labels save for a new condition; edit mode shows both
        // buttons. Any other type leaves the layout defaults untouched.
        if (type == ADD_SYNC_CONDITION) {
            saveSyncTxt.setVisibility(View.VISIBLE);
            saveSyncTxt.setText(getResources().getString(R.string.save_sync));
            deleteSyncTxt.setVisibility(View.GONE);
        } else if (type == MOTIFY_SYNC_CONDITION) {
            saveSyncTxt.setVisibility(View.VISIBLE);
            saveSyncTxt.setText(getResources().getString(R.string.save_changed));
            deleteSyncTxt.setVisibility(View.VISIBLE);
        }
    }

    private void initToolBar() {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        toolBar.setTitle(getResources().getString(R.string.sync));
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.mipmap.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.synvTime:
                // A new dialog is made on each tap and given the handler, which is how the picked
                // period reaches time and syncTimeTxt.
                dialog = new ChooseTimeDialog();
                dialog.setHandler(handler);
                dialog.show(getSupportFragmentManager(), MotifySyncTermActivity.class.getSimpleName());
                break;
            case R.id.saveSyncTxt:
                // The bean is rebuilt on every save so it carries the latest picked time; both the
                // add and the modify branch send it.
                makeContainerData();
                if (type == ADD_SYNC_CONDITION) {
                    // Adding needs at least one device in GlobalApplication.deviceInfos; with
                    // none, only a Toast is shown and no request is made. The modify branch has no
                    // such check, so its bean may carry no device.
                    if (GlobalApplication.deviceInfos == null || GlobalApplication.deviceInfos.getData() == null || GlobalApplication.deviceInfos.getData().size() <= 0) {
                        Toast.makeText(this, "请去设置页面，看是否包含你的设备列表", Toast.LENGTH_LONG).show();
                    } else {
                        // A fresh presenter is created per request, bound to this view for its
                        // callbacks.
                        addContainerPresenter = new AddContainerPresenter(this);
                        addContainerPresenter.addContainer(addContainerBean);
                    }
                } else if (type == MOTIFY_SYNC_CONDITION) {
                    motifyContainerPresenter = new MotifyContainerPresenter(this);
                    // Modify sends the container id from the Intent together with the new bean.
                    motifyContainerPresenter.onMotifyContainer(getIntent().getStringExtra(CONTAINERID), addContainerBean);
                }
                break;
            case R.id.deleteSyncTxt:
                deleteContainerPresenter = new DeleteContainerPresenter(this);
                // The delete target is the id held in the CONTAINERID extra.
                deleteContainerPresenter.onDelteContainer(getIntent().getStringExtra(CONTAINERID));
                break;
        }
    }

    @Override
    public void onAddContainering() {
        // One ProgressDialog is shared by add, modify and delete; every success and error callback
        // dismisses it if it is still showing.
        progressDialog.setMessage("正在添加同步条件...");
        progressDialog.show();
    }

    @Override
    public void onAddContainerSucces(AddContainerData containerData) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
        setFinish(containerData);
    }

    @Override
    public void onAddContainerError(String error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteContainering() {
        progressDialog.setTitle("正在删除同步条件...");
        progressDialog.show();
    }

    @Override
    public void onDeleteContainerError(String error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so a failed delete does not make setFinish report a deletion.
        isDelete = false;
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteContainerSuccess() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        isDelete = true;
        Toast.makeText(this, "删除同步条件成功", Toast.LENGTH_LONG).show();
        // No container data exists after a delete, so null is passed. In edit mode isDelete is now
        // true, and setFinish returns ISDELETE_SUCCESS set to 1.
        setFinish(null);
    }

    @Override
    public void onMotifyeContainer() {
        progressDialog.setTitle("正在修改同步条件...");
        progressDialog.show();
    }

    @Override
    public void onMotifyContainerError(String error) {
        isMotify = false;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMotifyContainerSuccess(AddContainerData containerData) {
        isMotify = true;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "修改同步条件成功", Toast.LENGTH_LONG).show();
        // In edit mode, with isMotify true and isDelete false, setFinish puts containerData under
        // CONTAINER_DATA.
        setFinish(containerData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow closes the screen. With no break the call still reaches the
            // superclass, whose result is returned.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request body from the Intent and shared state. authId comes from AUTHID and the
     * device from the first entry of GlobalApplication.deviceInfos, left unset when there is none.
     * containerTime is time as decimal text, syncFile is the single entry "/", and containerFile
     * is "/" plus the app name. For example, an app name Photos gives /Photos, and a missing extra
     * gives /null.
     */
    private void makeContainerData() {
        addContainerBean = new AddContainerBean();
        addContainerBean.setAuthId(getIntent().getStringExtra(AUTHID));
        if (GlobalApplication.deviceInfos == null || GlobalApplication.deviceInfos.getData() == null || GlobalApplication.deviceInfos.getData().size() <= 0) {
        } else {
            addContainerBean.setDevice(GlobalApplication.deviceInfos.getData().get(0).getId());
        }

        addContainerBean.setContainerTime(String.valueOf(time));
        List<String> list = new ArrayList<>();
        list.add("/");
        addContainerBean.setSyncFile(list);
        addContainerBean.setContainerFile("/" + getIntent().getStringExtra(MotifySyncTermActivity.APPNAME));
    }

    /**
     * Puts the outcome in the result Intent. Create mode always sends containerData under
     * CONTAINER_DATA, even when it is null. Edit mode sends it only after a successful modify with
     * no delete, and otherwise sends ISDELETE_SUCCESS set to 1. Any other type sends no extras.
     */
    private void setFinish(AddContainerData containerData) {
        Intent intent = new Intent();
        switch (type) {
            case ADD_SYNC_CONDITION:
                intent.putExtra(CONTAINER_DATA, containerData);
                break;
            case MOTIFY_SYNC_CONDITION:
                if(isMotify&&!isDelete){
                    intent.putExtra(CONTAINER_DATA, containerData);
                }else{
                    intent.putExtra(ISDELETE_SUCCESS, 1);
                }
                break;
        }
        // Result code 9 is used for every outcome, so the caller has to tell add, modify and
        // delete apart by the extras.
        setResult(9, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }


}
