/*
 * Draws a background ring, a progress arc over it that starts at the top, and the value as text.
 * All of it is sized from the shorter side of the view, so the ring stays round and centred.
 */
package com.quarolor.quarolor.aboutme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quarolor.quarolor.R;

import java.util.Locale;

/**
 * A ring showing a percentage, e.g. the disk space in use, with the value written in its middle.
 * setProgress takes a percent from 0 to 100; values outside are clamped.
 */
public class RoundProgressBar extends View {

    private double mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(double progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public double getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // With a size of 120, the stroke is 10 and the radius 55, so the stroke's outer edge sits
        // at 60, exactly half the size, and is not clipped.
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2 - stroke / 2;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getResources().getColor(R.color.app_main_round_progress_bg));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(getResources().getColor(R.color.app_main_round_progress_fg));
        // -90 degrees starts at the top; the sweep is 360 times progress over 100, so 25 gives 90
        // degrees clockwise.
        canvas.drawArc(mOval, -90, (float) (360 * mProgress / 100), false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 6);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getResources().getColor(R.color.app_main_round_progress_text));
        // Locale.US keeps the decimal point a dot on every device, for example 42.5%.
        String text = String.format(Locale.US, "%.1f%%", mProgress);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the middle of the text sits on cy.
        canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
