/*
 * Shows one notice passed in through newIntent. onCreate reads the serialized TipMsgDetail back
 * from the extra and puts its title, time and content into the layout's text views. The back bar
 * finishes the activity.
 */
package com.quarolor.quarolor.tipmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;

/**
 * Description  消息详情
 */

public class TipMsgDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key shared by newIntent and onCreate; both must use the same key for the notice to
     * arrive.
     */
    private static final String TIP_MSG_DETAIL = "TIP_MSG_DETAIL";

    public static Intent newIntent(Context context, TipMsgDetail detail) {
        Intent intent = new Intent(context, TipMsgDetailActivity.class);
        intent.putExtra(TIP_MSG_DETAIL, detail);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_msg_detail);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.toorBarTitle)).setText(getResources().getString(R.string.app_main_tip_msg_detail_title));

        // Without this extra the text views keep whatever the layout gives them.
        TipMsgDetail detail = (TipMsgDetail) getIntent().getSerializableExtra(TIP_MSG_DETAIL);
        if (detail != null) {
            ((TextView) findViewById(R.id.tipMsgTitleTxt)).setText(detail.getTitle());
            ((TextView) findViewById(R.id.tipMsgTimeTxt)).setText(detail.getTime());
            ((TextView) findViewById(R.id.tipMsgContentTxt)).setText(detail.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // The activity listens to the back bar only; clicks from any other view are ignored.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
