package com.quarolor.quarolor.homesearch.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Supplies the header view for an adapter position. invalidate asks for a new layout pass.
 */
public interface HeaderProvider {

    /**
     * Return a View at the specified position (The RecyclerView Adapter Positions)
     *
     * @param parent   RecyclerView where the header should be added to
     * @param position The position of the element (past the current Header)
     * @return Header View
     */
    View getHeader(RecyclerView parent, int position);

    /**
     * Tells the HeaderProvider that a new Layout pass needs to be done
     */
    void invalidate();
}
