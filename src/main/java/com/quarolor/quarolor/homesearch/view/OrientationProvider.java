package com.quarolor.quarolor.homesearch.view;

import android.support.v7.widget.RecyclerView;

/**
 * Reports a RecyclerView's orientation and whether its layout is reversed, so callers need not
 * inspect its LayoutManager directly.
 */
public interface OrientationProvider {

    /**
     * Returns the orientation of the RecyclerView in {@link OrientationHelper}
     *
     * @param recyclerView RecyclerView
     * @return {@link OrientationHelper#VERTICAL} or {@link OrientationHelper#HORIZONTAL}
     */
    int getOrientation(RecyclerView recyclerView);

    /**
     * Returns true if the reverse value of the {@link LinearLayoutManager} is set to true
     *
     * @param recyclerView The RecyclerView.
     * @return True if the Layout is reversed
     */
    boolean isReverseLayout(RecyclerView recyclerView);
}
