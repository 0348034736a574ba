/*
 * Declares an adapter for grids whose items are split into sections, each with its own header view
 * and item count.
 */
package com.handmark.pulltorefresh.library.stickGridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    int getCountForHeader(int header);

    int getNumHeaders();

}
