/*
 * Binds each IBigFile of the held list to a recycled row. The view holder keeps the five child
 * views, looked up once for each inflated row. The adapter never changes a file's selection; it
 * only shows the selected flag as it stands at bind time.
 */
package com.quarolor.quarolor.upload.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.IBigFileCategoryType;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for uploading the phone's music or videos. Each row shows the kind's icon, the
 * name, the date and the size, and a mark that shows whether the file is selected.
 */
public class UploadFileAdapter extends BaseAdapter {
    private Context mContext;
    private List<IBigFile> mData = new ArrayList<>();

    public UploadFileAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the presenter's list itself, so the selected flags it toggles show on the next redraw.
     */
    public void refreshData(List<IBigFile> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mData = list == null ? new ArrayList<IBigFile>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no recycled row; the holder travels in the view's tag for
        // later reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.upload_file_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IBigFile file = mData.get(position);
        // Any type other than video gets the music icon.
        viewHolder.mFileIcon.setImageResource(file.getType() == IBigFileCategoryType.E_VIDEO_CATEGORY
                ? R.drawable.bt_download_manager_video : R.drawable.bt_download_manager_music);
        viewHolder.mFileName.setText(file.getName());
        // The date shows the day only, with no time of day.
        viewHolder.mFileDate.setText(file.getLastModified("yyyy-MM-dd"));
        viewHolder.mFileSize.setText(FileInfoUtils.convertFileSize(file.mSize, 2));
        // Every field is set on each bind because a recycled row still holds the previous file's
        // icon, text and mark.
        viewHolder.mSelectedButton.setImageResource(file.selected ? R.drawable.selected : R.drawable.unselected);
        return convertView;
    }

    /**
     * Caches the row's child views so binding does not search the view tree again.
     */
    static class ViewHolder {
        public ImageView mFileIcon;
        public ImageView mSelectedButton;
        public TextView mFileName;
        public TextView mFileSize;
        public TextView mFileDate;

        public ViewHolder(View view) {
            mFileIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mFileName = (TextView) view.findViewById(R.id.tv_file_name);
            mFileSize = (TextView) view.findViewById(R.id.tv_file_size);
            mFileDate = (TextView) view.findViewById(R.id.tv_file_date);
            mSelectedButton = (ImageView) view.findViewById(R.id.cb_file);
        }
    }
}
