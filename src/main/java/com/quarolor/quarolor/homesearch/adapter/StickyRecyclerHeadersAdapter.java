package com.quarolor.quarolor.homesearch.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Items returning the same header id are grouped under one header. getItemCount has the same
 * signature as RecyclerView.Adapter's, so an adapter subclass meets it with the method it already
 * has.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Returns a new {@link RecyclerView.ViewHolder} instance for a header.
     *
     * @param parent the ViewGroup this ViewHolder's view will be added to
     * @return a view holder for the created view
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the data for the specified header id to the specified
     * header view.
     *
     * @param holder the ViewHolder whose view we want to bind the data to
     * @param position the position in the adapter for which to bind
     *                 the header view
     */
    void onBindHeaderViewHolder(VH holder, int position);
    /**
     * @return The total number of items in this adapter.
     */
    int getItemCount();
}
