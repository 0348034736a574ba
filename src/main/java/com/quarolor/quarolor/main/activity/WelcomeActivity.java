/*
 * Runs the startup screen: with no stored token it shows login and register buttons, otherwise it
 * shows a three-second countdown while CheckTokenPresenter checks the token. The check reports
 * through onCheckSuccess or onCheckError, which set isNetWork, isTokenTimeExpire and infos; a
 * one-shot task on timer reads them after three seconds to choose the next screen. When the check
 * has not succeeded, saved devices are requested from the local database, and the
 * GetDevicInfoFromDbEventBus handler finishes the routing. Both routing paths open
 * VerifyPwdActivity when the gesture password is on, else MainActivity, then finish this activity.
 */
package com.quarolor.quarolor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.binddevice.asynctask.OperationDeviceDbTask;
import com.quarolor.quarolor.binddevice.eventbus.GetDevicInfoFromDbEventBus;
import com.quarolor.quarolor.login.activity.LoginActivity;
import com.quarolor.quarolor.login.activity.RegisterActivity;
import com.quarolor.quarolor.main.callback.WelcomeView;
import com.quarolor.quarolor.main.module.CheckTokenModule;
import com.quarolor.quarolor.main.presenter.CheckTokenPresenter;
import com.quarolor.quarolor.secure.activity.VerifyPwdActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.AndroidConfig;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ description ：启动页
 */

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener, WelcomeView {

    private RelativeLayout layout_welcome;
    private TextView loginBtn;
    private TextView registerBtn;
    private ImageView welcome_bottom_bg;
    private TextView versionNameTxt;
    /** 判断是否检查Token有网的标志位*/
    private boolean isNetWork = false;
    /** 判断token和时间是否过期  true:过期   false:未过期*/
    private boolean isTokenTimeExpire = false;
    /** 倒计时*/
    private TextView countDownTxt;
    /**
     * Seconds left on the countdown label. Each tick shows the value and then decrements it, so
     * the label reads 3s, 2s, 1s, and the tick that finds 0 cancels countDownTimer.
     */
    private int timeCount = 3;
    private Timer countDownTimer;

    /** 检查Token的中介*/
    private CheckTokenPresenter presenter ;
    /**
     * Device list from the last successful token check; it stays null when the check failed or
     * never returned.
     */
    private DeviceInfos infos;

    /**
     * Runs the single routing task three seconds after initData; countDownTimer only drives the
     * label.
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("ScanDevice","welcome activity onCreate");
        // Registered here and unregistered in onDestroy, so the database result event is delivered
        // only while this activity exists.
        EventBus.getDefault().register(this);
        /**该代码用添加到栈中的页面*/
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_welcome);

        /**
         * 开启定时器，
         * */
        timer = new Timer();
        countDownTimer = new Timer();
        // The presenter and both timers must exist before initData runs, because it schedules on
        // the timers and calls presenter.check.
        presenter = new CheckTokenPresenter(this);
        initView();
        initData();
    }

    private void initView() {

        countDownTxt = (TextView)findViewById(R.id.countDownTxt);
        welcome_bottom_bg = (ImageView)findViewById(R.id.welcome_bottom_bg);
        layout_welcome = (RelativeLayout) findViewById(R.id.layout_welcome);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        registerBtn = (TextView) findViewById(R.id.register_btn);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        // Starts in the waiting state, with the bottom image shown and the login/register layout
        // hidden; initData or onCheckError switches to the layout when a login is needed.
        welcome_bottom_bg.setVisibility(View.VISIBLE);
        layout_welcome.setVisibility(View.GONE);

        versionNameTxt = (TextView)findViewById(R.id.versionNameTxt);
        versionNameTxt.setText(AndroidConfig.getVersionName(this));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking here is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    private void initData() {
        // With no stored token, no check is made and no timer task is scheduled; the user must
        // pick login or register.
        if(TextUtils.isEmpty(LoginManger.getUserToken())){
            welcome_bottom_bg.setVisibility(View.GONE);
            layout_welcome.setVisibility(View.VISIBLE);
            countDownTxt.setVisibility(View.GONE);
        }else {
            countDownTxt.setVisibility(View.VISIBLE);
            updateCountDownTime();
            // The check starts just after this task is scheduled, so it has three seconds to
            // report before the flags are read; this task runs once and does not see a result that
            // arrives later.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Only a non-network check error sets this flag; onCheckError has already
                    // switched to the login layout, and this step repeats it.
                    if(isTokenTimeExpire){
                        welcome_bottom_bg.setVisibility(View.GONE);
                        layout_welcome.setVisibility(View.VISIBLE);
                    }else {
                        presenter.cancelCallBack();
                        // isNetWork is true only after onCheckSuccess. Example: a returned device
                        // list with entries leads to ConnectType.Init, while a success with an
                        // empty or null list leads to ConnectType.noDevice. In both cases an
                        // enabled gesture password sends the user to VerifyPwdActivity with
                        // LOGIN_VERIFY and that connect type, instead of MainActivity.
                        if(isNetWork){
                            if(infos != null && infos.getData()!= null && infos.getData().size() > 0){
                                boolean state = SharedPreferenceUtils.getSharedPreferences().getGesturePwdState();
                                if(state){
                                    Intent intent = new Intent(WelcomeActivity.this, VerifyPwdActivity.class);
                                    intent.putExtra("type", VerifyPwdActivity.LOGIN_VERIFY);
                                    intent.putExtra("connect_type",ConnectType.Init);
                                    startActivity(intent);
                                }else {
                                    startActivity(MainActivity.newIntent(WelcomeActivity.this,ConnectType.Init));
                                }
                            }else {
                                boolean state = SharedPreferenceUtils.getSharedPreferences().getGesturePwdState();
                                if(state){
                                    Intent intent = new Intent(WelcomeActivity.this, VerifyPwdActivity.class);
                                    intent.putExtra("type", VerifyPwdActivity.LOGIN_VERIFY);
                                    intent.putExtra("connect_type",ConnectType.noDevice);
                                    startActivity(intent);
                                }else {
                                    startActivity(MainActivity.newIntent(WelcomeActivity.this,ConnectType.noDevice));
                                }
                            }
                            finish();
                        }else {
                            // This branch is reached on a NET_WORK_EXCEPTION error or when no
                            // result came within three seconds. The current user's stored devices
                            // are read instead, and this activity stays open until the
                            // GetDevicInfoFromDbEventBus handler routes and finishes it.
                            LogUtils.i("SacnDevice","get device from db "   );
                            new OperationDeviceDbTask(WelcomeActivity.this,
                                    LoginManger.getUserID(),OperationDeviceDbTask.GET_DB,
                                    null ,null,false).executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    }

                }
            },3*1000);
            presenter.check(LoginManger.getUserToken());
        }

    }

    /**
     * This is a fixed-delay schedule with no initial delay, so it ticks at roughly 0, 1, 2 and 3
     * seconds. Each tick is posted to the UI thread because Android views may only be changed
     * there.
     */
    private void updateCountDownTime(){
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("SacnDevice","thread name :" + Thread.currentThread().getName() + "  " +  Thread.currentThread().toString());
                        if(timeCount <= 0){
                            countDownTimer.cancel();
                            return;
                        }
                        countDownTxt.setText(timeCount+"s");
                        timeCount = timeCount -1 ;
                    }
                });
            }
        },0,1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onChecking() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("Recovery","welcome activity onDestory");
        GlobalApplication.removeActivity(this);
        // Cancelling both timers stops the countdown and drops the routing task if the activity is
        // destroyed before it fires, for example after a login or register click.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(timer != null){
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckError(int errorCode) {
          LogUtils.i("SacnDevice","welcome activity on check error ");

        // Skips UI changes once the activity is finishing, such as after the user has already
        // navigated away.
        if(WelcomeActivity.this == null || WelcomeActivity.this.isFinishing())
        {
            return;
        }
        // A network failure leaves both flags false, so the timer task falls back to the database;
        // every other error code is treated as an expired token.
        if(errorCode == CheckTokenModule.NET_WORK_EXCEPTION){
            isNetWork = false;
            isTokenTimeExpire = false;
        }else {
            isTokenTimeExpire = true;
            welcome_bottom_bg.setVisibility(View.GONE);
            layout_welcome.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCheckSuccess(DeviceInfos deviceInfos) {
        LogUtils.i("SacnDevice","welcome activity on check success ");
        isTokenTimeExpire = false;
        isNetWork = true;
        // The result is kept both here, for the timer task, and in GlobalApplication.deviceInfos;
        // updateDB then writes a copy to the local database.
        this.infos = deviceInfos;
        GlobalApplication.deviceInfos = this.infos;
        updateDB(deviceInfos);
    }

    @Override
    public void onClick(View v) {
        // Both buttons finish this activity after starting the chosen screen, so back does not
        // return to the welcome page.
        switch (v.getId()){
            case R.id.login_btn:
                startActivity(LoginActivity.newIntent(this,LoginActivity.LOGIN));
                finish();
                break;
            case R.id.register_btn:
                startActivity(RegisterActivity.newIntent(this,RegisterActivity.REGISTER_ACCOUNT,""));
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Delivered on the main thread, so it can start activities directly. It always routes with
     * ConnectType.Init, even when conversionData returns an empty list for a null or empty result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDevicInfoFromDbEventBus eventBus){
        LogUtils.i("ScanDevice","on event main thread :"+eventBus.toString());
        GlobalApplication.deviceInfos = new DeviceInfos();
        GlobalApplication.deviceInfos.setData(conversionData(eventBus.getmList()));
        boolean state = SharedPreferenceUtils.getSharedPreferences().getGesturePwdState();

        if(state){
            Intent intent = new Intent(WelcomeActivity.this, VerifyPwdActivity.class);
            intent.putExtra("type", VerifyPwdActivity.LOGIN_VERIFY);
            intent.putExtra("connect_type",ConnectType.Init);
            startActivity(intent);
        }else {
            startActivity(MainActivity.newIntent(WelcomeActivity.this,ConnectType.Init));
        }
        finish();

    }

    /**
     * Copies each entry into a new IBigDeviceDetail; unlike updateDB, it does not set user ID,
     * user phone or router SSID. Returns an empty list, never null.
     */
    private List<IBigDeviceDetail> conversionData(List<IBigDeviceDetail> beans){
        List<IBigDeviceDetail> bindDeviceBeans = new ArrayList<>();
        if(beans!= null && beans.size() > 0){
            for (IBigDeviceDetail bean:beans) {
                IBigDeviceDetail data = new IBigDeviceDetail();
                data.setId(bean.getId());
                data.setSerial(bean.getSerial());
                data.setType(bean.getType());
                data.setCapacity(bean.getCapacity());
                data.setFreeSpace(bean.getFreeSpace());
                data.setName(bean.getName());
                data.setActivateTime(bean.getActivateTime());
                data.setBindTime(bean.getBindTime());
                data.setRemoteIp(bean.getRemoteIp());
                data.setRemotePort(bean.getRemotePort());
                data.setLocalUser(bean.getLocalUser());
                data.setLocalPassword(bean.getLocalPassword());
                data.setLastPulse(bean.getLastPulse());
                data.setDeviceUpnp(bean.getDeviceUpnp());
                data.setDeviceSsid(bean.getDeviceSsid());
                data.setDeviceIp(bean.getDeviceIp());
                data.setRouterMac(bean.getRouterMac());
                data.setRouterIp(bean.getRouterIp());
                data.setOrayurl(bean.getOrayurl());
                data.setOraysn(bean.getOraysn());
                bindDeviceBeans.add(data);
            }
        }
        return bindDeviceBeans;
    }

    private void updateDB(DeviceInfos deviceInfos){
        List<IBigDeviceDetail> beans = new ArrayList<>();
        // Nothing is written when the list is null or empty. Otherwise each entry is copied with
        // the current user's ID and phone added, and then the insert task runs.
        if(deviceInfos != null && deviceInfos.getData() != null && deviceInfos.getData().size()>0){
            for (IBigDeviceDetail deviceDetail:deviceInfos.getData()) {
                IBigDeviceDetail data = new IBigDeviceDetail();
                data.setId(deviceDetail.getId());
                data.setSerial(deviceDetail.getSerial());
                data.setUserId(LoginManger.getUserID());
                data.setUserPhone(LoginManger.getUserPhone());
                data.setType(deviceDetail.getType());
                data.setCapacity(deviceDetail.getCapacity());
                data.setFreeSpace(deviceDetail.getFreeSpace());
                data.setName(deviceDetail.getName());
                data.setActivateTime(deviceDetail.getActivateTime());
                data.setBindTime(deviceDetail.getBindTime());
                data.setRemoteIp(deviceDetail.getRemoteIp());
                data.setRemotePort(deviceDetail.getRemotePort());
                data.setLocalUser(deviceDetail.getLocalUser());
                data.setLocalPassword(deviceDetail.getLocalPassword());
                data.setLastPulse(deviceDetail.getLastPulse());
                data.setDeviceUpnp(deviceDetail.getDeviceUpnp());
                data.setDeviceSsid(deviceDetail.getDeviceSsid());
                data.setDeviceIp(deviceDetail.getDeviceIp());
                data.setRouterMac(deviceDetail.getRouterMac());
                data.setRouterSsid(deviceDetail.getRouterSsid());
                data.setRouterIp(deviceDetail.getRouterIp());
                data.setOrayurl(deviceDetail.getOrayurl());
                data.setOraysn(deviceDetail.getOraysn());
                beans.add(data);
            }
            new OperationDeviceDbTask(this,
                    LoginManger.getUserID(),OperationDeviceDbTask.INSERT_DB,
                    null ,beans,true).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.i("Recovery", "welcome activity  on trim memory");
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        LogUtils.i("Recovery", "Welcome activity on low memory "+this.toString());
        super.onLowMemory();
    }


}
