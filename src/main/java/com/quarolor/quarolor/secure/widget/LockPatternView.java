/*
 * Records a one-finger pattern on a 3x3 grid and paints it. Touch events go through hitCell, which
 * maps a point to a cell only near its dot, and then through addCell, which appends each cell
 * once. onDraw then joins the cells in order, draws a trailing line to the finger while a stroke
 * is live, and draws the nine dots. mPattern and mSelected describe the same selection and are
 * always cleared together. A new stroke wipes the previous pattern and cancels any pending delayed
 * clear.
 */
package com.quarolor.quarolor.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarolor.quarolor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws a pattern with one finger. Each dot is taken once, in
 * the order it is reached. The listener hears the start of a stroke and, when the finger lifts,
 * the completed pattern. In ERROR mode the pattern is drawn in the error colour until it is
 * cleared.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * Cells in the order they were reached; mSelected mirrors them as a 3x3 lookup so addCell can
     * reject a repeat without scanning the list.
     */
    private final List<Cell> mPattern = new ArrayList<>();
    private final boolean[][] mSelected = new boolean[3][3];
    private DisplayMode mDisplayMode = DisplayMode.DEFAULT;
    private OnPatternListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last touch point, read by onDraw for the line from the last cell to the finger; it is -1
     * until the first handled event.
     */
    private float mTouchX = -1;
    private float mTouchY = -1;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; only then is the trailing line
     * drawn.
     */
    private boolean mDrawing;

    /**
     * Posted by postClearPatternRunnable so that a finished or wrong pattern can be wiped after a
     * delay.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    /**
     * Sets how the current pattern is shown; the pattern itself is kept.
     */
    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mSelected) {
            java.util.Arrays.fill(row, false);
        }
        // Clearing also leaves ERROR mode, so the next pattern starts in the normal colour.
        mDisplayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    public void postClearPatternRunnable(long delay) {
        // Removing first means repeated calls leave a single pending clear, timed from the latest
        // call.
        removeCallbacks(mClearPatternRunnable);
        postDelayed(mClearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(mClearPatternRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is square: with an unspecified height the width alone sets the side, otherwise
        // the smaller side wins, so 1080 wide with at most 900 high gives 900x900.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // One third of the shorter side: a 900px view has 300px cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerOf(int index) {
        // Centre of a row or column index; with 300px cells, index 1 gives 300 + 150 = 450.
        return cellSize() * index + cellSize() / 2;
    }

    /** The cell whose dot the point touches, or null. */
    private Cell hitCell(float x, float y) {
        float size = cellSize();
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerOf(column);
        float dy = y - centerOf(row);
        // A touch counts only within a third of the cell size of the dot's centre, so the finger
        // can pass between dots without taking them; with 300px cells the radius is 100, and
        // (560,450) lies 110 from (450,450) and is missed.
        float radius = size / 3;
        return dx * dx + dy * dy <= radius * radius ? new Cell(row, column) : null;
    }

    private void addCell(Cell cell) {
        // Misses (null) and cells already taken are ignored.
        if (cell != null && !mSelected[cell.getRow()][cell.getColumn()]) {
            mSelected[cell.getRow()][cell.getColumn()] = true;
            mPattern.add(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending delayed clear before wiping the old pattern, so that clear
                // cannot erase the stroke now being drawn.
                removePostClearPatternRunnable();
                clearPattern();
                mDrawing = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                // The down point itself can take the first cell.
                addCell(hitCell(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(hitCell(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                if (!mPattern.isEmpty() && mListener != null) {
                    // The listener gets a copy, so later clearing of mPattern does not change its
                    // list; a stroke that hit no dot reports nothing, and the pattern stays shown
                    // until cleared.
                    mListener.onPatternComplete(new ArrayList<>(mPattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without telling the listener.
                mDrawing = false;
                clearPattern();
                break;
            default:
                // Other actions are not consumed and leave the stored touch point unchanged.
                return false;
        }
        // Stored after each handled event so the trailing line follows the finger.
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // In ERROR mode the error colour is used for both the lines and the selected dots.
        int activeColor = getResources().getColor(mDisplayMode == DisplayMode.ERROR
                ? R.color.app_main_lock_pattern_error : R.color.app_main_lock_pattern_selected);
        mPaint.setStyle(Paint.Style.STROKE);
        // Line width scales with the grid: 300px cells give 12px lines.
        mPaint.setStrokeWidth(size / 25);
        mPaint.setColor(activeColor);
        // Starts at 1 to join each cell to the one before it; a one-cell pattern has no segment.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(centerOf(from.getColumn()), centerOf(from.getRow()),
                    centerOf(to.getColumn()), centerOf(to.getRow()), mPaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerOf(last.getColumn()), centerOf(last.getRow()), mTouchX, mTouchY, mPaint);
        }
        // Dots are drawn after the lines so they cover the line ends; with 300px cells a selected
        // dot has radius 37.5 and an unselected one 25.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = mSelected[row][column];
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(selected ? activeColor : getResources().getColor(R.color.app_main_lock_pattern_dot));
                canvas.drawCircle(centerOf(column), centerOf(row), selected ? size / 8 : size / 12, mPaint);
            }
        }
    }
}
