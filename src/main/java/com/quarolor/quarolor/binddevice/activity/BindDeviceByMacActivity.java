/*
 * Binds a storage device to the logged-in account using a device ID that comes either from a scan
 * or from six characters the user types, then fetches the account's device list and stores it
 * locally. The mode and the scanned value live in static fields set by newIntent, and
 * setInputMacEdit rebuilds the screen from them on create and on each new intent. A bind click
 * builds the full ID with getCurrentMac and passes it to BindDevicePresenter, whose callbacks
 * (onBinding, onSuccess, onBindError) drive the progress and error dialogs. A successful bind
 * starts GetDeviceInfoPresenter, whose onSuccess runs an OperationDeviceDbTask insert on a
 * background executor. The insert outcome is handled in onInsertToDbEventBus, which records the
 * current ID, opens MainActivity and closes this screen.
 */
package com.quarolor.quarolor.binddevice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.binddevice.asynctask.OperationDeviceDbTask;
import com.quarolor.quarolor.binddevice.callback.BindDeviceView;
import com.quarolor.quarolor.binddevice.eventbus.InsertToDbEvntBus;
import com.quarolor.quarolor.binddevice.presenter.BindDevicePresenter;
import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.main.activity.BaseToolBarActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.zxing.activity.CaptureActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：通过mac绑定设备
 */

public class BindDeviceByMacActivity extends BaseToolBarActivity implements View.OnClickListener, BindDeviceView, GetDeviceInfoView {
    /**
     * Recreated on every bind click, so each attempt gets a fresh presenter that reports back to
     * this view.
     */
    private BindDevicePresenter bindDevicePresenter;
    private TextView tipMsgTxt;
    private LinearLayout writeBySelf;
    private TextView scanResultTxt;
    private TextView toorBarTitle;
    private LinearLayout scanMacLinear;
    private LinearLayout back;
    private EditText inputMacEdit;
    /**
     * Created with the activity as its view and reused for every device-info fetch that follows a
     * successful bind.
     */
    private GetDeviceInfoPresenter getDeviceInfoPresenter = new GetDeviceInfoPresenter(this);
    private Button bindDeviceBtn;
    /**
     * Created by onBinding and dismissed by onSuccess or onBindError; both dereference it without
     * a null check, so they rely on onBinding having run first.
     */
    private ProgressDialog bindDeviceDialog;
    /**
     * Created by onGetting; both device-info callbacks dereference it, so onGetting must have run
     * before them.
     */
    private ProgressDialog getDeviceInfoDialog;
    private UDiskTextViewDialog uDiskTextViewDialog;
    /**
     * Static, so the mode set by newIntent is shared by every instance of this screen and outlives
     * it. True means the ID came from a scan and is used as-is; false means the user types a
     * six-character suffix.
     */
    private static boolean mIsScanSuccess;
    /**
     * Raw scanned ID. In scan mode it is shown in the field and also sent to the presenter
     * unchanged.
     */
    private static String mScanResult;
    /**
     * Prefix put before manual input that starts with '0', giving a twelve-character ID; for
     * example "05A123" becomes "845dd705A123".
     */
    private static final String MAC_BEFORE = "845dd7";
    /**
     * Prefix put before manual input that starts with 'C' or 'c'; for example "c0A1B2" becomes
     * "ac1ddfc0A1B2".
     */
    private static final String MAC_BEFORE_NEW = "ac1ddf";
    private static final String TIP_MSG="请在手机Wi-Fi设置列表中查看以“quarolor_”开头的Wi-Fi名称，并将后六位数字/字母填写至输入框内。" +
            "例如：Wi-Fi名称为“quarolor_05A123”，请在输入框内输入“05A123”";
    private LinearLayout bottomTipLinear;
    private Intent mIntent;

    /**
     * Writes the mode and scan value into the static fields rather than into intent extras, so the
     * returned Intent carries no data. Calling it again before the screen reads the fields
     * overwrites the earlier values.
     */
    public static Intent newIntent(Context context,String scanResult,boolean isScanSuccess){
        mIsScanSuccess=isScanSuccess;
        mScanResult=scanResult;
        Intent intent=new Intent(context,BindDeviceByMacActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the insert event still reaches this
        // screen while it is paused.
        EventBus.getDefault().register(this);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_bind_device_mac);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets no mode data from the intent itself, so the static fields already
        // updated by newIntent are read again here to switch the layout.
        setInputMacEdit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent sees matching session start and end calls.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Must run after setContentView because every lookup resolves against that layout. It ends by
     * applying the current mode, which needs all the views assigned above.
     */
    private void initView(){
        tipMsgTxt=(TextView)findViewById(R.id.tipMsgTxt);
        writeBySelf=(LinearLayout)findViewById(R.id.writeBySelf);
        scanResultTxt=(TextView)findViewById(R.id.scanResultTxt);
        toorBarTitle=(TextView)findViewById(R.id.toorBarTitle);
        scanMacLinear=(LinearLayout)findViewById(R.id.scanMacLinear);
        scanMacLinear.setOnClickListener(this);
        back=(LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        inputMacEdit=(EditText)findViewById(R.id.inputMacEdit);
        inputMacEdit.setSelection(0);
        bindDeviceBtn=(Button)findViewById(R.id.bindDeviceBtn);
        bindDeviceBtn.setOnClickListener(this);
        bottomTipLinear=(LinearLayout)findViewById(R.id.bottomTipLinear);
        setInputMacEdit();
    }

    /**
     * 根据通过扫码进入还是手动输入进入
     */
    private void setInputMacEdit(){
        // Scan mode locks the field, caps it at twelve characters, and hides the manual-entry hint
        // and the bottom tip.
        if(mIsScanSuccess){
            inputMacEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            writeBySelf.setVisibility(View.GONE);
            scanResultTxt.setVisibility(View.VISIBLE);
            toorBarTitle.setText("绑定硬盘");
            inputMacEdit.setEnabled(false);
            bottomTipLinear.setVisibility(View.GONE);
            // An empty scan value, or one shorter than six characters, leaves the field blank. A
            // bind click then stops at its empty check. Otherwise the full scan value is shown,
            // not trimmed to six.
            if (!TextUtils.isEmpty(mScanResult)) {
                if (mScanResult.length() >= 6) {
                    String mac = mScanResult;
                    inputMacEdit.setText(mac);
                } else {
                    inputMacEdit.setText("");
                }
            } else {
                inputMacEdit.setText("");
            }
        }else{
            // In manual mode only the six characters after "quarolor_" in the Wi-Fi name are
            // typed. The bind path requires exactly 6 after trim.
            inputMacEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            writeBySelf.setVisibility(View.VISIBLE);
            scanResultTxt.setVisibility(View.GONE);
            toorBarTitle.setText(getResources().getString(R.string.Enter_the_MAC));
            bottomTipLinear.setVisibility(View.VISIBLE);
            SpannableString spannableString;
            // Only the exact language code "en" gets the first pair of ranges; every other locale
            // uses the second pair. The offsets are fixed character positions in
            // R.string.Warm_tip_please_check, so they must change whenever that text changes, and
            // an end past the string's length makes setSpan throw.
            if (TextUtils.equals(Locale.getDefault().getLanguage(),"en")) {
                spannableString = new SpannableString(getResources().getString(R.string.Warm_tip_please_check));
                spannableString.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(this, R.color.bind_device_tip_red)), 182, 188, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(this, R.color.bind_device_tip_red)), 202, 209, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = new SpannableString(getResources().getString(R.string.Warm_tip_please_check));
                spannableString.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(this, R.color.bind_device_tip_red)), 78, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(this, R.color.bind_device_tip_red)), 95, 101, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipMsgTxt.setText(spannableString);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the three views given this listener in initView; any other id falls
        // through with no action.
        switch (v.getId()){
            case R.id.back:
                //关闭
                finish();
                break;
            case R.id.scanMacLinear:
                //扫一扫
                Intent intent=new Intent(this,CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.bindDeviceBtn:
                //绑定设备
                if(TextUtils.isEmpty(inputMacEdit.getText().toString().trim())){
                    Toast.makeText(this,getResources().getString(R.string.please_input_incorrent_ibig_id),Toast.LENGTH_SHORT).show();
                    return;
                }
                // In scan mode the field is not checked further; the raw mScanResult is bound. The
                // button is made unclickable first so repeated taps cannot start a second bind.
                // onBindError and the device-info callbacks make it clickable again.
                if(mIsScanSuccess) {
                    bindDeviceBtn.setClickable(false);
                    bindDevicePresenter = new BindDevicePresenter(BindDeviceByMacActivity.this);
                    bindDevicePresenter.onBind(mScanResult);
                }else{
                    // Manual mode needs exactly six trimmed characters. The length filter already
                    // caps input at six, so this mainly rejects shorter entries.
                    if(inputMacEdit.getText().toString().trim().length()!=6){
                        Toast.makeText(this,getResources().getString(R.string.please_input_incorrent_ibig_id),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    /**
                     * 筛选输入的mac
                     * 1,筛选出C和c开头的,MAC前缀为ac1ddf
                     * 2,筛选出0开头的,MAC前缀为845dd7
                     */
                    if (inputMacEdit.getText().toString().trim().startsWith("C") || inputMacEdit.getText().toString().trim().startsWith("c")||inputMacEdit.getText().toString().trim().startsWith("0")) {
                        bindDeviceBtn.setClickable(false);
                        bindDevicePresenter = new BindDevicePresenter(BindDeviceByMacActivity.this);
                        // Of the bean conversionDb builds, only its serial, the full ID from
                        // getCurrentMac, is passed to the presenter.
                        bindDevicePresenter.onBind(conversionDb().getSerial());
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.please_input_incorrent_ibig_id), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 保存到数据库的必传值
     * @return
     */
    private IBigDeviceDetail conversionDb(){
        // Serial comes from getCurrentMac, IP and SSID are left empty, and bind time is the
        // current epoch time in milliseconds as a string.
        IBigDeviceDetail bean=new IBigDeviceDetail();
        bean.setSerial(getCurrentMac());
        bean.setDeviceIp("");
        bean.setDeviceSsid("");
        bean.setBindTime(String.valueOf(System.currentTimeMillis()));
        return bean;
    }

    /**
     * Rebuilds the ID from current state on each call instead of caching it, so the bind click,
     * getBindDeviceInfo and onInsertToDbEventBus each read the field again. It returns "" for
     * manual input that starts with any other character, and the typed suffix keeps its case.
     */
    public String getCurrentMac() {
        String mac = "";
        if(mIsScanSuccess){
            mac=mScanResult;
        }else{
            /**
             * 筛选输入的mac
             * 1,筛选出C和c开头的,MAC前缀为ac1ddf
             * 2,筛选出0开头的,MAC前缀为845dd7
             */
            if(inputMacEdit.getText().toString().trim().startsWith("C") || inputMacEdit.getText().toString().trim().startsWith("c")){
                mac=MAC_BEFORE_NEW+inputMacEdit.getText().toString().trim();
            } else if(inputMacEdit.getText().toString().trim().startsWith("0")){
                mac=MAC_BEFORE+inputMacEdit.getText().toString().trim();
            }
        }
        return mac;
    }

    @Override
    public void onBinding() {
        // The bind callbacks dismiss this dialog; no cancel listener is attached here.
        bindDeviceDialog = ProgressDialog.show(this, null, getResources().getString(R.string.binding_device));
    }

    @Override
    public void onSuccess() {
        // Once the bind dialog closes, the device list is fetched. The button stays unclickable
        // until that fetch reports back.
        if (bindDeviceDialog.isShowing()) {
            bindDeviceDialog.dismiss();
        }
        getDeviceInfoPresenter.getDeviceInfo();
    }

    @Override
    public void onBindError(String desc) {
        // Makes the button clickable again so the user can retry after any failure code.
        bindDeviceBtn.setClickable(true);
        bindDeviceDialog.dismiss();
        if (bindDeviceDialog.isShowing()) {
            bindDeviceDialog.dismiss();
        }
        // desc is parsed with Integer.valueOf at each comparison, so a non-numeric desc throws
        // NumberFormatException. Each known code picks its own message string under the same
        // bind-failed title. Any other number shows the network-exception text.
        if (ResultCode.BindDevice.TOKEN_ERROR == Integer.valueOf(desc)) {
            uDiskTextViewDialog = new UDiskTextViewDialog(this, 1);
            uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            uDiskTextViewDialog.setClickButtonDismiss(true);
            uDiskTextViewDialog.setContent(getResources().getString(R.string.login_error));
            if (uDiskTextViewDialog.getContent() != null) {
                uDiskTextViewDialog.getTextView().setGravity(Gravity.LEFT);
            }
            uDiskTextViewDialog.setCancelable(false);
            uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.bind_failed));
            uDiskTextViewDialog.setLeftBtn(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            uDiskTextViewDialog.show();
        } else if (ResultCode.BindDevice.DEVICE_NO_FOUND == Integer.valueOf(desc)) {
            //设备不存在
            uDiskTextViewDialog = new UDiskTextViewDialog(this, 1);
            uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            uDiskTextViewDialog.setClickButtonDismiss(true);
            uDiskTextViewDialog.setContent(getResources().getString(R.string.ibig_id_non_existent));
            if (uDiskTextViewDialog.getContent() != null) {
                uDiskTextViewDialog.getTextView().setGravity(Gravity.LEFT);
            }
            uDiskTextViewDialog.setCancelable(false);
            uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.bind_failed));
            uDiskTextViewDialog.setLeftBtn(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            uDiskTextViewDialog.show();
        } else if (ResultCode.BindDevice.DEVICE_IS_BIND == Integer.valueOf(desc)) {
            uDiskTextViewDialog = new UDiskTextViewDialog(this, 1);
            uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            uDiskTextViewDialog.setClickButtonDismiss(true);
            uDiskTextViewDialog.setContent(getResources().getString(R.string.device_already_bind));
            if (uDiskTextViewDialog.getContent() != null) {
                uDiskTextViewDialog.getTextView().setGravity(Gravity.LEFT);
            }
            uDiskTextViewDialog.setCancelable(false);
            uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.bind_failed));
            uDiskTextViewDialog.setLeftBtn(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            uDiskTextViewDialog.show();
        } else if (ResultCode.BindDevice.DEVICE_IS_YOUR_SELF == Integer.valueOf(desc)) {
            uDiskTextViewDialog = new UDiskTextViewDialog(this, 1);
            uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            uDiskTextViewDialog.setClickButtonDismiss(true);
            uDiskTextViewDialog.setContent(getResources().getString(R.string.bind_success_tip));
            if (uDiskTextViewDialog.getContent() != null) {
                uDiskTextViewDialog.getTextView().setGravity(Gravity.CENTER);
            }
            uDiskTextViewDialog.setCancelable(false);
            uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.bind_failed));
            uDiskTextViewDialog.setLeftBtn(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            uDiskTextViewDialog.show();
        } else {
            // Every branch builds the same non-cancelable dialog; its button listener is empty, so
            // setClickButtonDismiss(true) is what lets the button close it.
            uDiskTextViewDialog = new UDiskTextViewDialog(this, 1);
            uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            uDiskTextViewDialog.setClickButtonDismiss(true);
            uDiskTextViewDialog.setContent(getResources().getString(R.string.net_work_exception));
            if (uDiskTextViewDialog.getContent() != null) {
                uDiskTextViewDialog.getTextView().setGravity(Gravity.LEFT);
            }
            uDiskTextViewDialog.setCancelable(false);
            uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.bind_failed));
            uDiskTextViewDialog.setLeftBtn(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            uDiskTextViewDialog.show();
        }
    }

    @Override
    public void onGetting() {
        // Dismissed by whichever device-info callback runs next.
        getDeviceInfoDialog = ProgressDialog.show(this, null, getResources().getString(R.string.getting_device_info));
    }

    /**
     * 获取IBig盒子信息成功
     * @param infos
     */
    @Override
    public void onSuccess(DeviceInfos infos) {
        // The response is stored globally before the insert starts. The task runs on a newly
        // created cached thread pool and receives the matched device bean and the full converted
        // list; the final argument is passed as true.
        bindDeviceBtn.setClickable(true);
        GlobalApplication.deviceInfos = infos;
        if (getDeviceInfoDialog.isShowing()) {
            getDeviceInfoDialog.dismiss();
        }
        //将返回的绑定设备信息存入数据库
        new OperationDeviceDbTask(BindDeviceByMacActivity.this,LoginManger.getUserID(),OperationDeviceDbTask.INSERT_DB,getBindDeviceInfo(infos),conversionDeviceBean(infos),true).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    public void onError(String des) {
        bindDeviceBtn.setClickable(true);
        if (getDeviceInfoDialog.isShowing()) {
            getDeviceInfoDialog.dismiss();
        }
        Toast.makeText(this,des,Toast.LENGTH_LONG).show();
    }

    /**
     * Finds the server record whose serial equals the current ID, ignoring case, with any colons
     * removed from the ID. For example, ID "ac1ddfc0A1B2" matches serial "AC1DDFC0A1B2". Each
     * match overwrites the bean, so the last match wins. With no match, a bean with no fields set
     * is returned. A record with a null serial throws on equalsIgnoreCase.
     */
    public IBigDeviceDetail getBindDeviceInfo(DeviceInfos infos){
        IBigDeviceDetail bean = new IBigDeviceDetail();
        String mac = getCurrentMac();
        if (infos != null && infos.getData() != null && infos.getData().size() > 0) {
            for (IBigDeviceDetail deviceDetail : infos.getData()) {
                if (deviceDetail.getSerial().equalsIgnoreCase(mac.replaceAll(":",""))) {
                    bean.setId(deviceDetail.getId());
                    bean.setSerial(deviceDetail.getSerial());
                    // User ID and phone come from the logged-in session, not from the server
                    // record.
                    bean.setUserId(LoginManger.getUserID());
                    bean.setUserPhone(LoginManger.getUserPhone());
                    bean.setType(deviceDetail.getType());
                    bean.setCapacity(deviceDetail.getCapacity());
                    bean.setFreeSpace(deviceDetail.getFreeSpace());
                    bean.setName(deviceDetail.getName());
                    bean.setActivateTime(deviceDetail.getActivateTime());
                    bean.setBindTime(deviceDetail.getBindTime());
                    bean.setRemoteIp(deviceDetail.getRemoteIp());
                    bean.setRemotePort(deviceDetail.getRemotePort());
                    bean.setLocalUser(deviceDetail.getLocalUser());
                    bean.setLocalPassword(deviceDetail.getLocalPassword());
                    bean.setLastPulse(deviceDetail.getLastPulse());
                    bean.setDeviceUpnp(deviceDetail.getDeviceUpnp());
                    bean.setDeviceSsid(deviceDetail.getDeviceSsid());
                    bean.setDeviceIp(deviceDetail.getDeviceIp());
                    bean.setRouterMac(deviceDetail.getRouterMac());
                    bean.setRouterSsid(deviceDetail.getRouterSsid());
                    bean.setRouterIp(deviceDetail.getRouterIp());
                    bean.setOrayurl(deviceDetail.getOrayurl());
                    bean.setOraysn(deviceDetail.getOraysn());
                }
            }
        }
        return bean;
    }

    /**
     * 将服务器返回的绑定设备信息转换为本地数据库信息组
     * @param infos
     * @return
     */
    private List<IBigDeviceDetail> conversionDeviceBean(DeviceInfos infos){
        // Copies every server record into a new bean, with the logged-in user's ID and phone in
        // place of the server values. A null response, null data or an empty list gives an empty
        // list, never null.
        List<IBigDeviceDetail> list=new ArrayList<>();
        if(infos!=null){
            if(infos.getData()!=null){
                if(infos.getData().size()>0){
                    for(IBigDeviceDetail deviceDetail:infos.getData()){
                        IBigDeviceDetail bean=new IBigDeviceDetail();
                        bean.setId(deviceDetail.getId());
                        bean.setSerial(deviceDetail.getSerial());
                        bean.setUserId(LoginManger.getUserID());
                        bean.setUserPhone(LoginManger.getUserPhone());
                        bean.setType(deviceDetail.getType());
                        bean.setCapacity(deviceDetail.getCapacity());
                        bean.setFreeSpace(deviceDetail.getFreeSpace());
                        bean.setName(deviceDetail.getName());
                        bean.setActivateTime(deviceDetail.getActivateTime());
                        bean.setBindTime(deviceDetail.getBindTime());
                        bean.setRemoteIp(deviceDetail.getRemoteIp());
                        bean.setRemotePort(deviceDetail.getRemotePort());
                        bean.setLocalUser(deviceDetail.getLocalUser());
                        bean.setLocalPassword(deviceDetail.getLocalPassword());
                        bean.setLastPulse(deviceDetail.getLastPulse());
                        bean.setDeviceUpnp(deviceDetail.getDeviceUpnp());
                        bean.setDeviceSsid(deviceDetail.getDeviceSsid());
                        bean.setDeviceIp(deviceDetail.getDeviceIp());
                        bean.setRouterMac(deviceDetail.getRouterMac());
                        bean.setRouterSsid(deviceDetail.getRouterSsid());
                        bean.setRouterIp(deviceDetail.getRouterIp());
                        bean.setOrayurl(deviceDetail.getOrayurl());
                        bean.setOraysn(deviceDetail.getOraysn());
                        list.add(bean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 将绑定设备信息插入到数据库回调事件
     * @param insertToDbEvntBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsertToDbEventBus(InsertToDbEvntBus insertToDbEvntBus){
        // Runs on the main thread so it can start activities and show toasts. On success the
        // current ID is stored as the bound device before MainActivity opens with
        // ConnectType.bindDevice, and this screen then finishes. On failure the screen stays open;
        // the button was already made clickable in onSuccess(DeviceInfos).
        if(insertToDbEvntBus.ismIsSuccess()){
            //存入数据库成功
            GlobalApplication.setCurrentBindMac(getCurrentMac());
            startActivity(MainActivity.newIntent(BindDeviceByMacActivity.this, ConnectType.bindDevice));
            finish();
        }else{
            //存入数据库失败
            Toast.makeText(this,getResources().getString(R.string.bind_failed),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when data is non-null, the request code is 0 and the result code is 1. The
        // bundle under "intent_scan_result" must then exist, or getString throws on null.
        if (data != null && requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getBundleExtra("intent_scan_result");
            String result = bundle.getString("result", "");
            if (!TextUtils.isEmpty(result)) {
                if (result.length() >= 6) {
                    // Keeps the last six characters; for example "quarolor_05A123" gives "05A123".
                    // Shorter or empty results clear the field.
                    String mac = result.substring(result.length() - 6, result.length());
                    inputMacEdit.setText(mac);
                } else {
                    inputMacEdit.setText("");
                }
            } else {
                inputMacEdit.setText("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate. The EventBus unregister comes before
        // super.onDestroy, so no later event reaches a destroyed screen.
        GlobalApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
