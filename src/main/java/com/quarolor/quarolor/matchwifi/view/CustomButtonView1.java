/*
 * A settings-row widget that inflates one item layout and switches its right-hand side between an
 * on/off toggle, a checkbox, and a text-with-image area that can show a spinning refresh icon. The
 * mode setters work only through view visibility, and each hides only the areas it names; for
 * example, setToToogle leaves a checkbox visible if it is shown. Toggle and checkbox clicks both
 * report through the single onToogleClickListener. The toggle state is held in toogle_on, and the
 * checkbox state is held in the button's selected flag.
 */
package com.quarolor.quarolor.matchwifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;

public class CustomButtonView1 extends LinearLayout {

    private TextView mTitle, mSummary, tv_summary_mid;
    private RelativeLayout rlyt_common_item;

    private ImageButton ib_toogle, ib_checkbox;
    /**
     * Tracks which drawable the toggle shows; changed only through setToogleState.
     */
    private boolean toogle_on = false;

    private onToogleClickListener toogleListener = null;
    private ImageView ivGoto;
    private LinearLayout ll_image_tv;
    private ImageView iv_refreshing;
    private ImageView iv_title;
    private Animation circleAnim;
    /**
     * When true, a toggle click flips the state itself. When false, the click only reports the
     * requested state and leaves toogle_on and the drawable for the caller to set.
     */
    private boolean enableAutoToogleState = true;

    private Context mContext = null;

    /**
     * The only values setTextandImageState accepts; any other value makes it throw.
     */
    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_SUMMARY = 1;

    public void setOnToogleClickListener(onToogleClickListener toogleListener) {
        this.toogleListener = toogleListener;
    }

    public boolean isToogle_on() {
        return toogle_on;
    }

    /**
     * Receives the toggle's new state, or, with auto toggling off, the state the user asked for.
     * Checkbox clicks arrive through the same callback with the new selected flag, so one listener
     * cannot tell the two apart.
     */
    public interface onToogleClickListener {
        public void onClick(boolean open);
    }

    public CustomButtonView1(Context context) {
        super(context);
        mContext = context;
        initView(context);

    }

    public CustomButtonView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {

        // Inflated with no parent, so the root's own layout params are dropped; addView at the end
        // supplies match-parent sizing instead.
        View mView = getLayoutFromRes(context, R.layout.dm_lib_wifi_common_item_text_lr_image_r);

        tv_summary_mid = (TextView) mView.findViewById(R.id.tv_summary_mid);
        mTitle = (TextView) mView.findViewById(R.id.tvTitle);
        mSummary = (TextView) mView.findViewById(R.id.tvSummary);
        ib_toogle = (ImageButton) mView.findViewById(R.id.ib_toogle);
        ib_checkbox = (ImageButton) mView.findViewById(R.id.ib_checkbox);
        // Loaded once and reused each time a refresh starts.
        circleAnim = AnimationUtils.loadAnimation(mContext, R.anim.title_loading_circle_anim);
        ib_toogle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With toogle_on false and auto on, a click calls setToogleState(true, true),
                // which shows the open drawable and then tells the listener true. With auto off,
                // the listener is told true but the button still shows closed.
                if (enableAutoToogleState) {
                    if (!toogle_on) {
                        setToogleState(true, true);
                    } else {
                        setToogleState(false, true);
                    }
                } else {
                    if (toogleListener != null) {
                        toogleListener.onClick(!toogle_on);
                    }
                }

            }
        });

        ib_checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before flipping, so the listener gets the new value.
                final boolean isSelected = ib_checkbox.isSelected();
                ib_checkbox.setSelected(!isSelected);
                if (toogleListener != null) {
                    toogleListener.onClick(!isSelected);
                }
            }
        });

        ll_image_tv = (LinearLayout) mView.findViewById(R.id.ll_image_tv);
        rlyt_common_item = (RelativeLayout) mView.findViewById(R.id.rlyt_common_item);
        ivGoto = (ImageView) mView.findViewById(R.id.iv_goto);
        iv_refreshing = (ImageView) mView.findViewById(R.id.iv_refreshing);
        iv_title = (ImageView) mView.findViewById(R.id.iv_title);

        addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public enum Style {
        TOP, BOTTOM, FULL
    }

    /**
     * Chooses the row background by position in a group: top, bottom, or a standalone full item.
     */
    public void setBackground(Style s) {
        switch (s) {
            case TOP:
                rlyt_common_item.setBackgroundResource(R.drawable.ibig_lib_wifi_selector_custom_item_top);
                break;
            case BOTTOM:
                rlyt_common_item.setBackgroundResource(R.drawable.ibig_lib_wifi_selector_custom_item_bottom);
                break;
            case FULL:
                rlyt_common_item.setBackgroundResource(R.drawable.ibig_lib_wifi_selector_custom_item);
                break;
        }

    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSummary(String summary) {
        mSummary.setText(summary);
    }

    public TextView getSummaryMidTV() {
        return tv_summary_mid;
    }

    /**
     * Requires the text-and-image area to be visible, as after setToTextandImage, and otherwise
     * throws before changing anything. TYPE_REFRESH spins the icon and hides the summary with
     * INVISIBLE, so the row keeps its layout space. TYPE_SUMMARY stops the spin and shows the
     * summary again.
     */
    public void setTextandImageState(int type) throws Exception {
        if (ll_image_tv.getVisibility() != View.VISIBLE) {
            throw new Exception("cur mode is not TextandImage");
        }
        if (type == TYPE_REFRESH) {
            iv_refreshing.startAnimation(circleAnim);
            iv_refreshing.setVisibility(VISIBLE);
            mSummary.setVisibility(INVISIBLE);
        } else if (type == TYPE_SUMMARY) {
            iv_refreshing.clearAnimation();
            iv_refreshing.setVisibility(INVISIBLE);
            mSummary.setVisibility(VISIBLE);
        } else {
            throw new Exception("para type error: not TYPE_REFRESH or TYPE_SUMMARY");
        }
    }

    public ImageView getTitleIV() {
        return iv_title;
    }

    public void setToToogle() {
        ib_toogle.setVisibility(VISIBLE);
        ll_image_tv.setVisibility(GONE);
    }

    /**
     * Showing the checkbox hides the toggle and the text-and-image area. Hiding it restores
     * neither, so call setToToogle or setToTextandImage afterwards.
     */
    public void setCheckBoxShow(boolean isShow) {
        if (isShow) {
            ib_checkbox.setVisibility(VISIBLE);
            ib_toogle.setVisibility(GONE);
            ll_image_tv.setVisibility(GONE);
        } else {
            ib_checkbox.setVisibility(GONE);
        }
    }

    public void setCheckBoxSelected(boolean isSelected) {
        ib_checkbox.setSelected(isSelected);
    }

    public void setToTextandImage() {
        ib_toogle.setVisibility(GONE);
        ll_image_tv.setVisibility(VISIBLE);
    }

    public void setEnableAutoToogleState(boolean enable) {
        enableAutoToogleState = enable;
    }

    /**
     * Sets toogle_on and the matching drawable. Pass false for callOnClickListener to update the
     * view from outside without the listener being called back; when it is called, it gets the
     * state just set.
     */
    public void setToogleState(boolean open, boolean callOnClickListener) {

        if (!open) {
            toogle_on = false;
            ib_toogle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ibig_lib_wifi_togglebutton_close));
        } else {
            toogle_on = true;
            ib_toogle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ibig_lib_wifi_togglebutton_open));
        }
        if (callOnClickListener) {
            if (toogleListener != null) {
                toogleListener.onClick(toogle_on);
            }
        }

    }

    private View getLayoutFromRes(Context context, int resId) {
        return LayoutInflater.from(context).inflate(resId, null);
    }

}
