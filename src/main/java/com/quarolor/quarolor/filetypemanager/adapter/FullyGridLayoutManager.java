package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a RecyclerView placed inside a ScrollView: the RecyclerView takes the height of all its
 * rows (GridLayoutManager measures them when the view wraps its content) and never scrolls itself,
 * so the outer ScrollView scrolls the whole page smoothly.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
