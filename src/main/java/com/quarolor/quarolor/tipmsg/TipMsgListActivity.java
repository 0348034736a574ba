/*
 * Shows the stored notifications as a list and opens the detail screen for a tapped one. On every
 * resume it reads the stored JSON text, parses it and hands the items to the adapter. When nothing
 * is stored or parsing fails, it shows an empty view instead. Tapping an item marks it read and
 * writes the whole data back to the same store, so the next resume draws it without the unread
 * marker.
 */
package com.quarolor.quarolor.tipmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.umeng.analytics.MobclickAgent;

import java.util.Comparator;

/**
 * Description  消息列表
 */

public class TipMsgListActivity extends AppCompatActivity implements TipMsgAdapter.OnTipMsgClickListener,View.OnClickListener{

    private RecyclerView recycleView;
    private TipMsgAdapter adapter;

    private LinearLayout back;
    private TextView toorBarTitle;

    private TipMsgData tipMsgData;

    private LinearLayout emptyMsgView;
    /**
     * Also puts the given text in the static tipMsg field, but initData replaces that field from
     * the store on every resume, so the passed value is not what the list shows.
     */
    public static Intent newIntent(Context context,String tipMsg){
        Intent intent = new Intent(context,TipMsgListActivity.class);
        TipMsgListActivity.tipMsg = tipMsg;
        return intent;
    }
    public static String tipMsg;
    public static final String TIP_MSG = "TIP_MSG";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_msg_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading here, and not only in onCreate, picks up read states saved while the detail
        // screen was open.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        toorBarTitle = (TextView)findViewById(R.id.toorBarTitle);
        toorBarTitle.setText(getResources().getString(R.string.Notification));

        emptyMsgView = (LinearLayout)findViewById(R.id.emptyMsgView);

        recycleView = (RecyclerView)findViewById(R.id.recycleView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        adapter = new TipMsgAdapter(this);
        recycleView.setAdapter(adapter);

        adapter.setOnTipMsgClickListener(this);
    }

    private void initData() {
        tipMsg = LoginManger.getTipMsg();
        // Empty or null text shows the empty view and leaves the adapter holding whatever it had
        // before.
        if (TextUtils.isEmpty(tipMsg)) {
            recycleView.setVisibility(View.GONE);
            emptyMsgView.setVisibility(View.VISIBLE);
            return;
        }

        try {
            recycleView.setVisibility(View.VISIBLE);
            emptyMsgView.setVisibility(View.GONE);
            Gson gson = new Gson();
            // Malformed text makes this throw, and the catch block shows the empty view instead; a
            // null result fails on the next line in the same way.
            tipMsgData = gson.fromJson(tipMsg, TipMsgData.class);
            adapter.setData(tipMsgData.getData());
        } catch (Exception e) {
            recycleView.setVisibility(View.GONE);
            emptyMsgView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemTipMsg(int id) {
        // Does nothing until data has been parsed at least once.
        if (tipMsgData == null || tipMsgData.getData() == null){
            return;
        }

        // Linear search by id; when ids are duplicated, only the first match is opened and marked.
        for (int i = 0 ; i<tipMsgData.getData().size() ; i++){
            if (id == tipMsgData.getData().get(i).getId()){
                startActivity(TipMsgDetailActivity.newIntent(this,tipMsgData.getData().get(i)));

                // Changes the parsed object in memory, so the serialized copy below carries the
                // read flag.
                tipMsgData.getData().get(i).setIsRead(1);

                Gson gson = new Gson();
                // The whole notification set, not just this item, is serialized and replaces what
                // was stored.
                String msgData = gson.toJson(tipMsgData);
                LogUtils.i("msg", " to " + msgData);
                //更新本地数据
                LoginManger.setTipMsg(msgData);

                break;
            }
        }

    }

    /**
     * 根据是否已经读排序
     */
    private final class CompareIsRead implements Comparator<TipMsgDetail> {
        public int compare(TipMsgDetail o1, TipMsgDetail o2) {
            LogUtils.i("msg","compare :"+ o1.getIsRead() +"  02 :"+o2.getIsRead());
            if(Long.valueOf(o1.getIsRead()) < Long.valueOf(o2.getIsRead())){
                return 1;
            } else if(Long.valueOf(o1.getIsRead()) == Long.valueOf(o2.getIsRead())){
                return 0;
            } else {
                return -1;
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
}
