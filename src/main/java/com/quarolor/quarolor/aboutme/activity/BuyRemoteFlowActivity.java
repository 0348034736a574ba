/*
 * Shows three plans with fixed price and bandwidth text, plus three upgrade or renew buttons whose
 * labels, looks and clickability depend on the current service id. `newIntent` puts the flow
 * detail, type and oraysn into static fields rather than intent extras, so it must run before the
 * activity starts. `initView` reads those fields in `onCreate`, and `onClick` reads them again on
 * every tap. Each tap on an enabled button opens `RenewActivity` with a target service id, a type
 * flag and the stored oraysn.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.bean.FlowDetail;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.StringColorUtils;

public class BuyRemoteFlowActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView updateTxt;
    private TextView updateshangyeTxt;
    private TextView updateTopTxt;
    private TextView zhuanyeCashTxt;
    private TextView zhuanyeFlowTxt;
    private TextView shangyeCashTxt;
    private TextView shangyeFlowTxt;
    private TextView qijianCashTxt;
    private TextView qijianFlowTxt;
    /**
     * Written only by `newIntent` and shared by every instance, so a later `newIntent` call
     * changes what an open screen uses on its next click.
     */
    private static FlowDetail mFlowDetail;
    private static int mType;
    private static String mOraysn;


    /**
     * The returned intent has no extras; the caller must launch it after this call so the statics
     * are already set.
     */
    public static Intent newIntent(Context context, FlowDetail flowDetail, int type, String oraysn) {
        mFlowDetail = flowDetail;
        mType = type;
        mOraysn = oraysn;
        Intent intent = new Intent(context, BuyRemoteFlowActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_buy_remote_flow);
        initView();
    }


    private void initView() {
        // Runs first, so the plan texts are filled before the buttons are looked up and styled.
        initUI();
        back = (LinearLayout) findViewById(R.id.back);
        updateTxt = (TextView) findViewById(R.id.updateTxt);
        updateshangyeTxt = (TextView) findViewById(R.id.updateshangyeTxt);
        updateTopTxt = (TextView) findViewById(R.id.updateTopTxt);
        // `setOnClickListener` makes a view clickable, so the `setClickable(false)` calls below
        // must come after these lines to stick.
        updateTxt.setOnClickListener(this);
        updateshangyeTxt.setOnClickListener(this);
        updateTopTxt.setOnClickListener(this);
        back.setOnClickListener(this);
        // With a detail, "2101" keeps the layout defaults, "2102" only relabels, "2103" disables
        // the first button, and "2104" disables the first two; any other id keeps the defaults.
        if (mFlowDetail!=null){
            LogUtils.i("TAG","serviced :"+mFlowDetail.getServiceid());
            if ("2101".equalsIgnoreCase(mFlowDetail.getServiceid())) {
            } else if ("2102".equalsIgnoreCase(mFlowDetail.getServiceid())) {
                updateTxt.setText(getResources().getString(R.string.renew_mony));
                updateshangyeTxt.setText(getResources().getString(R.string.update_money));
                updateTopTxt.setText(getResources().getString(R.string.update_money));

            } else if ("2103".equalsIgnoreCase(mFlowDetail.getServiceid())) {
                updateTxt.setBackgroundResource(R.drawable.white_selector);
                updateTxt.setTextColor(getResources().getColor(R.color.black));
                updateTxt.setClickable(false);
                updateshangyeTxt.setText(getResources().getString(R.string.renew_mony));
                updateTopTxt.setText(getResources().getString(R.string.update_money));

            } else if ("2104".equalsIgnoreCase(mFlowDetail.getServiceid())) {
                updateTxt.setBackgroundResource(R.drawable.white_selector);
                updateTxt.setTextColor(getResources().getColor(R.color.black));
                updateTxt.setClickable(false);
                updateshangyeTxt.setBackgroundResource(R.drawable.white_selector);
                updateshangyeTxt.setTextColor(getResources().getColor(R.color.black));
                updateshangyeTxt.setClickable(false);
                updateTopTxt.setText(getResources().getString(R.string.renew_mony));
            }
        }else {
            // With no detail, all three buttons get the disabled white/black look and ignore taps.
            updateTxt.setBackgroundResource(R.drawable.white_selector);
            updateTxt.setTextColor(getResources().getColor(R.color.black));
            updateTxt.setClickable(false);
            updateshangyeTxt.setBackgroundResource(R.drawable.white_selector);
            updateshangyeTxt.setTextColor(getResources().getColor(R.color.black));
            updateshangyeTxt.setClickable(false);
            updateTopTxt.setBackgroundResource(R.drawable.white_selector);
            updateTopTxt.setTextColor(getResources().getColor(R.color.black));
            updateTopTxt.setClickable(false);
        }
    }

    private void initUI() {
        zhuanyeCashTxt = (TextView) findViewById(R.id.zhuanyeCashTxt);
        zhuanyeFlowTxt = (TextView) findViewById(R.id.zhuanyeFlowTxt);
        shangyeCashTxt = (TextView) findViewById(R.id.shangyeCashTxt);
        shangyeFlowTxt = (TextView) findViewById(R.id.shangyeFlowTxt);
        qijianCashTxt = (TextView) findViewById(R.id.qijianCashTxt);
        qijianFlowTxt = (TextView) findViewById(R.id.qijianFlowTxt);
        // The amounts are literals, not taken from `mFlowDetail`; each call joins a currency
        // prefix, amount and suffix into one styled string.
        zhuanyeCashTxt.setText(StringColorUtils.getCashString("¥", "318", "/年"));
        shangyeCashTxt.setText(StringColorUtils.getCashString("¥", "518", "/年"));
        qijianCashTxt.setText(StringColorUtils.getCashString("¥", "868", "/年"));
        zhuanyeFlowTxt.setText(StringColorUtils.getFlowString("带宽：", "1", "M"));
        shangyeFlowTxt.setText(StringColorUtils.getFlowString("带宽：", "2", "M"));
        qijianFlowTxt.setText(StringColorUtils.getFlowString("带宽：", "4", "M"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Both branches pick "2102" and pass type 1, so the result does not depend on the
            // current id.
            case R.id.updateTxt:
                if (mFlowDetail.getServiceid().equalsIgnoreCase("2101")) {
                    startActivity(RenewActivity.newIntent(this, "2102", 1, mOraysn));
                } else {
                    startActivity(RenewActivity.newIntent(this, "2102", 1, mOraysn));
                }
                break;
            // Always targets "2103". Type 0 is sent only when the current id is "2102", and 1 for
            // "2101" or "2103". "2104" starts nothing, since `initView` made this button
            // unclickable for that id.
            case R.id.updateshangyeTxt:
                if (mFlowDetail.getServiceid().equalsIgnoreCase("2102")) {
                    startActivity(RenewActivity.newIntent(this, "2103", 0, mOraysn));
                } else if (mFlowDetail.getServiceid().equalsIgnoreCase("2101")) {
                    startActivity(RenewActivity.newIntent(this, "2103", 1, mOraysn));
                } else if (mFlowDetail.getServiceid().equalsIgnoreCase("2103")) {
                    startActivity(RenewActivity.newIntent(this, "2103", 1, mOraysn));
                }
                break;
            // Always targets "2104", with type 0 for current ids "2102" and "2103", and 1 for
            // "2101" and "2104". For example, current "2103" opens `RenewActivity` with ("2104",
            // 0).
            case R.id.updateTopTxt:
                if (mFlowDetail.getServiceid().equalsIgnoreCase("2102")) {
                    startActivity(RenewActivity.newIntent(this, "2104", 0, mOraysn));
                } else if (mFlowDetail.getServiceid().equalsIgnoreCase("2101")) {
                    startActivity(RenewActivity.newIntent(this, "2104", 1, mOraysn));
                } else if (mFlowDetail.getServiceid().equalsIgnoreCase("2103")) {
                    startActivity(RenewActivity.newIntent(this, "2104", 0, mOraysn));
                } else if (mFlowDetail.getServiceid().equalsIgnoreCase("2104")) {
                    startActivity(RenewActivity.newIntent(this, "2104", 1, mOraysn));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with `addActivity` in `onCreate`, so the global activity list drops this screen
        // before teardown.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
