/*
 * Feeds a list view with downloaded files, each a MyDownloadFile that wraps a java.io.File.
 * refreshData replaces the list and setEditMode switches the check marks on or off; both call
 * notifyDataSetChanged so the visible rows rebind. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag, and it reads the name, size and time from the File each time
 * a row binds.
 */
package com.quarolor.quarolor.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.IBigFileCategoryType;
import com.quarolor.utils.utils.IBigFileTypeUtils;
import com.quarolor.webdav.bean.MyDownloadFile;
import com.quarolor.webdav.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the downloaded files: an icon (a thumbnail for pictures), the name, size and date. In
 * edit mode (1) each row also shows whether it is checked.
 */
public class MyDownloadAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyDownloadFile> mData = new ArrayList<>();
    /**
     * 0 hides the check marks and only 1 shows them; any other value hides them too.
     */
    private int mMode = 0;

    public MyDownloadAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<MyDownloadFile> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is kept as passed, not copied.
        mData = list != null ? list : new ArrayList<MyDownloadFile>();
        notifyDataSetChanged();
    }

    public void setEditMode(int mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MyDownloadFile getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_download, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.downloadIcon);
            holder.name = (TextView) convertView.findViewById(R.id.downloadName);
            holder.detail = (TextView) convertView.findViewById(R.id.downloadDetail);
            holder.check = (ImageView) convertView.findViewById(R.id.downloadCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyDownloadFile item = mData.get(position);
        File file = item.getFile();
        holder.name.setText(file.getName());
        // Size and date are read from disk at bind time; for a file that no longer exists, File
        // returns 0 for both.
        holder.detail.setText(Utils.getLegibilityFileSize(file.length()) + "  " + Utils.timeFormat(file.lastModified()));
        IBigFileCategoryType type = IBigFileTypeUtils.getFileCategoryTypeByName(file.getName());
        // Clearing first cancels any image load still pending for a recycled row, so a thumbnail
        // from an earlier position cannot land on a row that now shows another file.
        Glide.clear(holder.icon);
        if (type == IBigFileCategoryType.E_PICTURE_CATEGORY) {
            Glide.with(mContext).load(file).centerCrop().error(R.mipmap.filemanager_photo_fail).into(holder.icon);
        } else if (type == IBigFileCategoryType.E_VIDEO_CATEGORY) {
            holder.icon.setImageResource(R.mipmap.bt_download_manager_video);
        } else if (type == IBigFileCategoryType.E_MUSIC_CATEGORY) {
            holder.icon.setImageResource(R.mipmap.bt_download_manager_music);
        } else if (type == IBigFileCategoryType.E_BOOK_CATEGORY) {
            holder.icon.setImageResource(R.mipmap.document_icon);
        } else {
            holder.icon.setImageResource(R.mipmap.un_know_file);
        }
        // The check state is read from the item, so a change to isChecked shows only after
        // notifyDataSetChanged.
        if (mMode == 1) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(item.isChecked() ? R.drawable.selected : R.drawable.unselected);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;
        ImageView check;
    }
}
