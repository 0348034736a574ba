/*
 * A LinearLayout that logs its draw, measure and layout passes. It also runs an optional callback
 * at the start of every layout pass. By then this pass's measurement has already finished, so the
 * callback can read measured sizes such as getMeasuredHeight(). The callback is set through
 * setOnMeasureAfterInterface and fires on every layout, not just once.
 */
package com.quarolor.webdav.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quarolor.utils.utils.LogUtils;

/**
 * comment: 获取控件的高度
 */
public class MeasureViewHeightLayout extends LinearLayout {

    private onMeasureAfterInterface onMeasureAfterInterface;

    public MeasureViewHeightLayout(Context context) {
        super(context);
    }

    public MeasureViewHeightLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureViewHeightLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MeasureViewHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.i("coordinate", "on draw ");
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.i("coordinate", "on measure ");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.i("coordinate", "on layout ");
        // The callback runs before super.onLayout, so children have not yet been placed for this
        // pass.
        if (onMeasureAfterInterface != null) {
            onMeasureAfterInterface.operation();
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Passing null stops the callback from running.
     */
    public void setOnMeasureAfterInterface(onMeasureAfterInterface onMeasureAfterInterface) {
        this.onMeasureAfterInterface = onMeasureAfterInterface;
    }

    public interface onMeasureAfterInterface {
        void operation();
    }
}
