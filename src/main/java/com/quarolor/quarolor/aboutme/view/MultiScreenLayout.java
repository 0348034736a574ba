/*
 * Compound LinearLayout showing a title, a description and a "see more" link that opens
 * LearnClassroomActivity for a URL. All constructors chain into the three-argument one, which
 * inflates the layout and wires the click. Callers fill the texts with setText and should call
 * setUrl before the link is tapped, otherwise the activity receives a null url.
 */
package com.quarolor.quarolor.aboutme.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.xuetang.activity.LearnClassroomActivity;

/**
 * @FileName:com.quarolor.quarolor.aboutme.view.MultiScreenLayout.java
 * @Description: 投屏界面部件，组成部分为，active,des,text 故自定义
 */

public class MultiScreenLayout extends LinearLayout {
    private TextView titleTxt;
    private TextView descriptionTxt;
    private TextView seeMoreTxt;
    private String url;
    private Context context;
    public MultiScreenLayout(Context context) {
        this(context,null);
    }

    public MultiScreenLayout(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MultiScreenLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and then added, so the layout's root becomes the single
        // child of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.mutil_screen_txt_layout,this,false);
        addView(view);
        titleTxt = (TextView) view.findViewById(R.id.txt_1);
        descriptionTxt = (TextView) view.findViewById(R.id.txt_2);
        seeMoreTxt  = (TextView) view.findViewById(R.id.txt_3);
        seeMoreTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads url at click time, so a later setUrl call takes effect without rebinding
                // the listener.
                getContext().startActivity(LearnClassroomActivity.newInstance(getContext(),url,getResources().getString(R.string.multi_active)));
            }
        });
    }


    public void setText(String title,String description){
        titleTxt.setText(title);
        descriptionTxt.setText(description);
        // The link label is reset from a string resource on every setText call.
        seeMoreTxt.setText(getResources().getString(R.string.see_more));
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
