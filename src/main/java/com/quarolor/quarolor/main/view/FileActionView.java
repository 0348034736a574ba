/*
 * Inflates view_file_action into this LinearLayout and keeps its back icon and right-hand text as
 * fields; every click comes into this class's onClick and is split by view. The right label always
 * matches mState, because setState is the only writer and it sets both. Callers can force a state
 * with setState and read it with getState. Back taps and right-button taps go to two separate
 * listeners, and either may be unset.
 */
package com.quarolor.quarolor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;

/**
 * Title bar of the upload screens: a back icon, a title and a right button. The right button
 * reports its current STATE to the attached listener and then moves on: EDIT and SEL_ALL lead to
 * SEL_NONE ("cancel all"), SEL_NONE leads back to SEL_ALL.
 */
public class FileActionView extends LinearLayout implements View.OnClickListener {

    public enum STATE {
        EDIT, SEL_ALL, SEL_NONE
    }

    private View mBackView;
    private TextView mTitleTxt;
    private TextView mEditTxt;
    /**
     * Starts at EDIT; initView sets it again so the label matches.
     */
    private STATE mState = STATE.EDIT;
    /**
     * This class's own OnClickListener type, not View's; it receives the state that was tapped.
     */
    private OnClickListener mListener;
    private OnBackIconClickListener mBackListener;

    public FileActionView(Context context) {
        this(context, null);
    }

    public FileActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_file_action, null);
        mBackView = view.findViewById(R.id.file_action_back);
        mTitleTxt = (TextView) view.findViewById(R.id.file_action_title);
        mEditTxt = (TextView) view.findViewById(R.id.file_action_edit);
        mBackView.setOnClickListener(this);
        mEditTxt.setOnClickListener(this);
        // The layout was inflated with no parent, so the params are given here: full width, height
        // wrapping the content.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Gives the button its EDIT label when the bar is created.
        setState(STATE.EDIT);
    }

    public void setTitleText(String title) {
        mTitleTxt.setText(title);
    }

    public void showEditBtn(boolean show) {
        mEditTxt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setState(STATE state) {
        mState = state;
        // Every enum value has a case, so the label is always set.
        switch (state) {
            case EDIT:
                mEditTxt.setText(R.string.app_main_file_action_edit);
                break;
            case SEL_ALL:
                mEditTxt.setText(R.string.app_main_file_action_select_all);
                break;
            case SEL_NONE:
                mEditTxt.setText(R.string.app_main_file_action_select_none);
                break;
        }
    }

    public STATE getState() {
        return mState;
    }

    public void attachClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setBackIconClickListener(OnBackIconClickListener listener) {
        mBackListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            if (mBackListener != null) {
                mBackListener.onClick(v);
            }
        } else if (v == mEditTxt) {
            STATE current = mState;
            // The state moves before the listener runs, so inside the callback getState already
            // returns the next state. Example: tapping in EDIT switches to SEL_NONE and then calls
            // OnClick(EDIT).
            setState(current == STATE.SEL_NONE ? STATE.SEL_ALL : STATE.SEL_NONE);
            if (mListener != null) {
                // Passes the state that was showing when tapped, so listeners act on the label the
                // user saw.
                mListener.OnClick(current);
            }
        }
    }

    public interface OnClickListener {
        void OnClick(STATE actionId);
    }

    public interface OnBackIconClickListener {
        void onClick(View v);
    }
}
