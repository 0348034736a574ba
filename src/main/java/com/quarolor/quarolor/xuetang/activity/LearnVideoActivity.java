/*
 * Shows the videos of one learning entry in a list. A caller starts it with the Intent built by
 * newInstance, which nests the entry as a Parcelable inside a Bundle. onCreate binds the views,
 * builds the list and adapter in initView, and then initData unpacks the entry and hands it to the
 * adapter. initView must run before initData, because initData uses the adapter that initView
 * creates.
 */
package com.quarolor.quarolor.xuetang.activity;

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
import com.quarolor.quarolor.xuetang.adapter.LearnVideoAdapter;
import com.quarolor.quarolor.xuetang.adapter.NormalItemDecoration;
import com.quarolor.quarolor.xuetang.bean.LearnInfoBean;

public class LearnVideoActivity extends AppCompatActivity {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toorBarTitle)
    TextView toorBarTitle;
    @BindView(R.id.rv_info)
    RecyclerView rvInfo;
    private LearnVideoAdapter mAdapter;
    LearnInfoBean.DataBean data;

    /**
     * The entry goes under the key data inside a Bundle stored as the bundle extra; initData reads
     * these same two keys.
     */
    public static Intent newInstance(Context context, LearnInfoBean.DataBean data) {
        Intent intent = new Intent(context, LearnVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",data);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_video);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Requires an Intent made by newInstance; without the bundle extra this is null and the
        // next line throws.
        Bundle bundle = intent.getBundleExtra("bundle");
        data = bundle.getParcelable("data");
        mAdapter.setData(data);
    }

    private void initView() {
        // The title reads Video tutorials.
        toorBarTitle.setText("视频教学");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvInfo.setLayoutManager(linearLayoutManager);
        NormalItemDecoration decoration = new NormalItemDecoration(this);
        decoration.setLeftOffset(30);
        rvInfo.addItemDecoration(decoration);
        mAdapter = new LearnVideoAdapter(this);
        rvInfo.setAdapter(mAdapter);
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        // Closes the screen and returns to the previous one.
        finish();
    }
}
