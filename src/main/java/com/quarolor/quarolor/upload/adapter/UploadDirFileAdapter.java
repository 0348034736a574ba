/*
 * Turns a list of IBigFile entries into ListView rows, reusing row views through a ViewHolder kept
 * in each view's tag. refresh swaps in a new list, but only when it is non-null, and sets the edit
 * state before asking the list to redraw. getView reads that state to show or hide each row's
 * selection mark. Each row chooses an icon from whether the entry is a directory or from its
 * category. The two storage roots are labelled from string resources instead of their names.
 * Directories flagged as SD card paths show a capacity line in place of the date.
 */
package com.quarolor.quarolor.upload.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.upload.model.IBigDir;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.FileInfoUtils;
import com.bumptech.glide.Glide;
import com.quarolor.utils.utils.GlideUtils;
import com.quarolor.utils.utils.IBigFileCategoryType;
import com.quarolor.utils.utils.SDCardUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadDirFileAdapter extends BaseAdapter {
    private final String TAG = UploadDirFileAdapter.class.getSimpleName();
    private Context mContext;
    private List<IBigFile> mData;

    // Sdcard path
    private String mPrimarySdcard;
    private String mSavedSdcard;

    public UploadDirFileAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        // Appending "" turns a null root path into the text "null", so the equals checks in
        // getView never throw; entries match a root only when their mPath is exactly equal.
        mPrimarySdcard = SDCardUtil.getPrimarySDCard() + "";
        mSavedSdcard = SDCardUtil.getSlaverSDCard() + "";
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an entry when refresh reorders or
        // replaces the list.
        return position;
    }

    // 0: normal, 1: edit mode
    private int mState = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its holder stored in the tag only when there is no view to
        // reuse; a reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.upload_dir_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IBigFile file = (IBigFile) getItem(position);
        IBigFileCategoryType type = file.mType;

        //1. Show.
        viewHolder.mFileName.setVisibility(View.VISIBLE);
        // A reused row may still carry GONE or INVISIBLE settings from the entry it showed before,
        // so every view is made visible first and hidden again below where needed.
        viewHolder.mSelectedButton.setVisibility(View.VISIBLE);
        viewHolder.mFileDate.setVisibility(View.VISIBLE);
        viewHolder.mFileSize.setVisibility(View.VISIBLE);

        //2. Update icon.
        Glide.clear(viewHolder.mFileIcon);
        // The Glide.clear above stops a thumbnail still loading for the row's previous entry from
        // landing on this one. Directories are checked before category, so a directory never shows
        // a category icon.
        if (mData.get(position).isDir()) {
            viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_folder);
        } else if (type == IBigFileCategoryType.E_PICTURE_CATEGORY) {
            updatePicIcons(viewHolder.mFileIcon, file);
        } else if (type == IBigFileCategoryType.E_VIDEO_CATEGORY) {
            viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_video);
        } else if (type == IBigFileCategoryType.E_MUSIC_CATEGORY) {
            viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_music);
        } else {
            viewHolder.mFileIcon.setImageResource(R.drawable.bt_download_manager_other);
        }

        //3. Update text.
        String fileName = "";
        // Exact root paths get a fixed label; every other entry, directories included, shows its
        // own name.
        if (mPrimarySdcard.equals(file.mPath)) {
            fileName = mContext.getString(R.string.DM_Public_Primary_Sdcard_Name);
        } else if (mSavedSdcard.equals(file.mPath)) {
            fileName = mContext.getString(R.string.DM_Public_Saved_Sdcard_Name);
        } else {
            fileName = file.getName();
        }
        viewHolder.mFileName.setText(fileName);

        // Dates are formatted as year-month-day, for example 2020-03-07.
        String dateTime = file.getLastModified("yyyy-MM-dd");
        viewHolder.mFileDate.setText(dateTime);

        if (!file.isDir()) {
            viewHolder.mFileSize.setVisibility(View.VISIBLE);
            String size = FileInfoUtils.convertFileSize(file.mSize, 2);
            viewHolder.mFileSize.setText(size);
        } else {
            // Every directory entry must be an IBigDir, or this cast throws.
            IBigDir iBigDir = (IBigDir) file;
            String path = iBigDir.getPath();

            // 是文件夹且在SDCard内则显示大小
            if (iBigDir.mIsSDCardPath) {
                viewHolder.mFileSize.setVisibility(View.VISIBLE);

                // 仅 mLocation 为 0 时显示容量
                if (iBigDir.mLocation == 0) {
                    // Both sizes are read from the file system on each bind. The text becomes the
                    // sum label plus the formatted total, then " , ", then the free label plus the
                    // formatted free space.
                    long total = SDCardUtil.getTotalSizeOf(path);
                    long available = SDCardUtil.getAvailableSizeOf(path);

                    String size = mContext.getString(R.string.DM_Capacity_Sum_Size) + FileInfoUtils.convertFileSize(total, 2) + " , " +
                            mContext.getString(R.string.DM_Capacity_Free_Size) + FileInfoUtils.convertFileSize(available, 2);

                    viewHolder.mFileSize.setText(size);
                } else {
                    viewHolder.mFileSize.setText("");
                }

                // The capacity line takes the date's place, so the date is hidden for these
                // directories.
                viewHolder.mFileDate.setVisibility(View.GONE);
            } else {
                // Directories outside the SD card show only the date, since no size is computed
                // for them.
                viewHolder.mFileSize.setVisibility(View.GONE);
                viewHolder.mFileDate.setVisibility(View.VISIBLE);
            }
        }

        //4. Handler selector button.
        if (mState == 1) {
            // In edit state (1) the mark reflects the entry's selected flag. Otherwise it turns
            // INVISIBLE rather than GONE, so the row keeps its layout width.
            viewHolder.mSelectedButton.setVisibility(View.VISIBLE);
            viewHolder.mSelectedButton.setSelected(file.selected);
        } else {
            viewHolder.mSelectedButton.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Loads the file's thumbnail from its path.
     */
    private void updatePicIcons(ImageView view, IBigFile file) {
        GlideUtils.loadSmallImage(mContext, view, file.getPath());
    }


    /**
     * A null list keeps the current rows, but the edit state is still applied and the list still
     * redraws. A non-null list is kept by reference, not copied.
     */
    public void refresh(List<IBigFile> list, boolean isEditModel) {
        if (list != null) {
            mData = list;
        }
        if (isEditModel) {
            mState = 1;
        } else {
            mState = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * Caches the five child views looked up once per inflated row, so rebinding skips
     * findViewById.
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
