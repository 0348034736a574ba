package com.quarolor.quarolor.upload.stickylistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with section headers. Given a StickyListHeadersAdapter, it puts the adapter's header
 * view before the first item of every run of equal header ids, and (while headers are sticky)
 * keeps the current section's header pinned at the top; the next header pushes it up as it
 * arrives. Other adapters are shown as a plain ListView. Positions seen by item listeners count
 * the header rows.
 */
public class StickyListHeadersListView extends ListView {

    public interface OnStickyHeaderChangedListener {
        /**
         * The pinned header now belongs to the item at itemPosition of the adapter.
         */
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        /**
         * The pinned header is pushed up by -offset pixels (offset is 0 or negative).
         */
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    private SectionAdapter mSectionAdapter;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;
    private View mStickyHeader;
    private Long mStickyHeaderId;
    private int mStickyHeaderOffset;
    private OnStickyHeaderChangedListener mHeaderChangedListener;
    private OnStickyHeaderOffsetChangedListener mHeaderOffsetListener;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mSectionAdapter != null) {
            mSectionAdapter.release();
            mSectionAdapter = null;
        }
        mStickyHeader = null;
        mStickyHeaderId = null;
        mStickyHeaderOffset = 0;
        if (adapter instanceof StickyListHeadersAdapter) {
            mSectionAdapter = new SectionAdapter((StickyListHeadersAdapter) adapter);
            super.setAdapter(mSectionAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        invalidate();
    }

    public boolean areHeadersSticky() {
        return mAreHeadersSticky;
    }

    /**
     * With false, rows are not drawn behind the pinned header.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        mHeaderChangedListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        mHeaderOffsetListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View header = mAreHeadersSticky ? updateStickyHeader() : null;
        if (header == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int top = getPaddingTop() + mStickyHeaderOffset;
        if (mDrawingListUnderStickyHeader) {
            super.dispatchDraw(canvas);
        } else {
            canvas.save();
            canvas.clipRect(0, top + header.getHeight(), getWidth(), getHeight());
            super.dispatchDraw(canvas);
            canvas.restore();
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Lays out the header of the first visible row's section and works out how far the next
     * section's header pushes it up. Null when there is nothing to pin: no sections, or the first
     * visible row is a header in its own place.
     */
    private View updateStickyHeader() {
        if (mSectionAdapter == null || getChildCount() == 0) {
            return null;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= mSectionAdapter.getCount()) {
            return null;
        }
        if (mSectionAdapter.isHeader(first) && getChildAt(0).getTop() >= getPaddingTop()) {
            return null;
        }
        int item = mSectionAdapter.itemOf(first);
        long headerId = mSectionAdapter.mDelegate.getHeaderId(item);
        mStickyHeader = mSectionAdapter.mDelegate.getHeaderView(item, mStickyHeader, this);
        if (mStickyHeader.getLayoutParams() == null) {
            mStickyHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());

        int offset = 0;
        for (int i = 1; i < getChildCount() && first + i < mSectionAdapter.getCount(); i++) {
            if (mSectionAdapter.isHeader(first + i)) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                offset = Math.min(0, nextTop - mStickyHeader.getMeasuredHeight());
                break;
            }
        }
        boolean changed = mStickyHeaderId == null || mStickyHeaderId != headerId;
        if (changed) {
            mStickyHeaderId = headerId;
            if (mHeaderChangedListener != null) {
                mHeaderChangedListener.onStickyHeaderChanged(this, mStickyHeader, item, headerId);
            }
        }
        if (changed || offset != mStickyHeaderOffset) {
            mStickyHeaderOffset = offset;
            if (mHeaderOffsetListener != null) {
                mHeaderOffsetListener.onStickyHeaderOffsetChanged(this, mStickyHeader, offset);
            }
        }
        return mStickyHeader;
    }

    /**
     * The rows the ListView shows: the adapter's items with a header row before each section.
     */
    private static class SectionAdapter extends BaseAdapter {
        final StickyListHeadersAdapter mDelegate;
        /** Row to item position; a header row holds -(item + 1) for the section's first item. */
        private int[] mRows = new int[0];
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                buildRows();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildRows();
                notifyDataSetInvalidated();
            }
        };

        SectionAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            mDelegate.registerDataSetObserver(mObserver);
            buildRows();
        }

        void release() {
            mDelegate.unregisterDataSetObserver(mObserver);
        }

        private void buildRows() {
            int count = mDelegate.getCount();
            int[] rows = new int[count * 2];
            int n = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0 || mDelegate.getHeaderId(i) != mDelegate.getHeaderId(i - 1)) {
                    rows[n++] = -(i + 1);
                }
                rows[n++] = i;
            }
            int[] trimmed = new int[n];
            System.arraycopy(rows, 0, trimmed, 0, n);
            mRows = trimmed;
        }

        boolean isHeader(int row) {
            return mRows[row] < 0;
        }

        int itemOf(int row) {
            return mRows[row] < 0 ? -mRows[row] - 1 : mRows[row];
        }

        @Override
        public int getCount() {
            return mRows.length;
        }

        @Override
        public Object getItem(int row) {
            return isHeader(row) ? null : mDelegate.getItem(itemOf(row));
        }

        @Override
        public long getItemId(int row) {
            return isHeader(row) ? -1 : mDelegate.getItemId(itemOf(row));
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount() + 1;
        }

        /**
         * Header rows have a type of their own, after the adapter's types.
         */
        @Override
        public int getItemViewType(int row) {
            return isHeader(row) ? mDelegate.getViewTypeCount() : mDelegate.getItemViewType(itemOf(row));
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            return isHeader(row) ? mDelegate.getHeaderView(itemOf(row), convertView, parent)
                    : mDelegate.getView(itemOf(row), convertView, parent);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return !isHeader(row) && mDelegate.isEnabled(itemOf(row));
        }
    }
}
