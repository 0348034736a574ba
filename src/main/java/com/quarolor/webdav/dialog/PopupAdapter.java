/*
 * Supplies the rows of a popup menu from a list of strings, inflating one system text row per
 * entry.
 */
package com.quarolor.webdav.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text for each entry of a popup menu.
 */
public class PopupAdapter extends BaseAdapter {
    private final Context mContext;
    private List<String> mData = new ArrayList<>();

    public PopupAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        // Null becomes an empty list; otherwise the given list is kept, not copied.
        mData = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, so the cast below holds and recycled
            // rows are reused as they are.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position));
        return convertView;
    }
}
