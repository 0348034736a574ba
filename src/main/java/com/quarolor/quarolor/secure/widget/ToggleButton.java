/*
 * Keeps one checked flag that onDraw reads on every redraw to colour the track and place the knob.
 * A touch acts only on ACTION_UP, through performClick, so a tap and a click issued through
 * performClick take the same path. The change listener is called only from toggle, after the flag
 * has flipped.
 */
package com.quarolor.quarolor.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarolor.quarolor.R;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap flips it, tells the
 * OnCheckedChangeListener and then the View's own click listener. setCheckedToView changes the
 * shown state only, without telling the listener.
 */
public class ToggleButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleButton buttonView, boolean isChecked);
    }

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that View.performClick treats the view as a click target and runs any click
        // listener set on it.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setCheckedToView(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void toggle() {
        // The flag flips before the listener call, so isChecked inside the callback already
        // returns the new state.
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Any ACTION_UP counts as a tap, even if the finger has left the view; returning true
            // for every action keeps the rest of the gesture coming here.
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x30 dp scaled by density, so 100x60 px at density 2; resolveSize lets an
        // exact or smaller parent limit win.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        mRect.set(0, 0, width, height);
        mPaint.setColor(getResources().getColor(mChecked ? R.color.app_main_toggle_on : R.color.app_main_toggle_off));
        // A corner radius of half the height gives the track semicircular ends.
        canvas.drawRoundRect(mRect, height / 2, height / 2, mPaint);
        // The knob leaves a margin of height/12 inside the track: a 60px track gives radius 25 and
        // a 5px margin.
        float radius = height / 2 - height / 12;
        // The knob centre sits half a height from the left edge when off and from the right edge
        // when on, so it fills an end cap.
        float cx = mChecked ? width - height / 2 : height / 2;
        mPaint.setColor(getResources().getColor(R.color.app_main_toggle_knob));
        canvas.drawCircle(cx, height / 2, radius, mPaint);
    }
}
