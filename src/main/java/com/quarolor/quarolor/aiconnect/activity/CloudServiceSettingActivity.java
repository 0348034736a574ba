/*
 * Shows one bound cloud authorization, given as a CloudDetail extra, and lets the user browse its
 * files, add or edit sync conditions, switch them on or off, and unbind it. Three presenters
 * report back through the view interfaces this class implements. A status change, a container call
 * that succeeds, or an edit screen that returns 9 leads to reload. Reload fetches the whole cloud
 * list, and onSuccess swaps in the entry with the same auth id and redraws its containers. The
 * detail field is replaced over time, and containers is the list last given to the adapter, so
 * adapter positions index into it.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.adapter.SyncConditionAdapter;
import com.quarolor.quarolor.aiconnect.bean.CloudData;
import com.quarolor.quarolor.aiconnect.bean.CloudDetail;
import com.quarolor.quarolor.aiconnect.presenter.ChangedContainerStatusPresenter;
import com.quarolor.quarolor.aiconnect.presenter.GetCloudPresenter;
import com.quarolor.quarolor.aiconnect.presenter.UnBindCloudDiskPresenter;
import com.quarolor.quarolor.aiconnect.view.CloudDeviceView;
import com.quarolor.quarolor.aiconnect.view.ICloudServiceSettingView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ContainerData;
import com.quarolor.utils.bean.ContainerDetail;
import com.quarolor.utils.utils.GlideUtils;
import com.quarolor.utils.utils.LoginManger;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Settings of one authorized cloud disk: its files, its sync conditions (add, edit, switch on or
 * off) and unbinding. The conditions come with the cloud list, which is fetched again whenever
 * they may have changed.
 */
public class CloudServiceSettingActivity extends AppCompatActivity implements View.OnClickListener, ICloudServiceSettingView, CloudDeviceView, SyncConditionAdapter.OnSyncItemClickListener {
    /**
     * Extra key shared by newIntent and onCreate; the detail only arrives if both use it.
     */
    private static final String DATA = "DATA";
    /**
     * One request code serves both the add and the edit screen, so onActivityResult treats them
     * alike.
     */
    private static final int REQUEST_SYNC = 1;

    /**
     * Set from the intent in onCreate without a null check, then replaced by the matching entry of
     * each fetched cloud list.
     */
    private CloudDetail detail;
    /**
     * Starts as an empty list so the adapter built in initView has data before showContainers
     * first runs.
     */
    private List<ContainerDetail> containers = new ArrayList<>();
    private SyncConditionAdapter adapter;
    private RecyclerView syncRecycle;
    private TextView noSyncTxt;
    private ProgressDialog progressDialog;
    private GetCloudPresenter getCloudPresenter;
    private ChangedContainerStatusPresenter changedStatusPresenter;
    private UnBindCloudDiskPresenter unBindPresenter;

    /**
     * The detail is read back in onCreate with getParcelableExtra under the same key.
     */
    public static Intent newIntent(Context context, CloudDetail detail) {
        Intent intent = new Intent(context, CloudServiceSettingActivity.class);
        intent.putExtra(DATA, detail);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_cloud_service_setting);
        detail = getIntent().getParcelableExtra(DATA);
        getCloudPresenter = new GetCloudPresenter(this);
        changedStatusPresenter = new ChangedContainerStatusPresenter(this);
        unBindPresenter = new UnBindCloudDiskPresenter(this);
        progressDialog = new ProgressDialog(this);
        // initView must run before showContainers, which uses the adapter, noSyncTxt and
        // syncRecycle that initView sets.
        initView();
        showContainers(detail.getContainers());
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.lookFileLinear).setOnClickListener(this);
        findViewById(R.id.addSyncLinear).setOnClickListener(this);
        findViewById(R.id.unBindTxt).setOnClickListener(this);
        ((TextView) findViewById(R.id.toorBarTitle)).setText(detail.getShowName());
        ((TextView) findViewById(R.id.cloudNameTxt)).setText(detail.getShowName());
        TextView expiresTxt = (TextView) findViewById(R.id.cloudExpiresTxt);
        try {
            // getExpiresAt is read as epoch milliseconds and formatted in the default locale and
            // time zone. Text that is not a number, or null, makes Long.valueOf throw
            // NumberFormatException, and the label is then left blank.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.valueOf(detail.getExpiresAt())));
            expiresTxt.setText(getString(R.string.ai_auth_expires_at, date));
        } catch (NumberFormatException e) {
            expiresTxt.setText("");
        }
        GlideUtils.loadImage(this, detail.getLogoUrl(), (ImageView) findViewById(R.id.cloudLogoImg), null);
        noSyncTxt = (TextView) findViewById(R.id.noSyncTxt);
        syncRecycle = (RecyclerView) findViewById(R.id.syncRecycle);
        syncRecycle.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty list; showContainers hands it the real data
        // afterwards.
        adapter = new SyncConditionAdapter(this, containers);
        adapter.setOnSyncItemClicklistener(this);
        syncRecycle.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A null list is treated as empty: the placeholder text shows and the list hides. Any other
     * list does the reverse.
     */
    private void showContainers(List<ContainerDetail> list) {
        containers = list != null ? list : new ArrayList<ContainerDetail>();
        adapter.setDataChanged(containers);
        noSyncTxt.setVisibility(containers.isEmpty() ? View.VISIBLE : View.GONE);
        syncRecycle.setVisibility(containers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the whole cloud list for the logged-in user, not just this authorization; the answer
     * arrives in onSuccess or onError.
     */
    private void reload() {
        getCloudPresenter.getCloud(LoginManger.getUserToken());
    }

    private void showProgress(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Guarded so that onDestroy and the error callbacks can call it even when no dialog is up.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.lookFileLinear:
                startActivity(CloudDiskFileActivity.newIntent(this, detail.getAuthId()));
                break;
            case R.id.addSyncLinear:
                // Unlike onSyncItem, no container id is passed here; the result comes back under
                // REQUEST_SYNC.
                startActivityForResult(MotifySyncTermActivity.newIntent(this, MotifySyncTermActivity.ADD_SYNC_CONDITION,
                        detail.getAuthId(), detail.getAppName(), null), REQUEST_SYNC);
                break;
            case R.id.unBindTxt:
                confirmUnBind();
                break;
        }
    }

    /**
     * Asks before unbinding, and only the right button sends the request. The current device id is
     * sent, or an empty string when no device is connected.
     */
    private void confirmUnBind() {
        UDiskTextViewDialog dialog = new UDiskTextViewDialog(this, 2);
        dialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        dialog.setClickButtonDismiss(true);
        dialog.setTitleContent(getString(R.string.ai_unbind_cloud));
        dialog.setContent(getString(R.string.ai_unbind_cloud_confirm, detail.getShowName()));
        dialog.setLeftBtn(getString(R.string.ai_cancel), null);
        dialog.setRightBtn(getString(R.string.ai_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String deviceId = GlobalApplication.mCurrentConnectDevice != null ? GlobalApplication.mCurrentConnectDevice.getId() : "";
                unBindPresenter.unBind(detail.getAuthId(), deviceId);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MotifySyncTermActivity answers 9 after any add, change or delete.
        if (requestCode == REQUEST_SYNC && resultCode == 9) {
            reload();
        }
    }

    @Override
    public void onSyncStateChanged(int position, String status) {
        // position comes from the adapter and indexes containers, the same list the adapter shows.
        changedStatusPresenter.changedContainerStatus(containers.get(position).getId(), status);
    }

    @Override
    public void onSyncItem(int position) {
        // Opens the same screen in edit mode for the tapped container's id; a result of 9
        // refreshes the list.
        startActivityForResult(MotifySyncTermActivity.newIntent(this, MotifySyncTermActivity.MOTIFY_SYNC_CONDITION,
                detail.getAuthId(), detail.getAppName(), containers.get(position).getId()), REQUEST_SYNC);
    }

    // cloud list: the conditions of this authorization

    @Override
    public void onGetting() {
    }

    /**
     * Finds the bound entry whose auth id equals the current one, makes it the new detail, and
     * shows its containers. The screen stays as it was if there is no match, the data part is
     * null, or the current auth id is null.
     */
    @Override
    public void onSuccess(CloudData cloudData) {
        if (cloudData.getData() != null && cloudData.getData().getBind() != null) {
            for (CloudDetail bound : cloudData.getData().getBind()) {
                if (detail.getAuthId() != null && detail.getAuthId().equals(bound.getAuthId())) {
                    detail = bound;
                    showContainers(bound.getContainers());
                    return;
                }
            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    // container callbacks

    @Override
    public void getting() {
    }

    @Override
    public void getContainerSuccess(ContainerData containerList) {
        // A container call that succeeds leads to a fresh fetch, so the list shows the server's
        // state.
        reload();
    }

    @Override
    public void getContainerError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnBinding() {
        showProgress(getString(R.string.ai_unbinding));
    }

    @Override
    public void onUnBindSuccess() {
        // Hides the dialog before finish, then closes the screen, since the authorization no
        // longer exists.
        hideProgress();
        Toast.makeText(this, R.string.ai_unbind_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onUnBindError(String error) {
        hideProgress();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        // A failed switch also reports here; the list shows the state the server kept.
        reload();
    }

    @Override
    public void onChangedContainerStatus() {
        showProgress(getString(R.string.ai_changing_sync_state));
    }

    @Override
    public void onChangedContainerStatusSuccess() {
        // Refetches instead of keeping the local switch position, so the shown state matches the
        // server.
        hideProgress();
        reload();
    }

    @Override
    public void onChangedContainerStatusError(String error) {
        // Only a toast follows here; the list is not refetched, so a switch may still show the
        // position the user chose.
        hideProgress();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the window goes, so it does not outlive
        // the activity.
        hideProgress();
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
