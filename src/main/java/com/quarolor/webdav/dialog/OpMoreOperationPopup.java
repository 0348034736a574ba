/*
 * Builds a small bottom-right menu in code, with a details row and, when status is
 * DETAIL_AND_RENAME, a rename row below it, and forwards taps to a BottomRightClickListener. The
 * constructor creates a vertical LinearLayout of 180dp by 45dp text rows, sizes the window to wrap
 * it and sets an open and close animation. show places the menu near the bottom-right corner of
 * the window. Because it is focusable and outside-touchable with a background set, it closes on a
 * tap outside it.
 */
package com.quarolor.webdav.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarolor.webdav.R;

public class OpMoreOperationPopup extends PopupWindow {
    public static final int DETAIL = 1;
    public static final int DETAIL_AND_RENAME = 2;

    private Context context;
    private TextView renameTxt, detailTxt;
    private LinearLayout linearLayout;
    private float density;
    private BottomRightClickListener bottomRightClickListener;
    private int status;


    /**
     * Any status other than DETAIL_AND_RENAME, including DETAIL, gives the details row alone.
     */
    public OpMoreOperationPopup(Context context, int status) {
        this.context = context;
        this.status = status;
        density = context.getResources().getDisplayMetrics().density;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        linearLayout = new LinearLayout(context);
        // A freshly created LinearLayout has no layout params yet, so the fallback below supplies
        // WRAP_CONTENT params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_rectangle));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding of one density unit on every side; the (int) cast truncates it, giving 2px at
        // density 2.75.
        linearLayout.setPadding((int) density, (int) density, (int) density, (int) density);

        detailTxt = new TextView(context);
        detailTxt.setWidth((int) (density  * 180));
        detailTxt.setHeight((int) (density * 45));
        detailTxt.setText("详细信息");
        detailTxt.setGravity(Gravity.CENTER);
        detailTxt.setBackgroundResource(R.drawable.white_selector_bg);
        linearLayout.addView(detailTxt);
        detailTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomRightClickListener != null){
                    bottomRightClickListener.detail();
               }
            }
        });
        if(status == DETAIL_AND_RENAME){
            renameTxt = new TextView(context);
            renameTxt.setWidth((int) (density  * 180));
            renameTxt.setHeight((int) (density  * 45));
            renameTxt.setGravity(Gravity.CENTER);
            renameTxt.setBackgroundResource(R.drawable.white_selector_bg);
            renameTxt.setText(context.getResources().getString(R.string.renmae));
            linearLayout.addView(renameTxt);
            renameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bottomRightClickListener != null){
                        bottomRightClickListener.rename();
                    }
                }
            });
        }


        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(linearLayout);

        setAnimationStyle(R.style.operation_popup_animation);
    }


    public void show(View view){
        // Offsets are measured from the bottom-right corner: 5dp in from the right and 53dp up
        // from the bottom. At density 2 the menu sits 10px and 106px from those edges.
        showAtLocation(view, Gravity.BOTTOM|Gravity.RIGHT, (int) (5 * density),  (int) (53 * density));

    }

    public void setBottomRightClickListener(BottomRightClickListener bottomRightClickListener) {
        this.bottomRightClickListener = bottomRightClickListener;
    }

    /**
     * This popup calls only detail and rename; BottomRightMoreOperationPop also calls openByThird.
     */
    public interface BottomRightClickListener{
        void moveTo();
        void share();
        void openByThird();
        void rename();
        void detail();
    }
}
