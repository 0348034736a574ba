/*
 * Draws a white background behind each visible child of a two-column list and gray dividers
 * between the children. A vertical line runs right of each left-column tile, and a horizontal line
 * runs under each row that has another row below it. Some line ends are inset 15dp toward the
 * grid's outer edges. getItemOffsets reserves the 1 px gaps the lines fall in. One Paint is shared
 * and recolored between backgrounds and lines, so each drawing step sets its color first.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarolor.quarolor.R;

public class FileTypeDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    private float density;

    @ColorInt
    private int lineColor;

    /**
     * Measured in dp and multiplied by density where used, so the left background spans the gap to
     * its right partner.
     */
    private final int DIVIDE_WIDTH = 1;

    /**
     * Stroke width in pixels for every divider line.
     */
    private final int PAINT_WIDTH = 3;

    private Context mContext;

    public FileTypeDecoration(Context context) {
        mContext = context;
        density = mContext.getResources().getDisplayMetrics().density;
        lineColor = ActivityCompat.getColor(mContext, R.color.file_type_bg);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(PAINT_WIDTH);
        mPaint.setColor(lineColor);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //两列布局：先用白色填充每一项的背景，再画分隔的横线和竖线
        final int childSize = parent.getChildCount();
        View child;
        int left;
        int top;
        int right;
        int bottom;
        // The parity of the loop index decides the column: even children are left tiles and odd
        // children are right tiles.
        for (int i = 0; i < childSize; i++) {
            child = parent.getChildAt(i);
            left = child.getLeft();
            top = child.getTop();
            right = child.getRight();
            bottom = child.getBottom();
            //画横线,竖线
            if (i % 2 == 0) {
                mPaint.setColor(Color.WHITE);
                // The left background reaches one divider width right to cover the gap. It reaches
                // 1dp down only when a row follows. A left item with no right partner gets a
                // background of its own bounds only.
                if (i + 1 < childSize) {
                    if (i + 2 >= childSize) {
                        c.drawRect(left, top, right + DIVIDE_WIDTH * density, bottom, mPaint);
                    } else {
                        c.drawRect(left, top, right + DIVIDE_WIDTH * density, bottom + 1 * density, mPaint);
                    }
                } else {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
                // Restores the divider color after the white fill; without this the lines would be
                // drawn in white.
                mPaint.setColor(lineColor);
                if (i + 1 < childSize) {
                    // The horizontal line is drawn only when another row follows. For example,
                    // with 4 children it is drawn under child 0 but not under child 2.
                    if (i + 2 < childSize) {
                        //左侧缩进，横线不画满
                        c.drawLine(left + 15 * density, bottom + 1, right + 2 * density, bottom + 1, mPaint);
                    }
                }
                // With 6 children, child 0 gets its vertical line inset at the top and child 4
                // gets it inset at the bottom, since child 5 is last. Child 2 gets a full-height
                // line.
                if (i == 0) {
                    //第一项的右侧竖线顶部缩进
                    c.drawLine(right + 1, top + 15 * density, right + 1, bottom, mPaint);
                } else if (i + 1 == childSize - 1) {
                    //下一项为最后一项时，右侧竖线底部缩进
                    c.drawLine(right + 1, top, right + 1, bottom - 15 * density, mPaint);
                } else {
                    c.drawLine(right + 1, top, right + 1, bottom, mPaint);
                }
            } else {
                //奇数项，只需要画横线
                mPaint.setColor(Color.WHITE);
                // Backgrounds in the last row stay within the item bounds, so nothing spills below
                // the grid.
                if (i + 1 >= childSize) {//最后一项
                    c.drawRect(left, top, right, bottom, mPaint);
                } else {
                    if (i + 2 >= childSize) {
                        //倒数第二项，背景不向下延伸
                        c.drawRect(left, top, right, bottom, mPaint);
                    } else {
                        c.drawRect(left, top, right, bottom + 1 * density, mPaint);
                    }
                }
                mPaint.setColor(lineColor);
                //画底部横线
                if (i + 1 < childSize) {
                    if (i + 2 < childSize) {
                        //右侧缩进，横线不画满
                        c.drawLine(left, bottom + 1, right - 15 * density, bottom + 1, mPaint);
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //偶数项只在底部留1的偏移，奇数项在左侧和底部各留1的偏移
        int position = parent.getChildAdapterPosition(view);
        int left = 0, top = 0, right = 0, bottom = 0;
        // The parity of the adapter position picks the column. Position 3 is odd and gets left 1
        // and bottom 1, while position 2 gets only bottom 1.
        if (position % 2 == 0) {
            //偶数项
            right = 0;
            bottom = 1;
        } else {
            //奇数项
            left = 1;
            right = 0;
            bottom = 1;
        }
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
