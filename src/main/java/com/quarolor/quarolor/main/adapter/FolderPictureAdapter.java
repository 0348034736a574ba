/*
 * Supplies the cells of a list view from a MediaFolder list. getView inflates a cell only when
 * none is recycled, makes its cover square at the width given to the constructor and keeps its
 * views in a ViewHolder tag. On every call it then fills in the name, count and cover for the
 * position. refreshData swaps the list and redraws, and getCount treats a null list as empty.
 */
package com.quarolor.quarolor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.bean.MediaFolder;

import java.io.File;
import java.util.List;

/**
 * Grid of phone picture folders: each cell is a square cover (the folder's first picture) of the
 * given width, with the folder name and its picture count.
 */
public class FolderPictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<MediaFolder> mData;
    /**
     * Width in pixels used for both sides of the cover. It is set once, and only newly inflated
     * cells apply it.
     */
    private int mImageWidth;

    public FolderPictureAdapter(Context context, List<MediaFolder> data, int imageWidth) {
        mContext = context;
        mData = data;
        mImageWidth = imageWidth;
    }

    public void refreshData(List<MediaFolder> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as 0, so the grid shows nothing instead of failing.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public MediaFolder getItem(int position) {
        // No null check here; the view calls this only for positions below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_folder_picture, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.folder_cover);
            holder.name = (TextView) convertView.findViewById(R.id.folder_name);
            holder.count = (TextView) convertView.findViewById(R.id.folder_count);
            // The size is set only when inflating, because recycled cells keep these params.
            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
            params.width = mImageWidth;
            params.height = mImageWidth;
            holder.cover.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MediaFolder folder = mData.get(position);
        holder.name.setText(folder.getFolderName());
        // The count is the size of the media list. A folder with no list shows 0 and the fail
        // image.
        int size = folder.getMediaInfoList() != null ? folder.getMediaInfoList().size() : 0;
        holder.count.setText(String.valueOf(size));
        // Loads the folder's first item from its file path, cropped to the square; if that file
        // fails to load, Glide shows the fail image.
        if (size > 0) {
            Glide.with(mContext)
                    .load(new File(folder.getMediaInfoList().get(0).getPath()))
                    .centerCrop()
                    .error(R.mipmap.filemanager_photo_fail)
                    .into(holder.cover);
        } else {
            // Sets the fail image directly, so a recycled cell does not keep the previous folder's
            // cover.
            holder.cover.setImageResource(R.mipmap.filemanager_photo_fail);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
