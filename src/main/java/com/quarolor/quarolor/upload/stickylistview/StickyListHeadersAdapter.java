/*
 * List adapter that also supplies a header view and a header id for each row.
 */
package com.quarolor.quarolor.upload.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

  View getHeaderView(int position, View convertView, ViewGroup viewGroup);
  long getHeaderId(int position);
}
