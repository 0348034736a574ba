/*
 * About screen that shows the app's version name and offers rows for a support website, a WeChat
 * account, a Weibo page and an update check. The update row creates an UpdateAppPresenter, which
 * reports back through the UpdateView methods. onUpdateSuccess compares the server's version with
 * the installed one using isNewer and number. Only a newer version produces the download dialog.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.bean.UpdateData;
import com.quarolor.quarolor.aboutme.bean.UpdateDetail;
import com.quarolor.quarolor.aboutme.callback.UpdateView;
import com.quarolor.quarolor.aboutme.presenter.UpdateAppPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.utils.AndroidConfig;

/**
 * Registers itself with GlobalApplication when created and removes itself when destroyed. The
 * update row asks the cloud for the app's latest version.
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener, UpdateView {

    private LinearLayout back;

    private TextView appVersionCodeTxt;

    private RelativeLayout accountDetail;

    private RelativeLayout wechatDetailRelative;

    private RelativeLayout weiboDetailRelative;

    private RelativeLayout checkUpdateRelative;

    /**
     * Created by onUpdating; the error and success callbacks dismiss it without a null check, so
     * they rely on onUpdating having run first.
     */
    private ProgressDialog updateDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_about_us);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        appVersionCodeTxt = (TextView) findViewById(R.id.appVersionCodeTxt);

        accountDetail = (RelativeLayout) findViewById(R.id.accountDetail);
        accountDetail.setOnClickListener(this);

        String appVerShow = AndroidConfig.getVersionName(this);
        // The version shown here is the same getVersionName value that onUpdateSuccess compares
        // against.
        appVersionCodeTxt.setText("iBIG OS  " + appVerShow);

        //微信公众号
        wechatDetailRelative = (RelativeLayout) findViewById(R.id.wechatDetailRelative);
        wechatDetailRelative.setOnClickListener(this);

        //微博
        weiboDetailRelative = (RelativeLayout) findViewById(R.id.weiboDetailRelative);
        weiboDetailRelative.setOnClickListener(this);

        //检查更新
        checkUpdateRelative = (RelativeLayout) findViewById(R.id.checkUpdateRelative);
        checkUpdateRelative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.accountDetail:
                getSomeSupport();
                break;
            //微信公众号
            case R.id.wechatDetailRelative:
                // The name is copied before WeChat is launched, so it stays on the clipboard when
                // WeChat is not installed; that case ends in the empty catch, and only the toast
                // appears.
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clip.setText("示例公众号");
                Toast.makeText(AboutUsActivity.this, "已复制，请在微信公众号中搜索并添加", Toast.LENGTH_LONG).show();
                // 直接进入微信
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName(
                            "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts WeChat in its own task instead of on top of this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

                break;

            //微博
            case R.id.weiboDetailRelative:
                Uri uri = Uri.parse("http://weibo.com/samplevendor?is_hot=1");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            //检查更新
            case R.id.checkUpdateRelative:
                // A new presenter is created for each tap; its results arrive through the
                // UpdateView methods below.
                new UpdateAppPresenter(this).updata();
                break;
        }

    }

    /**
     * Opens the vendor site through ACTION_VIEW; reached from the accountDetail row.
     */
    private void getSomeSupport() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.samplevendor.example"));
        startActivity(intent);
    }

    @Override
    public void onUpdating() {
        updateDialog = ProgressDialog.show(this, null, getString(R.string.app1_checking_update));
    }

    @Override
    public void onUpdateError(String error) {
        // The error text from the presenter is shown unchanged in a short toast.
        updateDialog.dismiss();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * A version above the app's versionName is shown with its notes, and its link opens from the
     * dialog; otherwise the app is up to date.
     */
    @Override
    public void onUpdateSuccess(UpdateData data) {
        updateDialog.dismiss();
        final UpdateDetail detail = data.getData();
        // A missing detail is treated like an up-to-date version.
        if (detail == null || !isNewer(detail.getVersion(), AndroidConfig.getVersionName(this))) {
            Toast.makeText(this, getString(R.string.app1_up_to_date), Toast.LENGTH_SHORT).show();
            return;
        }
        UDiskTextViewDialog dialog = new UDiskTextViewDialog(this, 2);
        dialog.setTitleContent(getString(R.string.app1_check_update));
        // The dialog body is two formatted lines: the new version number, then its description.
        dialog.setContent(getString(R.string.DM_setting_update_content1, detail.getVersion()) + "\n"
                + getString(R.string.DM_setting_update_content3, detail.getDescription()));
        dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), null);
        dialog.setRightBtn(getString(R.string.app2_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the download URL with whatever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.getUrl())));
            }
        });
        dialog.show();
    }

    /**
     * Compares dotted versions number by number: "3.10.0" is newer than "3.9.2". An empty version
     * is never newer.
     */
    private static boolean isNewer(String version, String current) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        // Missing parts count as zero. Example: "3.3" against current "3.3.2" compares 3=3, 3=3,
        // then 0<2 and returns false; "3.3.10" against "3.3.2" returns true at the third part,
        // since 10>2.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // All parts are equal, so the same version is not newer.
        return false;
    }

    private static int number(String part) {
        // Every non-digit is dropped, not just a suffix: "2-rc1" becomes 21 and "beta" becomes 0.
        // A part whose digits exceed the int range makes parseInt throw NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
