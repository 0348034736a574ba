/*
 * Shows a list of learning entries loaded through a presenter. onCreate binds the views, then
 * initView sets up the list, asks the presenter to load data and shows a blocking progress dialog.
 * The presenter reports back through getLearnInfoSuccess or getLearnInfoError; both close the
 * dialog, and success passes the entries to the adapter while failure shows a toast about the
 * network.
 */
package com.quarolor.quarolor.xuetang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.xuetang.adapter.LearnInfoAdapter;
import com.quarolor.quarolor.xuetang.adapter.NormalItemDecoration;
import com.quarolor.quarolor.xuetang.bean.LearnInfoBean;
import com.quarolor.quarolor.xuetang.contract.LearnInfoContract;
import com.quarolor.quarolor.xuetang.presenter.LearnInfoPresenter;
import com.quarolor.utils.utils.ToastUtils;

import java.util.List;

public class LearnInfoActivity extends AppCompatActivity implements LearnInfoContract.View {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toorBarTitle)
    TextView toorBarTitle;
    @BindView(R.id.rv_info)
    RecyclerView rvInfo;
    LearnInfoContract.Presenter mPresenter;
    LearnInfoAdapter mAdapter;
    ProgressDialog loadDialog;

    /**
     * The Intent carries no extras; the screen loads its own data.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, LearnInfoActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_info);
        // Binding must happen before initView, because initView uses the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        toorBarTitle.setText("艾比学堂");
        // The activity passes itself as the View, so the presenter's results come back to the two
        // callbacks below.
        mPresenter = new LearnInfoPresenter(this);
        mAdapter = new LearnInfoAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvInfo.setLayoutManager(linearLayoutManager);
        NormalItemDecoration decoration = new NormalItemDecoration(this);
        // Moves each divider 30 from the left edge.
        decoration.setLeftOffset(30);
        rvInfo.addItemDecoration(decoration);
        rvInfo.setAdapter(mAdapter);
        mPresenter.getLearnInfo();
        loadDialog = ProgressDialog.show(this, null, "正在加载数据");
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void getLearnInfoSuccess(List<LearnInfoBean.DataBean> beans) {
        // The progress dialog is closed on both success and error, so the screen never stays
        // blocked after a reply.
        loadDialog.dismiss();
        mAdapter.setData(beans);
    }

    @Override
    public void getLearnInfoError() {
        loadDialog.dismiss();
        // The message tells the user the network is unavailable; the list is left as it was.
        ToastUtils.toast(this,"当前网络不可用");
    }
}
