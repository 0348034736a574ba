/*
 * Lets the user choose between a password-protected and a password-free Samba share and saves the
 * choice through SambaPresenter. Callers build the intent with newInstance, whose "data" extra
 * preselects a mode. The two option rows switch the same mode and enable or disable the password
 * field. Saving calls setSambaStatus; the presenter then drives the loading dialog and the success
 * or error callbacks, and the screen closes on success.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.presenter.SambaContract;
import com.quarolor.quarolor.aboutme.presenter.SambaPresenter;
import com.quarolor.utils.utils.ToastUtils;

public class SambaPwdSettingActivity extends AppCompatActivity implements SambaContract.View {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.cl_cg_pwd)
    ConstraintLayout clCgPwd;
    @BindView(R.id.cl_no_pwd)
    ConstraintLayout clNoPwd;
    @BindView(R.id.txt_pwd)
    EditText txtPwd;
    @BindView(R.id.btn_save)
    Button btnSave;

    @BindView(R.id.img_cg_pwd)
    ImageView imgCgPwd;
    @BindView(R.id.img_no_pwd)
    ImageView imgNoPwd;

    /**
     * Kept in step with the selection images and the enabled state of txtPwd by setPwdType; it is
     * read only when saving.
     */
    private boolean hasPwd;//是否有密码

    private SambaContract.Presenter presenter;
    private ProgressDialog progressDialog;

    /**
     * "1" opens the screen with password mode selected and "2" with no-password mode. Any other
     * value, or no extra, leaves both images as laid out and hasPwd false.
     */
    public static Intent newInstance(Context context, String data) {
        Intent i = new Intent(context, SambaPwdSettingActivity.class);
        i.putExtra("data", data);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samba_pwd_setting);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView(){
        String data = getIntent().getStringExtra("data");
        if (null != data)
        {
            if (data.equals("1"))
            {
                setPwdType(true);
            }
            else if (data.equals("2"))
            {
                setPwdType(false);
            }
        }
    }

    private void initData(){
        // Built once per screen, and every save reuses it.
        presenter = new SambaPresenter(this);
    }

    @OnClick({R.id.back, R.id.cl_cg_pwd, R.id.cl_no_pwd, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cl_cg_pwd:
                setPwdType(true);
                break;
            case R.id.cl_no_pwd:
                setPwdType(false);
                break;
            case R.id.btn_save:
                //获得密码
                if (hasPwd)
                {
                    String pwd = txtPwd.getText().toString();
                    if (verifyPwd(pwd))
                    {
                        // Sends the password with the fixed user name "quarolor", and only after
                        // the 6 to 20 length check passes.
                        presenter.setSambaStatus(SambaContract.SAMBA,null,"quarolor",pwd);
                    }
                    else
                    {
                        ToastUtils.toast(this,"密码长度为6~20位");
                    }
                }
                else
                {
                    // With no password selected, the user name is null and the literal "NO" is
                    // sent in the password slot; the field's text is ignored.
                    presenter.setSambaStatus(SambaContract.SAMBA,null,null,"NO");
                }

                break;
        }
    }

    private void setPwdType(boolean havePwd)
    {
        if (havePwd)
        {
            imgNoPwd.setImageResource(R.drawable.unselected);
            imgCgPwd.setImageResource(R.drawable.selected);
            txtPwd.setEnabled(true);
            hasPwd = true;
        }
        else
        {
            imgNoPwd.setImageResource(R.drawable.selected);
            imgCgPwd.setImageResource(R.drawable.unselected);
            txtPwd.setEnabled(false);
            hasPwd = false;
        }
    }

    /**
     * 检查密码长度
     */
    private boolean verifyPwd(String pwd){
        // Both bounds are inclusive: 5 characters fails, 6 and 20 pass, 21 fails.
        boolean result = true;
        if (pwd.length() < 6 || pwd.length() > 20)
        {
            result = false;
        }
        return result;
    }



    /**
     * Both get callbacks are empty because this screen does not request the current status.
     */
    @Override
    public void getSambaStatusSuccess(String status) {

    }

    @Override
    public void getSambaStatusError() {

    }

    @Override
    public void setSambaStatusSuccess() {
        // The screen closes only on success. On error it stays open with the entered values so the
        // user can save again.
        finish();
        ToastUtils.toast(this,getResources().getString(R.string.save_success));
    }

    @Override
    public void setSambaStatusError() {
        ToastUtils.toast(this,getResources().getString(R.string.save_error));
    }

    @Override
    public void onLoading() {
        // The reference is kept so loadingEnd and onDestroy can dismiss it; both check for null
        // and visibility first.
        progressDialog = ProgressDialog.show(this,null,"正在加载...");
    }

    @Override
    public void loadingEnd() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }
}
