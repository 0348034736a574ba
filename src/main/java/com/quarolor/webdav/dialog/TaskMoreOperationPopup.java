/*
 * Drop-down popup offering two actions, start all and cancel all transfer tasks, each announced by
 * posting an event on the default EventBus. Creating it dims the host Activity window to 40%
 * alpha. A click or an outside touch both end in dismissPopup, which hides the window and restores
 * full alpha. The context passed in must be an Activity, since the window attributes are read
 * through that cast.
 */
package com.quarolor.webdav.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quarolor.webdav.R;
import com.quarolor.webdav.callback.AllTaskCancelEventBus;
import com.quarolor.webdav.callback.AllTaskStartEventBus;

import org.greenrobot.eventbus.EventBus;

public class TaskMoreOperationPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener{
    private Context mContext;
    private View rootView;
    private float width;
    private float height;

    private LinearLayout allStartLinear;
    private LinearLayout allStopLinear;

    public TaskMoreOperationPopup(Context context){
        mContext=context;
        rootView= LayoutInflater.from(mContext).inflate(R.layout.popup_task_more_operation,null);

        setOutsideTouchable(true);
        setFocusable(true);

        //计算宽高
        height=context.getResources().getDisplayMetrics().density*100;
        width=context.getResources().getDisplayMetrics().density*160;

        // Sizes are fixed in dp and scaled by screen density: 160 wide by 100 high, e.g. 320 by
        // 200 px at density 2.0, truncated by the int cast.
        setWidth((int) width);
        setHeight((int) height);

        setContentView(rootView);
        // On older Android versions a PopupWindow needs a background drawable for outside touches
        // to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);

        // The dim is applied at construction, not in show; only dismissPopup undoes it.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(lp);

        initAll();
    }

    private void initAll(){
        allStartLinear= (LinearLayout) rootView.findViewById(R.id.allStartLinear);
        allStopLinear= (LinearLayout) rootView.findViewById(R.id.allStopLinear);

        allStartLinear.setOnClickListener(this);
        allStopLinear.setOnClickListener(this);
    }

    public void show(View view){
        // Showing only when hidden keeps repeated calls from anchoring the window again.
        if(this!=null&&isShowing()==false){
            showAsDropDown(view);
        }
    }

    @Override
    public void onDismiss() {
        dismissPopup();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.allStartLinear){
            EventBus.getDefault().post(new AllTaskStartEventBus());
        }else if(v.getId()==R.id.allStopLinear){
            EventBus.getDefault().post(new AllTaskCancelEventBus());
        }

        // dismiss() fires onDismiss, which runs dismissPopup a second time; the repeated dismiss
        // does nothing on a hidden window and alpha is simply set to 1 again.
        dismissPopup();
    }

    private void dismissPopup(){
        this.dismiss();
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
