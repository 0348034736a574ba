package com.handmark.pulltorefresh.library.stickGridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter{

	/**
	 * @param position find the header for this item position.
	 * @return the header id for this item.
	 */
	long getHeaderId(int position);

	/**
	 * Position is an item position, as in getHeaderId, not a header index.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

}
