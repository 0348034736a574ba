package com.quarolor.utils.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.quarolor.utils.R;

/**
 * Button that asks for an SMS code and then stays disabled while it counts down the seconds
 * before the next request.
 */
public class CountDownBtn extends Button implements View.OnClickListener {

    private Activity mActivity;
    private GetGenerateCodeListener mListener;
    private CountDownTimer mTimer;
    private int mSeconds = 60;
    private int mTextId;
    private int mNormalColorId;
    private int mCountColorId;

    public CountDownBtn(Context context) {
        this(context, null);
    }

    public CountDownBtn(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CountDownBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * The countdown stops when this activity is finishing.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * seconds: length of the countdown; textId: the text when idle; the colours are colour
     * resources for the idle and the counting text.
     */
    public void setMessage(int seconds, int textId, int normalColorId, int countColorId) {
        mSeconds = seconds;
        mTextId = textId;
        mNormalColorId = normalColorId;
        mCountColorId = countColorId;
        showIdle();
    }

    public void setGenerateCodeListener(GetGenerateCodeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener sends the request; it returns false when the number is not valid.
        if (mListener != null && mListener.getGenerateCode()) {
            start();
        }
    }

    public void start() {
        cancelTimer();
        setEnabled(false);
        if (mCountColorId != 0) {
            setTextColor(ContextCompat.getColor(getContext(), mCountColorId));
        }
        showSeconds(mSeconds);
        mTimer = new CountDownTimer(mSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mActivity != null && mActivity.isFinishing()) {
                    cancelTimer();
                    return;
                }
                showSeconds((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                reset();
                if (mListener != null) {
                    mListener.getGenerateFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * Stops the countdown and makes the button usable again.
     */
    public void reset() {
        cancelTimer();
        showIdle();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showSeconds(int seconds) {
        setText(getContext().getString(R.string.count_down_seconds, seconds));
    }

    private void showIdle() {
        setEnabled(true);
        if (mTextId != 0) {
            setText(mTextId);
        }
        if (mNormalColorId != 0) {
            setTextColor(ContextCompat.getColor(getContext(), mNormalColorId));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    public interface GetGenerateCodeListener {
        /**
         * Sends the code request; true starts the countdown.
         */
        boolean getGenerateCode();

        void getGenerateFinish();
    }
}
