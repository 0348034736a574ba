/*
 * Shows a sectioned grid by having the GridView draw a wrapping HeadersAdapter instead of the
 * adapter the caller set. setAdapter builds that wrapper, which keeps a list of cells (item,
 * header or filler) that is rebuilt whenever the data changes or onMeasure reports a new column
 * count. The click listener installed in init translates cell positions back to item positions or
 * header ids. After the children are drawn, dispatchDraw paints the sticky header on top, reusing
 * one header view across frames.
 */
package com.handmark.pulltorefresh.library.stickGridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose items are grouped under full-width section headers, for a
 * StickyGridHeadersSimpleAdapter (sections by header id) or a StickyGridHeadersBaseAdapter
 * (counted sections). Each header starts a new row; the rest of that row and of a section's last
 * row are filled with empty cells. With sticky headers on, the header of the section at the top
 * stays pinned there until the next header pushes it away.
 * <p>
 * Positions given to the OnItemClickListener are those of the adapter that was set, headers and
 * filler cells not counted; a header tap goes to the OnHeaderClickListener with the header id.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Receives taps on header cells; id is the header id the section adapter gives for that
     * section, and for counted sections that is the section index.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long id);
    }

    /**
     * Cell kinds stored as the first entry of each HeadersAdapter cell.
     */
    private static final int ITEM = 0;
    private static final int HEADER = 1;
    private static final int FILLER = 2;

    /**
     * Null when the adapter set is of neither sectioned type; the grid then behaves as a plain
     * GridView.
     */
    private HeadersAdapter headersAdapter;
    private boolean areHeadersSticky = true;
    private OnHeaderClickListener headerClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * The last drawn sticky header, passed back as the convertView on the next draw; cleared when
     * the adapter changes.
     */
    private View stickyHeader;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The real listener on GridView is always this dispatcher; the overridden
        // setOnItemClickListener only stores the caller's listener, so this wrapper stays in
        // place.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (headersAdapter == null) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                } else if (headersAdapter.kindAt(position) == HEADER) {
                    if (headerClickListener != null) {
                        headerClickListener.onHeaderClick(parent, view, headersAdapter.getItemId(position));
                    }
                } else if (headersAdapter.kindAt(position) == ITEM && itemClickListener != null) {
                    // The position is swapped for the wrapped adapter's item index, while id is
                    // the cell id, which for an item is the wrapped adapter's item id.
                    itemClickListener.onItemClick(parent, view, headersAdapter.itemAt(position), id);
                }
            }
        });
    }

    public void setAreHeadersSticky(boolean useStickyHeaders) {
        areHeadersSticky = useStickyHeaders;
        invalidate();
    }

    public boolean areHeadersSticky() {
        return areHeadersSticky;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper from its data so it stops rebuilding after being replaced.
        if (headersAdapter != null) {
            headersAdapter.detach();
            headersAdapter = null;
        }
        // A header view from the previous adapter must not be offered as convertView to the new
        // one.
        stickyHeader = null;
        // Checked first, so an adapter implementing both interfaces is treated as sections by
        // header id.
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            headersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
        } else if (adapter instanceof StickyGridHeadersBaseAdapter) {
            headersAdapter = new HeadersAdapter(new CountedSections((StickyGridHeadersBaseAdapter) adapter));
        }
        super.setAdapter(headersAdapter != null ? headersAdapter : adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only now (auto_fit); the cell layout depends on it.
        if (headersAdapter != null && getNumColumns() > 0) {
            headersAdapter.setNumColumns(getNumColumns());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super so the pinned header covers the cells scrolled beneath it.
        if (!areHeadersSticky || headersAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int top = getPaddingTop();
        // Nothing is pinned when the first visible cell is a header whose top is not above the top
        // padding, because that header is already fully visible; the count check guards against a
        // stale first position.
        if (first >= headersAdapter.getCount()
                || headersAdapter.kindAt(first) == HEADER && getChildAt(0).getTop() >= top) {
            return;
        }
        // For a header or filler cell, itemAt gives an item of that section, so its header id
        // identifies the section being shown.
        int item = headersAdapter.itemAt(first);
        long section = headersAdapter.sections.getHeaderId(item);
        // The next section's header pushes the pinned one up.
        int limit = Integer.MAX_VALUE;
        // Only visible children are scanned; with no other section's header on screen, limit stays
        // at MAX_VALUE and the header sits at the top padding.
        for (int i = 0; i < getChildCount() && first + i < headersAdapter.getCount(); i++) {
            if (headersAdapter.kindAt(first + i) == HEADER
                    && headersAdapter.sections.getHeaderId(headersAdapter.itemAt(first + i)) != section) {
                // A header cell's section is found through its item's header id, so a header of
                // the same section is skipped.
                limit = getChildAt(i).getTop();
                break;
            }
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader = headersAdapter.sections.getHeaderView(item, stickyHeader, this);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, height);
        canvas.save();
        // Clipping to the padded area keeps a header that is pushed upward from being drawn over
        // the top padding.
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Example: top padding 0, header height 40, next header's top at 25 gives min(0, -15), so
        // the header is drawn 15 pixels above the top and looks pushed out.
        canvas.translate(getPaddingLeft(), Math.min(top, limit - height));
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Cell of a header: as wide as the grid's content, so it covers its whole row.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's own content width instead of the column width GridView passes, so
            // one cell spans the row; falls back to the given width before the grid has been
            // measured.
            int width = StickyGridHeadersGridView.this.getMeasuredWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            // Height is unspecified so the header view sets its own height.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * Empty cell. It takes the height of the cell before it in its row (the header, or the
     * section's last item): GridView starts the next row below the last cell of a row.
     */
    private static class FillerCell extends View {
        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Stays 0 when the filler is the parent's first child or is not attached.
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    // Copies the preceding child's measured height so the row keeps the height of
                    // its header or last item.
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Counted sections seen as sections by header id: the header id of an item is its section's
     * index.
     */
    private static class CountedSections extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private final StickyGridHeadersBaseAdapter adapter;

        CountedSections(StickyGridHeadersBaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public long getHeaderId(int position) {
            // Subtracts section sizes until the position falls inside one. Example: counts 3 and
            // 2, position 4: 4-3 leaves 1, not negative, then 1-2 gives -1, so the id is 1. A
            // position past all sections returns getNumHeaders().
            int header = 0;
            for (int left = position; header < adapter.getNumHeaders(); header++) {
                left -= adapter.getCountForHeader(header);
                if (left < 0) {
                    break;
                }
            }
            return header;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The header id is the section index here, so it is the index passed to the counted
            // adapter.
            return adapter.getHeaderView((int) getHeaderId(position), convertView, parent);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getView(position, convertView, parent);
        }

        /**
         * Observers go straight to the counted adapter, so its changes reach the HeadersAdapter
         * observer directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * What the GridView really shows: the items with header and filler cells laid in between.
     */
    private class HeadersAdapter extends BaseAdapter {
        /**
         * The section source: either the caller's simple adapter or a CountedSections wrapper.
         */
        private final StickyGridHeadersSimpleAdapter sections;
        // Per cell: its kind and the item it belongs to (a header's or filler's section item).
        private final List<int[]> cells = new ArrayList<>();
        private int numColumns = 1;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The cells are rebuilt before notifying so the GridView reads the new count and
                // kinds.
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        HeadersAdapter(StickyGridHeadersSimpleAdapter sections) {
            this.sections = sections;
            // Registered in the constructor; detach must be called when the wrapper is replaced,
            // as setAdapter does.
            sections.registerDataSetObserver(observer);
            rebuild();
        }

        void detach() {
            sections.unregisterDataSetObserver(observer);
        }

        void setNumColumns(int numColumns) {
            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                rebuild();
                notifyDataSetChanged();
            }
        }

        private void rebuild() {
            cells.clear();
            int column = 0;
            // The value 0 is never compared on its own, as i == 0 always starts a section.
            long lastId = 0;
            for (int i = 0; i < sections.getCount(); i++) {
                long id = sections.getHeaderId(i);
                // A new section starts whenever the header id differs from the previous item's, so
                // equal ids must be adjacent to share a header.
                if (i == 0 || id != lastId) {
                    // Pads the previous section's unfinished row with fillers pointing at its last
                    // item, i - 1; skipped when that row is already full (column 0).
                    for (; column != 0 && column < numColumns; column++) {
                        cells.add(new int[]{FILLER, i - 1});
                    }
                    cells.add(new int[]{HEADER, i});
                    // The header takes column 0 and fillers take the rest of its row, so items
                    // begin on a fresh row. Example: 3 columns and ids A, A, B give header,
                    // filler, filler, item 0, item 1, filler, header, filler, filler, item 2.
                    for (column = 1; column < numColumns; column++) {
                        cells.add(new int[]{FILLER, i});
                    }
                    column = 0;
                    lastId = id;
                }
                cells.add(new int[]{ITEM, i});
                // With one column this stays 0, so no filler is ever added; after the last item no
                // fillers are added.
                column = (column + 1) % numColumns;
            }
        }

        int kindAt(int position) {
            return cells.get(position)[0];
        }

        int itemAt(int position) {
            return cells.get(position)[1];
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return kindAt(position) == ITEM ? sections.getItem(itemAt(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            switch (kindAt(position)) {
                case ITEM:
                    return sections.getItemId(itemAt(position));
                case HEADER:
                    return sections.getHeaderId(itemAt(position));
                default:
                    // Filler cells have id -1.
                    return -1;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Headers and fillers get two view types after the wrapped adapter's, so recycled
            // views are never mixed across kinds.
            return sections.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            switch (kindAt(position)) {
                case ITEM:
                    return sections.getItemViewType(itemAt(position));
                case HEADER:
                    return sections.getViewTypeCount();
                default:
                    return sections.getViewTypeCount() + 1;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Fillers are never enabled, so not all cells are.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are enabled so taps on them reach the click dispatcher in init; item cells
            // follow the wrapped adapter.
            return kindAt(position) == HEADER || kindAt(position) == ITEM && sections.isEnabled(itemAt(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (kindAt(position)) {
                case ITEM:
                    return sections.getView(itemAt(position), convertView, parent);
                case HEADER:
                    HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                    // The header view inside a recycled cell is offered back as the convertView,
                    // and it is swapped only when the section adapter returns a different view.
                    View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                    View header = sections.getHeaderView(itemAt(position), old, cell);
                    if (header != old) {
                        cell.removeAllViews();
                        cell.addView(header);
                    }
                    return cell;
                default:
                    // Fillers carry no content, so any recycled FillerCell is returned as it is.
                    return convertView instanceof FillerCell ? convertView : new FillerCell(getContext());
            }
        }
    }
}
