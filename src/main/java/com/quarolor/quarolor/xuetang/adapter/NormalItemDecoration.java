/*
 * Reserves a gap of height pixels under every row in getItemOffsets and, in onDraw, paints a
 * filled rectangle into that gap for each visible row. The density is read once in the constructor
 * and is used to turn both the line thickness and the left offset from dp into pixels.
 */
package com.quarolor.quarolor.xuetang.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarolor.quarolor.R;

/**
 * A thin line under each row of a vertical list, indented from the left by the offset (dp).
 */
public class NormalItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final float density;
    private final int height;
    /**
     * The offset is in pixels and stays 0 until setLeftOffset is called.
     */
    private int leftOffset;

    public NormalItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Half a dp, rounded, but never less than one pixel. At density 2.0 it is 1px, at 3.0
        // round(1.5) gives 2px, and at 0.75 round(0.375) gives 0, which is raised to 1.
        height = Math.max(1, Math.round(density * 0.5f));
        paint.setColor(ContextCompat.getColor(context, R.color.ai_divider));
    }

    public void setLeftOffset(int leftOffsetDp) {
        // For example, 16dp at density 3.0 becomes 48px.
        leftOffset = Math.round(leftOffsetDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets the gap, including the last one.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftOffset;
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the children currently attached to the RecyclerView are drawn, so rows that are
        // scrolled off get no line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts below the row's bottom margin, where the gap reserved by
            // getItemOffsets begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
