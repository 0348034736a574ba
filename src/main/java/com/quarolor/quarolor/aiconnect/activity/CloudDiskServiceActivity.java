/*
 * Lists the cloud storage services for the signed-in user and routes a tap to settings or
 * authorization. onResume asks GetCloudPresenter for the services with the saved user token, so
 * the list reloads each time the screen returns, and the presenter reports back through onSuccess
 * or onError. onSuccess keeps the CloudData and builds a CloudAdapter over its bound and other
 * lists; the adapter's onClick(type, position) then indexes back into those same lists. Analytics
 * page tracking starts in onResume and ends in onPause.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.activity.googleauth.AccessTokenActivity;
import com.quarolor.quarolor.aiconnect.adapter.CloudAdapter;
import com.quarolor.quarolor.aiconnect.bean.CloudData;
import com.quarolor.quarolor.aiconnect.bean.CloudDetail;
import com.quarolor.quarolor.aiconnect.presenter.GetCloudPresenter;
import com.quarolor.quarolor.aiconnect.view.CloudDeviceView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CloudDiskServiceActivity extends AppCompatActivity implements CloudDeviceView, CloudAdapter.OnCloudItemClickListener, View.OnClickListener {

    private CloudAdapter adapter;
    private LinearLayout back;
    private GetCloudPresenter presenter;
    private RecyclerView recycleView;
    /**
     * Last successful result; onClick(type, position) reads bound and other entries from it, so it
     * has to be the data the adapter shows.
     */
    private CloudData data;
    private TextView noCloudDevice;
    private ImageView menuImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_cloud_disk_service);
        initView();

    }


    @Override
    protected void onResume() {
        // Reloaded on every resume, so returning from authorization or settings shows the current
        // bind state.
        initData();
        super.onResume();
        MobclickAgent.onPageStart("云盘");
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("云盘");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        presenter = new GetCloudPresenter(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        noCloudDevice = (TextView) findViewById(R.id.noCloudDevice);
        menuImage=(ImageView)findViewById(R.id.menuImage);
        menuImage.setOnClickListener(this);

    }


    private void initData() {
        // The user token comes from LoginManger.
        presenter.getCloud(LoginManger.getUserToken());

    }

    @Override
    public void onGetting() {

    }

    @Override
    public void onError(String desc) {

        // Any error hides the list and shows the no-device text; the data field keeps its previous
        // value.
        recycleView.setVisibility(View.GONE);
        noCloudDevice.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(CloudData data) {
        LogUtils.i("GetCloudModel", "cloud data " + data.toString());
        // Null or empty lists count as zero services. Example: 2 bound and 3 other entries give 5,
        // so the list is shown.
        if (initCount(data) > 0) {
            recycleView.setVisibility(View.VISIBLE);
            noCloudDevice.setVisibility(View.GONE);
            adapter = new CloudAdapter(this, data);
            recycleView.setHasFixedSize(true);

            this.data = data;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycleView.setLayoutManager(linearLayoutManager);
            recycleView.setAdapter(adapter);
            adapter.setOnCloudItemClickListener(this);
        } else {
            recycleView.setVisibility(View.GONE);
            noCloudDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums the sizes of the bound and other lists, counting a null list as 0; data.getData()
     * itself must be non-null.
     */
    private int initCount(CloudData data) {
        List<CloudDetail> bingLIst = data.getData().getBind();
        List<CloudDetail> unBingList = data.getData().getOther();
        int bingCount = 0;
        int unBingCount = 0;
        if (bingLIst != null) {
            bingCount = bingLIst.size();
        }
        if (unBingList != null) {
            unBingCount = unBingList.size();
        }
        return bingCount + unBingCount;
    }

    @Override
    public void onClick(int type, int position) {
        // type 0 is a bound service and type 1 another one; position indexes the matching list.
        if (type == 0) {
            CloudDetail cloudDetail = data.getData().getBind().get(position);
            // getExpiresAt is parsed as a long and compared with the current time in milliseconds;
            // an unexpired grant opens the service settings, an expired one goes through
            // authorization again.
            if (Long.valueOf(cloudDetail.getExpiresAt()) > System.currentTimeMillis()) {//授权期未过期
                startActivity(CloudServiceSettingActivity.newIntent(this, cloudDetail));
            } else {
                startActivity(AuthCloudActivity.newIntent(this, cloudDetail));
            }
        } else if (type == 1) {
            CloudDetail cloudDetail = data.getData().getOther().get(position);
            // One app name gets its own token screen; every other unbound service goes to the
            // generic authorization screen.
            if (cloudDetail.getAppName().equals("GOOGLEDRIVE")) {
                startActivity(new Intent(this, AccessTokenActivity.class));
            } else {
                startActivity(AuthCloudActivity.newIntent(this, cloudDetail));
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

}
